/*
 * Robolectric tests of saving from the editor and of the share screen the save opens. Setup puts a
 * 300 by 100 red picture in bits, runs AsyncTasks inline so the save completes during the click,
 * and builds the share screen from the intent the editor started; saved is the file named by its
 * ImagePath extra. One test blocks the save folder instead, to check the failure path.
 */
package com.pelrinor.girlfriendboyfriendphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {
	PelriNor_PhotoEditorActivity editor;
	File saved;
	PelriNor_ShareImageActivity share;

	/** Saves from the editor with OK, and opens the share screen that the save starts. */
	@Before
	public void saveFromEditor() {
		Photos.mountStorage();
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		PelriNor_Utills.bits = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
		PelriNor_Utills.bits.eraseColor(Color.RED);
		editor = Robolectric.buildActivity(PelriNor_PhotoEditorActivity.class).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		editor.findViewById(R.id.okbtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent toShare = shadowOf(editor).getNextStartedActivity();
		// The path of the file just written; later tests share and delete it.
		saved = new File(toShare.getStringExtra("ImagePath"));
		share = Robolectric.buildActivity(PelriNor_ShareImageActivity.class, toShare).setup().get();
	}

	@Test
	public void saveWritesTheTrimmedPhotoAndOpensShare() {
		// Saved into a folder named after the app in external storage, as Image_ then digits then
		// .jpg.
		assertEquals(new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name)),
				saved.getParentFile());
		assertTrue(saved.getName().matches("Image_\\d+\\.jpg"));
		Bitmap written = BitmapFactory.decodeFile(saved.getPath());
		// The photo fills the frame's width; above and below it the frame is empty, and trimmed off.
		assertTrue(written.getHeight() < editor.frame.getHeight() / 2);
		// A 3:1 picture fitted to the frame's width stays more than twice as wide as high once the
		// empty bands are trimmed.
		assertTrue(written.getWidth() > written.getHeight() * 2);
		// Two pixels down the middle column is still the red photo, so trimming stopped at the
		// photo's edge.
		assertTrue(Color.red(written.getPixel(written.getWidth() / 2, 2)) > 200);
		assertEquals("Image Saved in PhotoEditor Folder in sd card", ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void aFailedSaveSaysSoAndStaysInTheEditor() throws Exception {
		// A file where the folder should be: the picture cannot be written.
		saved.delete();
		saved.getParentFile().delete();
		saved.getParentFile().createNewFile();
		// A new editor is built, since the first one finished after its save in setup.
		editor = Robolectric.buildActivity(PelriNor_PhotoEditorActivity.class).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		editor.findViewById(R.id.okbtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// On failure no share screen starts, a toast says so and the editor stays open.
		assertNull(shadowOf(editor).getNextStartedActivity());
		assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
	}

	@Test
	public void shareSendsTheSavedFile() {
		share.findViewById(R.id.btnShare).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpg", send.getType());
		// The stream is a file Uri for the saved JPEG.
		assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	private void answerDelete(int button) {
		share.findViewById(R.id.btnDelete).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Presses the dialog button and idles so its handler's work runs before the checks.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void deleteAsksAndOnlyYesDeletes() {
		// No leaves the file and the share screen as they were; yes deletes the file and starts
		// home.
		answerDelete(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(saved.exists());
		assertFalse(share.isFinishing());

		answerDelete(DialogInterface.BUTTON_POSITIVE);
		assertFalse(saved.exists());
		assertEquals(PelriNor_StartHomeActivity.class.getName(),
				shadowOf(share).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backOpensHome() {
		share.onBackPressed();
		assertTrue(share.isFinishing());
		assertEquals(PelriNor_StartHomeActivity.class.getName(),
				shadowOf(share).getNextStartedActivity().getComponent().getClassName());
	}
}
