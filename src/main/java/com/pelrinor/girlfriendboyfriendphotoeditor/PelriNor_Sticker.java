/*
 * Holds one grid sticker: its image path as a URI string and whether it can be chosen.
 */
package com.pelrinor.girlfriendboyfriendphotoeditor;

public class PelriNor_Sticker {
    public String path;
    public Boolean avail;
    public PelriNor_Sticker(String path, Boolean avail) {
        this.path = path;
        this.avail = avail;
    }
}
