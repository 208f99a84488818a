/*
 * Shows a three-lamp waiting animation and cancels the device being added if the dialog stays open
 * too long. A Timer fires every 500 ms on its own thread and only sends message codes to
 * dialoghandler. The handler updates the lamp images, and on the 240th tick (120 seconds) it
 * dismisses the dialog and removes MainActivity's in-progress device from the database, the camera
 * and device lists and the adapter. onStop cancels the timer and resets both counters, so a later
 * onCreate starts a new count.
 */
package com.tutk.P2PCam264;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.omimo.iSeeYou.R;
import com.sharetronic.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class popDialog extends Dialog{
	public popDialog(Context context) {
		super(context);
		this.context = context;
	}

	public popDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	private ImageView iv_light_top, iv_light_middle, iv_light_bottom;
	private Timer timer;

	/**
	 * Counts ticks since the timer started; it reaches 240 only once, so the timeout message is
	 * sent a single time.
	 */
	private long myTimerCount = 0;
	/**
	 * Cycles 1, 2, 0, so successive ticks light the bottom, middle and then top lamp yellow; it is
	 * reset to 0 on every third tick.
	 */
	private int mylightnum = 0;
	Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("123", "popdialog----onCreate");
		myTimerCount = 0;
		setContentView(R.layout.popwindow_main);
		iv_light_top = (ImageView) findViewById(R.id.iv_light_top);
		iv_light_middle = (ImageView) findViewById(R.id.iv_light_middle);
		iv_light_bottom = (ImageView) findViewById(R.id.iv_light_bottom);
		
		timer = new Timer();  
        // The task runs off the UI thread, so it touches no views and sends messages instead; the
        // first run happens immediately.
        timer.schedule(new TimerTask(){
			@Override
			public void run() {
				Message msg;
				myTimerCount++;
				mylightnum++;
				if(myTimerCount == 240){
					msg = new Message();
					msg.what = 291;
					dialoghandler.sendMessage(msg);
				}
				if(mylightnum%3 == 1){
					msg = new Message();
					msg.what = 837;//bottom yellow , top and middle red
					dialoghandler.sendMessage(msg);
				}else if(mylightnum%3 == 2){
					msg = new Message();
					msg.what = 1383;//middle yellow , top and bottom red
					dialoghandler.sendMessage(msg);
				}else if(mylightnum%3 == 0){
					mylightnum = 0;
					msg = new Message();
					msg.what = 1929;//top yellow , middle and bottom red
					dialoghandler.sendMessage(msg);
				}
			}
        }, 0, 500);
	}
	/**
	 * The handler is created with the dialog and runs on the creating thread's looper, where the
	 * lamp views and MainActivity's shared lists are changed.
	 */
	private Handler dialoghandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 291){
				popDialog.this.dismiss();
				MainActivity.WirelessSetDevWifiFlag = 0;
				// Deletes the database row whose _id is MainActivity.db_id_ing, then disconnects
				// and drops the matching camera and device so the lists agree with the database.
				SQLiteDatabase db = MainActivity.manager.getReadableDatabase();
				db.delete("device", " _id="+MainActivity.db_id_ing, null);
				Log.e("123", "popdialog浮现超时，在popdialog中删除该设备");
				if(MainActivity.camera_ing != null){
					MainActivity.camera_ing.disconnect();
				}
				MainActivity.CameraList.remove(MainActivity.camera_ing);
				MainActivity.DeviceList.remove(MainActivity.dev_ing);
				MainActivity.dev_ing = null;
				MainActivity.camera_ing = null;
				// Shows the add-device row again only when the device list is now empty.
				if(MainActivity.add_device_row != null){
					if(MainActivity.DeviceList.size() == 0){
						MainActivity.add_device_row.setVisibility(View.VISIBLE);
					}
				}
				MainActivity.adapter.notifyDataSetChanged();
				Toast.makeText(context, context.getText(R.string.connect_device_timeout).toString(), Toast.LENGTH_SHORT).show();
			}else if(msg.what == 837){
				iv_light_top.setBackgroundResource(R.drawable.light_red);
				iv_light_middle.setBackgroundResource(R.drawable.light_red);
				iv_light_bottom.setBackgroundResource(R.drawable.light_yellow);
			}else if(msg.what == 1383){
				iv_light_top.setBackgroundResource(R.drawable.light_red);
				iv_light_middle.setBackgroundResource(R.drawable.light_yellow);
				iv_light_bottom.setBackgroundResource(R.drawable.light_red);
			}else if(msg.what == 1929){
				iv_light_top.setBackgroundResource(R.drawable.light_yellow);
				iv_light_middle.setBackgroundResource(R.drawable.light_red);
				iv_light_bottom.setBackgroundResource(R.drawable.light_red);
			}
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		Utils.debugLog("","popDialog----onStop()");
		// Cancelling stops all further ticks; timer is non-null only after onCreate has run.
		if(timer != null){
			timer.cancel();
			myTimerCount = 0;
			mylightnum = 0;
		}
	}
}
