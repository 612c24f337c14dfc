/*
 * Robolectric tests of the start and home screens: the launcher entry, the camera, gallery and
 * my-work buttons, and what each result leads to. Pictures come from Photos, red above and blue
 * below, so the tests can tell which way up the crop screen received them. Each route is followed
 * by building the next activity from the intent the previous one started, since Robolectric
 * records started intents instead of launching them.
 */
package com.pelrinor.girlfriendboyfriendphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/** Takes Robolectric's fixed answer away, so the picked stream is decoded for real. */
	@Implements(MediaStore.Images.Media.class)
	public static class RealMediaBitmaps {
	}

	PelriNor_StartHomeActivity home;

	@Before
	public void openHome() {
		Photos.mountStorage();
		home = Robolectric.buildActivity(PelriNor_StartHomeActivity.class).setup().get();
	}

	@Test
	public void launcherStartOpensHome() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		// The launcher opens the start screen, whose start button leads on to home.
		assertEquals(PelriNor_StartAppActivity.class.getName(), launcher.activityInfo.name);
		Activity start = Robolectric.buildActivity(PelriNor_StartAppActivity.class).setup().get();
		start.findViewById(R.id.btnStart).performClick();
		assertEquals(PelriNor_StartHomeActivity.class.getName(),
				shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cameraPhotoOpensCropUprightAt750() throws Exception {
		home.findViewById(R.id.btnCamera).performClick();
		Intent camera = shadowOf(home).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera is told through EXTRA_OUTPUT to write temp.jpg in external storage.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "temp.jpg"), photo);
		// A camera held upright writes a landscape picture and marks it turned by 90 degrees.
		Photos.write(photo, 1500, 1000);
		ExifInterface exif = new ExifInterface(photo.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();

		// Null data: the picture is only in the file the camera wrote.
		shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
		// Home finishes itself as it opens crop.
		assertTrue(home.isFinishing());
		PelriNor_CropImageActivity crop = Robolectric
				.buildActivity(PelriNor_CropImageActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// 1500 by 1000 turned a quarter is 1000 by 1500; the longer side brought to 750 gives 500
		// by 750.
		assertEquals(500, crop.bmp.getWidth());
		assertEquals(750, crop.bmp.getHeight());
		// Turned clockwise, the picture's top (red) is now on the right.
		assertTrue(Photos.isRed(crop.bmp.getPixel(450, 375)));
		// x 450 and x 50 lie in the right and left halves of the 500 wide picture, at mid height.
		assertFalse(Photos.isRed(crop.bmp.getPixel(50, 375)));
	}

	@Test
	@Config(shadows = RealMediaBitmaps.class)
	public void galleryPickOpensCropAndCancelStaysHome() {
		home.findViewById(R.id.btnGallery).performClick();
		Intent pick = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		// A cancelled pick neither finishes home nor starts anything.
		shadowOf(home).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertFalse(home.isFinishing());
		assertNull(shadowOf(home).getNextStartedActivity());

		home.findViewById(R.id.btnGallery).performClick();
		pick = shadowOf(home).getNextStartedActivity();
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Real JPEG bytes behind the picked Uri, which the RealMediaBitmaps shadow lets the app
		// decode.
		shadowOf(home.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(Photos.jpeg(300, 600)));
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		PelriNor_CropImageActivity crop = Robolectric
				.buildActivity(PelriNor_CropImageActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// 300 by 600 scaled up so the taller side is 750 gives 375 by 750.
		assertEquals(375, crop.bmp.getWidth());
		assertEquals(750, crop.bmp.getHeight());
		// (180, 100) lies in the top half of the 750 tall picture, so the red shows it kept
		// upright.
		assertTrue(Photos.isRed(crop.bmp.getPixel(180, 100)));
	}

	@Test
	@Config(shadows = RealMediaBitmaps.class)
	public void unreadableGalleryPickSaysSoAndGoesBackHome() {
		home.findViewById(R.id.btnGallery).performClick();
		Intent pick = shadowOf(home).getNextStartedActivity();
		Uri picked = Uri.parse("content://media/external/images/media/8");
		// Bytes that are no picture make decoding fail.
		shadowOf(home.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("no picture".getBytes()));
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		PelriNor_CropImageActivity crop = Robolectric
				.buildActivity(PelriNor_CropImageActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// The crop screen handles the failure itself: a toast, finishing, and a start of home.
		assertTrue(crop.isFinishing());
		assertEquals("Image could not be loaded", ShadowToast.getTextOfLatestToast());
		assertEquals(PelriNor_StartHomeActivity.class.getName(),
				shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myWorkListsSavedJpegsNewestFirst() throws Exception {
		// AsyncTasks run inline, so the grid's listing completes during setup.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		home.findViewById(R.id.btnMyWork).performClick();
		Intent myWork = shadowOf(home).getNextStartedActivity();
		PelriNor_MyCreationGridActivity grid = Robolectric.buildActivity(PelriNor_MyCreationGridActivity.class, myWork)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Before anything is saved the grid is empty.
		assertEquals(0, grid.gvCreationList.getAdapter().getCount());

		File folder = new File(Environment.getExternalStorageDirectory(), home.getString(R.string.app_name));
		// Written out of order, with a text file beside them, so both the filter and the order are
		// checked.
		for (String name : new String[] { "Image_2.jpg", "Image_3.jpg", "Image_1.jpg" }) {
			Photos.write(new File(folder, name), 40, 40);
		}
		new File(folder, "notes.txt").createNewFile();
		// A fresh grid activity is built, as the list is read when the screen is set up.
		grid = Robolectric.buildActivity(PelriNor_MyCreationGridActivity.class, myWork).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		GridView cells = grid.gvCreationList;
		assertEquals(3, cells.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			// Item i is Image_(3 - i).jpg: Image_3, Image_2, Image_1, following the names downward
			// and not the order written (2, 3, 1).
			assertEquals(new File(folder, "Image_" + (3 - i) + ".jpg").getPath(), cells.getAdapter().getItem(i));
		}
		ImageView first = (ImageView) cells.getAdapter().getView(0, null, cells);
		// The loader decodes off the main thread; this polls up to 100 times at 50 ms, about 5
		// seconds, idling the looper so the result can reach the view.
		for (int i = 0; i < 100 && !(first.getDrawable() instanceof BitmapDrawable); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(((BitmapDrawable) first.getDrawable()).getBitmap());

		// The back button finishes the grid.
		grid.findViewById(R.id.btn_back).performClick();
		assertTrue(grid.isFinishing());
	}
}
