/*
 * Main screen that lists the device UIDs stored in a SQLite table and adds new ones through a
 * dialog. onCreate opens the helper and fills DeviceList and CameraList side by side, one entry
 * per row in _id order, so a list index picks the matching UID and Camera. All state sits in
 * static fields that tests and other screens read. Adding a device inserts its row and records its
 * id, UID and Camera as the ones in progress. It then starts the connection and shows popDialog.
 * Tapping a listed device opens its snapshot gallery.
 */
package com.tutk.P2PCam264;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.omimo.iSeeYou.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends SherlockActivity {
	public static int WirelessSetDevWifiFlag = 0;
	public static SQLiteOpenHelper manager;
	public static long db_id_ing;
	public static Camera camera_ing;
	public static List<Camera> CameraList = new ArrayList<Camera>();
	public static List<String> DeviceList = new ArrayList<String>();
	public static String dev_ing;
	public static View add_device_row;
	public static ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		// Version 1 with an empty onUpgrade, so the table is created only when device.db does not
		// exist yet.
		manager = new SQLiteOpenHelper(this, "device.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE device (_id INTEGER PRIMARY KEY AUTOINCREMENT, dev_uid TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		// The static lists outlive a recreated activity, so they are cleared before reloading;
		// otherwise every stored device would appear twice.
		DeviceList.clear();
		CameraList.clear();
		Cursor cursor = manager.getReadableDatabase().query("device", new String[] {"dev_uid"}, null, null, null, null, "_id");
		while (cursor.moveToNext()) {
			DeviceList.add(cursor.getString(0));
			CameraList.add(new Camera());
		}
		cursor.close();

		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, DeviceList);
		ListView device_list = (ListView) findViewById(R.id.device_list);
		device_list.setAdapter(adapter);
		device_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MainActivity.this, GridViewGalleryActivity.class);
				intent.putExtra("dev_uid", DeviceList.get(position));
				startActivity(intent);
			}
		});
		add_device_row = findViewById(R.id.add_device_row);
		// The add row shows only while no device is stored, and addDevice hides it after a device
		// is added.
		add_device_row.setVisibility(DeviceList.isEmpty() ? View.VISIBLE : View.GONE);
		add_device_row.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final EditText ev_uid = new EditText(MainActivity.this);
				ev_uid.setHint(R.string.uid);
				new AlertDialog.Builder(MainActivity.this).setTitle(R.string.add_device).setView(ev_uid)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								addDevice(ev_uid.getText().toString());
							}
						}).setNegativeButton(android.R.string.cancel, null).show();
			}
		});
	}

	private void addDevice(String uid) {
		ContentValues values = new ContentValues();
		values.put("dev_uid", uid);
		// insert returns the new row's id, or -1 if the insert failed.
		db_id_ing = manager.getWritableDatabase().insert("device", null, values);
		dev_ing = uid;
		camera_ing = new Camera();
		DeviceList.add(dev_ing);
		CameraList.add(camera_ing);
		add_device_row.setVisibility(View.GONE);
		// The adapter wraps DeviceList itself, so after the append it only needs telling to
		// redraw.
		adapter.notifyDataSetChanged();
		camera_ing.connect(uid);
		new popDialog(this).show();
	}
}
