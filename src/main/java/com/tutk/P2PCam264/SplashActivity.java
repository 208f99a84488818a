/*
 * Shows the splash view with the app's version name. After two seconds it opens UserLoginActivity
 * and finishes itself, so Back does not return to the splash.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.omimo.iSeeYou.R;

public class SplashActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		String versionName = "";
		// If the package lookup fails, versionName stays empty and the splash still runs.
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		((Splash) findViewById(R.id.splash)).setVersion(versionName);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SplashActivity.this, UserLoginActivity.class));
				finish();
			}
		}, 2000);
	}
}
