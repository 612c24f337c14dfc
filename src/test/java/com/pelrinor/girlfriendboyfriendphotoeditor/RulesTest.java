/*
 * Checks three image rules on their own: sampled decoding, resizing to a longest side, and
 * trimming transparent edges.
 */
package com.pelrinor.girlfriendboyfriendphotoeditor;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void decodeFileSamplesByPowersOfTwoNoSmallerThanTheScreen() throws Exception {
		File photo = Photos.write(folder.newFile("big.jpg"), 4000, 2000);
		// Sample 2 gives 2000 by 1000 and 4 gives 1000 by 500, both at least 470 high and 320
		// wide; 8 would leave 250 high, under 470, so 4 is kept.
		Bitmap decoded = PelriNor_AdjustBitmap.decodeFile(photo, 470, 320);
		assertEquals(1000, decoded.getWidth());
		assertEquals(500, decoded.getHeight());
	}

	@Test
	public void resizeGivesTheLongerSideTheMaximum() {
		PelriNor_CropImageActivity crop = new PelriNor_CropImageActivity();
		// 3000 by 2000 is wider, so the width becomes 750 and the height 750 × 2000 / 3000 = 500;
		// the taller 200 by 300 gets height 750 and width 500, so small pictures are scaled up
		// too.
		Bitmap wide = crop.getResizedBitmapp(Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888), 750);
		assertEquals(750, wide.getWidth());
		assertEquals(500, wide.getHeight());
		Bitmap tall = crop.getResizedBitmapp(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888), 750);
		assertEquals(500, tall.getWidth());
		assertEquals(750, tall.getHeight());
	}

	@Test
	public void trimTakesOffTransparentEdges() {
		Bitmap picture = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
		for (int x = 10; x < 90; x++) {
			for (int y = 5; y < 45; y++) {
				picture.setPixel(x, y, Color.BLUE);
			}
		}
		// Blue covers x 10..89 and y 5..44 with the rest transparent, so trimming leaves 80 by 40
		// with blue at (0, 0).
		Bitmap trimmed = PelriNor_PhotoEditorActivity.TrimBitmap(picture);
		assertEquals(80, trimmed.getWidth());
		assertEquals(40, trimmed.getHeight());
		assertEquals(Color.BLUE, trimmed.getPixel(0, 0));
	}
}
