/*
 * Robolectric tests for the snapshot gallery and photo viewer, started from the main screen with
 * one stored device. The gallery helper writes four image copies and a text file into that
 * device's snapshot folder. It then clicks the first list row and builds the gallery from the
 * intent that click started. One test checks the listed paths and the intent a grid tap sends. The
 * other checks swiping, the save item and the title in the viewer.
 */
package com.tutk.P2PCam264;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.omimo.iSeeYou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	/**
	 * The names sort in the order listed, so paths[n] is expected as the nth gallery entry.
	 */
	private static final String[] NAMES = {"IMG_20261216_101500.jpg", "IMG_20261216_101515.jpg", "IMG_20261216_101530.jpg", "IMG_20261216_101545.jpg"};
	private final String[] paths = new String[NAMES.length];

	/** Opens the gallery from the main screen's device list, over a snapshot folder holding four images. */
	private GridViewGalleryActivity gallery() throws Exception {
		MainActivity main = MainActivityTest.mainWithDevice("UID-3");
		File folder = new File(main.getExternalFilesDir(null), "Snapshot/UID-3");
		folder.mkdirs();
		// The text file must be filtered out, leaving four grid items instead of five.
		new File(folder, "notes.txt").createNewFile();
		// Files are written last to first, so the order shown has to come from the gallery's own
		// sort, not from the order of creation.
		for (int n = NAMES.length - 1; n >= 0; n--) {
			paths[n] = new File(folder, NAMES[n]).getPath();
			InputStream in = main.getResources().openRawResource(R.drawable.camer_logo);
			FileOutputStream out = new FileOutputStream(paths[n]);
			out.write(in.readAllBytes());
			out.close();
		}
		((ListView) main.findViewById(R.id.device_list)).performItemClick(null, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(GridViewGalleryActivity.class, intent).setup().get();
	}

	private static String shownFile(Activity viewer) {
		ViewGroup content = (ViewGroup) viewer.findViewById(android.R.id.content);
		// The viewer's first content child is a group whose first child is the ImageView on
		// display.
		ImageView iv = (ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		// Robolectric records the path each bitmap was decoded from, which identifies the
		// displayed file.
		return shadowOf(((BitmapDrawable) iv.getDrawable()).getBitmap()).getCreatedFromPath();
	}

	/**
	 * Sends a down, move and up at a fixed height; fromX greater than toX is a leftward swipe.
	 */
	private static void swipe(Activity viewer, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		viewer.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		viewer.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		viewer.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void galleryListsSnapshotsAndOpensOne() throws Exception {
		GridViewGalleryActivity gallery = gallery();
		assertEquals(Arrays.asList(paths), GridViewGalleryActivity.IMAGE_FILES);
		GridView grid = (GridView) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(4, grid.getAdapter().getCount());
		grid.performItemClick(null, 2, 2);
		Intent intent = shadowOf(gallery).getNextStartedActivity();
		assertEquals(PhotoViewerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(paths[2], intent.getStringExtra("filename"));
	}

	@Test
	public void viewerSwipesBothWaysAndSaves() throws Exception {
		gallery();
		Intent intent = new Intent().putExtra("filename", paths[0]);
		PhotoViewerActivity viewer = Robolectric.buildActivity(PhotoViewerActivity.class, intent).setup().get();
		assertEquals(viewer.getString(R.string.app_name_label), ((TextView) viewer.getActionBar().getCustomView()).getText().toString());
		assertEquals(paths[0], shownFile(viewer));
		// A left swipe moves from the first image to the second.
		swipe(viewer, 400, 100);
		assertEquals(paths[1], shownFile(viewer));
		// Two right swipes step back to the first image and then wrap around to the last.
		swipe(viewer, 100, 400);
		swipe(viewer, 100, 400);
		assertEquals(paths[3], shownFile(viewer));

		// Menu item 1 must broadcast a media scan of the shown file and toast the success message.
		shadowOf(viewer).clickMenuItem(1);
		Intent scan = shadowOf(viewer.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(paths[3], scan.getData().getPath());
		assertEquals(viewer.getString(R.string.txt_save_photo_suc), ShadowToast.getTextOfLatestToast());
		// A left swipe from the last image wraps to the first.
		swipe(viewer, 400, 100);
		assertEquals(paths[0], shownFile(viewer));
	}
}
