/*
 * Start screen that offers login, guest entry and registration, all kept on the device.
 * Registration stores a username and password in the private "config" SharedPreferences, and login
 * reads them back and compares them with what is typed. A match, like the guest button, starts
 * MainActivity and finishes this screen with the trans_in/trans_out animation. Each dialog is a
 * full-screen PopupWindow inflated anew on every button press, and its edit fields are held in
 * activity fields that the click listeners read when pressed.
 */
package com.tutk.P2PCam264;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.omimo.iSeeYou.R;

public class UserLoginActivity extends SherlockActivity implements OnClickListener {

	private TextView tv_version;
	private Button btn_user_login, btn_traveller_login;
	private LinearLayout btn_register;
	private PopupWindow mainpopLogin, mainpopRegister;
	private SharedPreferences msp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen runs with no title bar and in full screen; the layout is set around these
		// window changes.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_login_activity);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);  
		setContentView(R.layout.user_login_activity);
		msp = getSharedPreferences("config" , this.MODE_PRIVATE);
		
		// Stays empty if the package lookup fails, so the label then shows only the version
		// prefix.
		String versionName = "";
		
		try {
			versionName = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
	
		}
		tv_version = (TextView)findViewById(R.id.tv_version);
		btn_user_login = (Button)findViewById(R.id.btn_user_login);
		btn_user_login.setOnClickListener(this);
		btn_traveller_login = (Button)findViewById(R.id.btn_traveller_login);
		btn_traveller_login.setOnClickListener(this);
		btn_register = (LinearLayout)findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
		tv_version.setText(getText(R.string.version_now) + " " + versionName);
	}
	
	/**
	 * Inflates the register layout into a new full-screen, focusable popup over the decor view;
	 * every call builds a new popup and replaces mainpopRegister.
	 */
	private void showRegisterDialog() {
		View view_pop = LayoutInflater.from(this).inflate(R.layout.popwindow_alert_register, null);
		mainpopRegister = new PopupWindow(view_pop,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT); 
		mainpopRegister.setFocusable(true); 
		
		mainpopRegister.showAtLocation(getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL, 0, 0);  
		mainpopRegister.setBackgroundDrawable(new BitmapDrawable());
		mainpopRegister.setOutsideTouchable(true);  
		mainpopRegister.setTouchable(true);  
		mainpopRegister.setFocusable(true);
		
		Button btn_register = (Button)view_pop.findViewById(R.id.btn_user_register_commit);
		Button btn_cancle = (Button) view_pop.findViewById(R.id.icon_imageback_user_register);
		ev_username_register = (EditText)view_pop.findViewById(R.id.ev_username);
		ev_userpasswd_register = (EditText)view_pop.findViewById(R.id.ev_userpasswd);
		btn_register.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = ev_username_register.getText().toString();
				String userpasswd = ev_userpasswd_register.getText().toString();
				// Both fields must be non-empty; otherwise a toast shows and the popup stays open.
				if(TextUtils.isEmpty(username) || TextUtils.isEmpty(userpasswd)) {
					Toast.makeText(UserLoginActivity.this, getText(R.string.the_name_or_password_cannot_be_null).toString(), Toast.LENGTH_SHORT).show();
				} else {
					// Each value is committed separately and overwrites any earlier registration,
					// since only one name and password are kept.
					msp.edit().putString("username", username).commit();
					msp.edit().putString("userpasswd", userpasswd).commit();
					mainpopRegister.dismiss();
				}
			}
		});
		btn_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mainpopRegister.dismiss();
			}
		});
	}
	
	/**
	 * These hold the edit fields of the most recently inflated popup of each kind; the listeners
	 * read through them at click time, so they see the current popup's views.
	 */
	private EditText ev_username_login;
	private EditText ev_userpasswd_login;
	private EditText ev_username_register;
	private EditText ev_userpasswd_register;
	/**
	 * Uses the same popup setup as registration, with the login layout; each press builds a fresh
	 * popup.
	 */
	private void showUserLoginDialog() {
		View view_pop = LayoutInflater.from(this).inflate(R.layout.popwindow_alert_login, null);
		mainpopLogin = new PopupWindow(view_pop,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT); 
		mainpopLogin.setFocusable(true); 
		
		mainpopLogin.showAtLocation(getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL, 0, 0);  
		mainpopLogin.setBackgroundDrawable(new BitmapDrawable());
		mainpopLogin.setOutsideTouchable(true);  
		mainpopLogin.setTouchable(true);  
		mainpopLogin.setFocusable(true);
		
		Button btn_login = (Button)view_pop.findViewById(R.id.btn_user_login_dialog);
		Button btn_cancle = (Button) view_pop.findViewById(R.id.icon_imageback_userlogin);
		ev_username_login = (EditText)view_pop.findViewById(R.id.ev_username_login);
		ev_userpasswd_login = (EditText)view_pop.findViewById(R.id.ev_userpasswd_login);
		btn_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = ev_username_login.getText().toString();
				String userpasswd = ev_userpasswd_login.getText().toString();
				// These are null when nobody has registered; equalsIgnoreCase(null) is false, so
				// login then falls through to the wrong-credentials toast.
				String mark_username = msp.getString("username", null);
				String mark_password = msp.getString("userpasswd", null);
				if(TextUtils.isEmpty(username) || TextUtils.isEmpty(userpasswd)) {
					Toast.makeText(UserLoginActivity.this, getText(R.string.the_name_or_password_cannot_be_null).toString(), Toast.LENGTH_SHORT).show();
				} else {
					// Name and password are both compared ignoring case, so "Abc" matches a stored
					// "abc".
					if(username.equalsIgnoreCase(mark_username) && userpasswd.equalsIgnoreCase(mark_password)) {
						Intent mainIntent = new Intent(UserLoginActivity.this, MainActivity.class); 
						UserLoginActivity.this.startActivity(mainIntent); 
						// Calling overridePendingTransition right after startActivity and finish
						// applies the custom animation to this switch.
						UserLoginActivity.this.finish(); 
					
				        UserLoginActivity.this.overridePendingTransition( R.anim.trans_in,  R.anim.trans_out);
						mainpopLogin.dismiss();
					} else {
						Toast.makeText(UserLoginActivity.this, getText(R.string.the_name_or_password_may_be_wrong).toString(), Toast.LENGTH_SHORT).show();
					}
				}
					
			}
		});
		
		btn_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mainpopLogin.dismiss();
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		// Dispatches the three screen buttons by view id; the guest button opens MainActivity
		// directly, with no stored credentials checked.
		switch (v.getId()) {
		case R.id.btn_user_login:
			this.showUserLoginDialog();
			break;
		case R.id.btn_traveller_login:
			Intent mainIntent = new Intent(UserLoginActivity.this, MainActivity.class); 
			UserLoginActivity.this.startActivity(mainIntent); 
			UserLoginActivity.this.finish(); 
			
	        UserLoginActivity.this.overridePendingTransition( R.anim.trans_in,  R.anim.trans_out);
			break;
		case R.id.btn_register:
			this.showRegisterDialog();
			break;
		default:
			break;
		}
	}
	
}
