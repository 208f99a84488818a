/*
 * Robolectric tests for startup and accounts: splash, login screen, register and login popups, and
 * guest entry. The launcher test takes the launch activity from the package manager. It hands the
 * Splash view a canvas through a proxy surface holder and checks what is drawn. It then advances
 * the main looper past the splash delay. The popup tests share a helper that opens a popup, fills
 * a name and password and clicks a button. They read the config preferences that registration
 * writes and login checks.
 */
package com.tutk.P2PCam264;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.omimo.iSeeYou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private String versionName() throws Exception {
		return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
	}

	@Test
	public void launcherDrawsSplashWithVersionThenOpensLogin() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Resolving the launcher from the package manager checks which activity actually starts
		// the app.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		Splash splash = (Splash) activity.findViewById(R.id.splash);
		// Robolectric's surface gives no canvas: hand the view one, as a real surface would.
		final Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		// The proxy answers lockCanvas with the bitmap canvas and any other holder call with null.
		ReflectionHelpers.setField(splash, "mSurfaceHolder", Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> method.getName().equals("lockCanvas") ? canvas : null));
		splash.surfaceChanged(splash.getHolder(), PixelFormat.RGBA_8888, 320, 480);
		ShadowCanvas drawn = shadowOf(canvas);
		// Splitting the canvas description on "Bitmap at" gives one more piece than there are
		// bitmap draws, so 3 pieces means two bitmaps were drawn.
		assertEquals(2, drawn.getDescription().split("Bitmap at").length - 1);
		// The first text drawn must be the version name the activity passed in.
		assertEquals(versionName(), drawn.getDrawnTextEvent(0).text);

		ShadowActivity shadow = shadowOf(activity);
		// Nothing may start before the delay; idling three seconds covers the two-second post.
		assertNull(shadow.getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(UserLoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loginScreenShowsVersion() throws Exception {
		UserLoginActivity activity = Robolectric.setupActivity(UserLoginActivity.class);
		TextView tv_version = (TextView) activity.findViewById(R.id.tv_version);
		// The label is the version_now string, a space, then the version name.
		assertEquals(app.getString(R.string.version_now) + " " + versionName(), tv_version.getText().toString());
	}

	private boolean popupShowing() {
		return shadowOf(app).getLatestPopupWindow().isShowing();
	}

	/** Opens a popup with the button, fills its two fields and clicks the button of the popup. */
	private View popup(Activity activity, int button, int name, int passwd, String text, int click) {
		activity.findViewById(button).performClick();
		// getLatestPopupWindow returns the most recent popup, so each button click must have
		// opened a new one.
		assertTrue(popupShowing());
		View view = shadowOf(app).getLatestPopupWindow().getContentView();
		((EditText) view.findViewById(name)).setText("anna");
		((EditText) view.findViewById(passwd)).setText(text);
		view.findViewById(click).performClick();
		return view;
	}

	@Test
	public void registerSavesNameAndPassword() {
		UserLoginActivity activity = Robolectric.setupActivity(UserLoginActivity.class);
		SharedPreferences config = app.getSharedPreferences("config", 0);
		int commit = R.id.btn_user_register_commit;
		// An empty password shows the cannot-be-null toast, keeps the popup open and stores
		// nothing.
		popup(activity, R.id.btn_register, R.id.ev_username, R.id.ev_userpasswd, "", commit);
		assertEquals(app.getString(R.string.the_name_or_password_cannot_be_null), ShadowToast.getTextOfLatestToast());
		assertTrue(popupShowing());
		assertFalse(config.contains("username"));

		// A complete entry stores both values under username and userpasswd and closes the popup.
		popup(activity, R.id.btn_register, R.id.ev_username, R.id.ev_userpasswd, "secret", commit);
		assertEquals("anna", config.getString("username", null));
		assertEquals("secret", config.getString("userpasswd", null));
		assertFalse(popupShowing());

		// The back icon closes the popup without validating the fields.
		popup(activity, R.id.btn_register, R.id.ev_username, R.id.ev_userpasswd, "", R.id.icon_imageback_user_register);
		assertFalse(popupShowing());
	}

	@Test
	public void loginOpensMainOnlyForTheRegisteredAccount() {
		// Seeds the account that login compares against; commit writes it before the activity
		// starts.
		app.getSharedPreferences("config", 0).edit().putString("username", "anna").putString("userpasswd", "secret").commit();
		UserLoginActivity activity = Robolectric.setupActivity(UserLoginActivity.class);
		ShadowActivity shadow = shadowOf(activity);
		int login = R.id.btn_user_login_dialog;
		popup(activity, R.id.btn_user_login, R.id.ev_username_login, R.id.ev_userpasswd_login, "", login);
		assertEquals(app.getString(R.string.the_name_or_password_cannot_be_null), ShadowToast.getTextOfLatestToast());

		// A wrong password shows its own toast and starts nothing.
		popup(activity, R.id.btn_user_login, R.id.ev_username_login, R.id.ev_userpasswd_login, "wrong", login);
		assertEquals(app.getString(R.string.the_name_or_password_may_be_wrong), ShadowToast.getTextOfLatestToast());
		assertNull(shadow.getNextStartedActivity());

		popup(activity, R.id.btn_user_login, R.id.ev_username_login, R.id.ev_userpasswd_login, "", R.id.icon_imageback_userlogin);
		assertFalse(popupShowing());

		// The right password starts MainActivity with the trans_in and trans_out animations,
		// finishes the login screen and closes the popup.
		popup(activity, R.id.btn_user_login, R.id.ev_username_login, R.id.ev_userpasswd_login, "secret", login);
		assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		assertEquals(R.anim.trans_in, shadow.getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.trans_out, shadow.getPendingTransitionExitAnimationResourceId());
		assertTrue(activity.isFinishing());
		assertFalse(popupShowing());
	}

	@Test
	public void guestEntersMain() {
		UserLoginActivity activity = Robolectric.setupActivity(UserLoginActivity.class);
		// Guest entry needs no account: the button alone starts MainActivity and finishes the
		// login screen.
		activity.findViewById(R.id.btn_traveller_login).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
