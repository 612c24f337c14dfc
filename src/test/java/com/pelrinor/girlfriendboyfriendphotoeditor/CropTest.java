/*
 * Robolectric tests of the crop screen opened as home opens it after a camera shot, over a 600 by
 * 400 temp.jpg on mounted storage. Done and skip must each start the editor, showing the bitmap
 * held in PelriNor_Utills.bits with temp2.jpg holding the same size; back must go home.
 */
package com.pelrinor.girlfriendboyfriendphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CropTest {
	PelriNor_CropImageActivity crop;

	/** The crop screen as home opens it for a camera picture. */
	@Before
	public void openCropFromHome() throws Exception {
		Photos.mountStorage();
		Photos.write(new File(Environment.getExternalStorageDirectory(), "temp.jpg"), 600, 400);
		Intent intent = new Intent().putExtra("isFromMain", true).putExtra("camera", "cameraimage");
		crop = Robolectric.buildActivity(PelriNor_CropImageActivity.class, intent).setup().visible().get();
		// Runs work posted to the main looper, so the screen has finished loading before a button
		// is pressed.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The editor that crop opened, and what it shows; temp2.jpg must hold the same picture. */
	private Bitmap editorPicture() {
		Intent next = shadowOf(crop).getNextStartedActivity();
		assertEquals(PelriNor_PhotoEditorActivity.class.getName(), next.getComponent().getClassName());
		PelriNor_PhotoEditorActivity editor = Robolectric.buildActivity(PelriNor_PhotoEditorActivity.class, next)
				.setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imgEdit)).getDrawable()).getBitmap();
		Bitmap saved = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "temp2.jpg").getPath());
		// Only sizes are compared, since JPEG compression changes pixel values.
		assertEquals(shown.getWidth(), saved.getWidth());
		assertEquals(shown.getHeight(), saved.getHeight());
		return shown;
	}

	@Test
	public void doneKeepsWhatIsInsideTheCropWindow() {
		crop.findViewById(R.id.btnDone).performClick();
		assertTrue(crop.isFinishing());
		Bitmap shown = editorPicture();
		assertSame(PelriNor_Utills.bits, shown);
		// The 600 by 400 photo reaches crop as 750 by 500 (see skip); the crop window must keep
		// less than that but more than 500 by 300.
		assertTrue(shown.getWidth() < 750 && shown.getHeight() < 500);
		assertTrue(shown.getWidth() > 500 && shown.getHeight() > 300);
	}

	@Test
	public void skipKeepsTheWholePicture() {
		crop.findViewById(R.id.iv_Skip).performClick();
		Bitmap shown = editorPicture();
		assertSame(PelriNor_Utills.bits, shown);
		// The longer side is raised to 750 at the same 3:2 shape, so 600 by 400 becomes 750 by
		// 500.
		assertEquals(750, shown.getWidth());
		assertEquals(500, shown.getHeight());
	}

	@Test
	public void backReturnsHome() {
		crop.onBackPressed();
		assertTrue(crop.isFinishing());
		assertEquals(PelriNor_StartHomeActivity.class.getName(),
				shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
	}
}
