/*
 * Robolectric tests for the device list, device adding and the connection dialog's lights. Each
 * setupActivity call builds a new MainActivity whose onCreate reloads the static lists from
 * device.db. So mainWithDevice inserts a row through the first instance's helper and returns a
 * second instance that lists it. waitFor polls a condition while running the main looper, for work
 * driven by the dialog's timer.
 */
package com.tutk.P2PCam264;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.omimo.iSeeYou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static MainActivity mainWithDevice(String uid) {
		// This first activity exists only to create the helper and table that the insert needs.
		Robolectric.setupActivity(MainActivity.class);
		ContentValues values = new ContentValues();
		values.put("dev_uid", uid);
		MainActivity.manager.getWritableDatabase().insert("device", null, values);
		return Robolectric.setupActivity(MainActivity.class);
	}

	private static int deviceRows() {
		Cursor cursor = MainActivity.manager.getReadableDatabase().rawQuery("SELECT _id FROM device", null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Makes up to 150 tries 20 ms apart, about three seconds, and idles the main looper after
		// each so posted UI updates run before the next check.
		for (int n = 0; n < 150 && !condition.getAsBoolean(); n++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * True when the top, middle and bottom lights use the given drawables, matched by the resource
	 * each background was created from.
	 */
	private static boolean lights(popDialog dialog, int top, int middle, int bottom) {
		return shadowOf(dialog.findViewById(R.id.iv_light_top).getBackground()).getCreatedFromResId() == top
				&& shadowOf(dialog.findViewById(R.id.iv_light_middle).getBackground()).getCreatedFromResId() == middle
				&& shadowOf(dialog.findViewById(R.id.iv_light_bottom).getBackground()).getCreatedFromResId() == bottom;
	}

	@Test
	public void storedDevicesAreListed() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.add_device_row).getVisibility());

		// Once a row is stored, a new activity lists its UID and hides the add row.
		activity = mainWithDevice("UID-1");
		ListView list = (ListView) activity.findViewById(R.id.device_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("UID-1", list.getAdapter().getItem(0));
		assertEquals(View.GONE, activity.findViewById(R.id.add_device_row).getVisibility());
	}

	@Test
	public void addedDeviceConnectsUntilTimeOut() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.add_device_row).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText("UID-2");
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs any work the OK click posted.
		shadowOf(Looper.getMainLooper()).idle();

		// The table started empty, so the first row is the one just inserted, and its id must
		// equal db_id_ing.
		Cursor cursor = MainActivity.manager.getReadableDatabase().rawQuery("SELECT _id, dev_uid FROM device", null);
		assertTrue(cursor.moveToFirst());
		assertEquals(MainActivity.db_id_ing, cursor.getLong(0));
		assertEquals("UID-2", cursor.getString(1));
		cursor.close();
		assertEquals("UID-2", MainActivity.dev_ing);
		assertTrue(MainActivity.DeviceList.contains("UID-2"));
		assertTrue(MainActivity.CameraList.contains(MainActivity.camera_ing));
		assertEquals(View.GONE, MainActivity.add_device_row.getVisibility());
		final popDialog dialog = (popDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		// The real timer ticks every 500 ms; skip to the last of its 240 ticks.
		ReflectionHelpers.setField(dialog, "myTimerCount", 239L);
		// With no connection reported, the last tick must close the dialog, delete the row, empty
		// both lists, show the add row again and toast the timeout.
		waitFor(() -> !dialog.isShowing());
		assertEquals(0, deviceRows());
		assertTrue(MainActivity.DeviceList.isEmpty());
		assertTrue(MainActivity.CameraList.isEmpty());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.add_device_row).getVisibility());
		assertEquals(activity.getString(R.string.connect_device_timeout), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lightsTurnUntilTheDialogStops() throws Exception {
		final popDialog dialog = new popDialog(Robolectric.setupActivity(MainActivity.class));
		dialog.show();
		int red = R.drawable.light_red, yellow = R.drawable.light_yellow;
		// The yellow light steps from bottom to middle to top and then back to the bottom; two
		// rounds are awaited to show that it repeats.
		waitFor(() -> lights(dialog, red, red, yellow));
		waitFor(() -> lights(dialog, red, yellow, red));
		waitFor(() -> lights(dialog, yellow, red, red));
		waitFor(() -> lights(dialog, red, red, yellow));
		waitFor(() -> lights(dialog, red, yellow, red));
		dialog.dismiss();
		// Waiting longer than one 500 ms tick after dismiss must leave the lights unchanged,
		// proving the timer stopped with the dialog.
		Thread.sleep(700);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(lights(dialog, red, yellow, red));
	}
}
