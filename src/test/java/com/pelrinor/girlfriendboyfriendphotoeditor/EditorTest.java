/*
 * Robolectric tests of the editor opened on a 300 by 200 grey picture in PelriNor_Utills.bits,
 * driven through its image and sticker buttons and through touches sent to its frame. cx and cy
 * are the frame's centre, where a new sticker starts, so the 100 by 40 test sticker spans cx±50 by
 * cy±20. Touches are dispatched to the frame like real input, so which sticker answers depends on
 * the children's order and on each sticker declining touches outside itself.
 */
package com.pelrinor.girlfriendboyfriendphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;

import com.pelrinor.girlfriendboyfriendphotoeditor.stickerview.PelriNor_StickerViews;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
	PelriNor_PhotoEditorActivity editor;
	float cx, cy;

	@Before
	public void openEditor() {
		Photos.mountStorage();
		PelriNor_Utills.bits = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		PelriNor_Utills.bits.eraseColor(Color.GRAY);
		editor = Robolectric.buildActivity(PelriNor_PhotoEditorActivity.class).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Read after the looper has idled, when the frame has been laid out.
		cx = editor.frame.getWidth() / 2f;
		cy = editor.frame.getHeight() / 2f;
	}

	private Bitmap shown() {
		return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imgEdit)).getDrawable()).getBitmap();
	}

	@Test
	public void choosingAnImageCropsItAndShowsIt() {
		Bitmap before = shown();
		editor.findViewById(R.id.btnChooseImage).performClick();
		Intent pick = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/3")));

		// A picked image goes to the crop screen before the editor shows it.
		Intent toCrop = shadowOf(editor).getNextStartedActivity();
		PelriNor_CropImageActivity crop = Robolectric.buildActivity(PelriNor_CropImageActivity.class, toCrop)
				.setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		crop.findViewById(R.id.btnDone).performClick();
		ShadowActivity cropShadow = shadowOf(crop);
		assertEquals(Activity.RESULT_OK, cropShadow.getResultCode());
		// Opened from the editor, crop sets a result instead of starting another editor.
		assertNull(cropShadow.getNextStartedActivity());

		// Handing crop's result back must replace the shown picture with the new one in bits.
		shadowOf(editor).receiveResult(toCrop, cropShadow.getResultCode(), cropShadow.getResultIntent());
		assertNotSame(before, shown());
		assertSame(PelriNor_Utills.bits, shown());
	}

	@Test
	public void stickerGridAddsTheTappedStickerInEdit() {
		editor.findViewById(R.id.btnSticker).performClick();
		Intent toGrid = shadowOf(editor).getNextStartedActivity();
		assertEquals("a", toGrid.getStringExtra("folderName"));
		PelriNor_StickerGridActivity grid = Robolectric.buildActivity(PelriNor_StickerGridActivity.class, toGrid)
				.setup().get();
		GridView cells = (GridView) grid.findViewById(R.id.gvStickers);
		assertEquals(4, cells.getNumColumns());
		assertEquals(3, cells.getAdapter().getCount());
		// Taps the second cell; the grid must set RESULT_OK and finish.
		cells.performItemClick(cells.getAdapter().getView(1, null, cells), 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
		assertTrue(grid.isFinishing());

		shadowOf(editor).receiveResult(toGrid, Activity.RESULT_OK, shadowOf(grid).getResultIntent());
		// The new sticker is added as the frame's second child, on top.
		assertEquals(2, editor.frame.getChildCount());
		PelriNor_StickerViews sticker = (PelriNor_StickerViews) editor.frame.getChildAt(1);
		shadowOf(Looper.getMainLooper()).idle();
		// In edit, the delete handle shows at the sticker's top left corner.
		Bitmap drawn = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
		sticker.draw(new Canvas(drawn));
		int w = PelriNor_StickerGridActivity.bitmap.getWidth(), h = PelriNor_StickerGridActivity.bitmap.getHeight();
		// Samples the pixel at the sticker's top left corner, which starts at (cx - w/2, cy - h/2)
		// and where the delete handle is centred.
		assertEquals(0xFFC62828, drawn.getPixel((int) (cx - w / 2f), (int) (cy - h / 2f)));
	}

	/** Adds a 100 x 40 sticker, as the sticker grid's result does. */
	private PelriNor_StickerViews addSticker() {
		PelriNor_StickerGridActivity.bitmap = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
		PelriNor_StickerGridActivity.bitmap.eraseColor(Color.GREEN);
		editor.findViewById(R.id.btnSticker).performClick();
		// A null result intent is enough, as the editor takes the sticker from
		// PelriNor_StickerGridActivity.bitmap.
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		return (PelriNor_StickerViews) editor.frame.getChildAt(editor.frame.getChildCount() - 1);
	}

	private boolean touch(int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		// Sent to the frame, not to a sticker, so the frame picks which child gets the event.
		return editor.frame.dispatchTouchEvent(event);
	}

	private void drag(float fromX, float fromY, float toX, float toY) {
		touch(MotionEvent.ACTION_DOWN, fromX, fromY);
		touch(MotionEvent.ACTION_MOVE, toX, toY);
		touch(MotionEvent.ACTION_UP, toX, toY);
	}

	/** Whether a touch at (x, y) lands on a sticker. */
	private boolean hits(float x, float y) {
		// true only if some view in the frame accepted ACTION_DOWN; a sticker does so inside
		// itself or on the handles of the one in edit.
		boolean taken = touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		return taken;
	}

	@Test
	public void dragMovesTheSticker() {
		addSticker();
		// cx - 45 lies 5 pixels inside the left edge at cx - 50.
		assertTrue(hits(cx - 45, cy));
		// Moved by (60, 10) the sticker spans cx+10..cx+110 by cy-10..cy+30, so cx - 45 misses and
		// (cx + 100, cy + 25) hits.
		drag(cx, cy, cx + 60, cy + 10);
		assertFalse(hits(cx - 45, cy));
		assertTrue(hits(cx + 100, cy + 25));
	}

	@Test
	public void handleDragScalesAndTurnsTheSticker() {
		addSticker();
		// The handle at the bottom right corner, dragged to twice its distance and a quarter turn on.
		drag(cx + 50, cy + 20, cx - 40, cy + 100);
		// From the centre the handle goes from (50, 20), about 54 away at about 22 degrees, to
		// (-40, 100), about 108 away at about 112 degrees: scale 2 and a 90 degree turn. Now 200
		// by 80 standing on end, the sticker spans cx±40 by cy±100.
		assertTrue(hits(cx, cy + 90));
		assertFalse(hits(cx + 45, cy));
	}

	@Test
	public void deleteHandleRemovesTheSticker() {
		PelriNor_StickerViews sticker = addSticker();
		// The delete handle sits on the top left corner at (cx - 50, cy - 20); a newly added
		// sticker is in edit.
		touch(MotionEvent.ACTION_DOWN, cx - 50, cy - 20);
		// The sticker is gone on ACTION_DOWN alone, with no ACTION_UP.
		assertEquals(-1, editor.frame.indexOfChild(sticker));
		// With the sticker removed nothing in the frame takes a touch at the centre.
		assertFalse(hits(cx, cy));
	}

	@Test
	public void touchOutsideTheTopStickerGoesToTheOneBelow() {
		PelriNor_StickerViews lower = addSticker();
		PelriNor_StickerViews upper = addSticker();
		// The upper sticker, on top at the centre, is dragged 100 pixels down and no longer covers
		// it.
		drag(cx, cy, cx, cy + 100);
		// The touch at the centre passes the upper sticker and is taken by the lower one.
		assertTrue(hits(cx, cy));
		// The lower sticker is now the one in edit, so its delete handle takes the touch.
		touch(MotionEvent.ACTION_DOWN, cx - 50, cy - 20);
		assertEquals(-1, editor.frame.indexOfChild(lower));
		// The upper sticker is left as the frame's second child.
		assertEquals(1, editor.frame.indexOfChild(upper));
	}

	@Test
	public void backOpensHome() {
		editor.onBackPressed();
		assertTrue(editor.isFinishing());
		assertEquals(PelriNor_StartHomeActivity.class.getName(),
				shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
	}
}
