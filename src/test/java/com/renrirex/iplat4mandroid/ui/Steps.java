/*
 * Helpers that carry a test through the app as a user would. They launch from the launcher intent,
 * wait for the login screen, sign in and reach the main tabs or portal, then find and click views.
 * The sign-in helpers build on one another (launch, login, signIn, signedIn, portal), so each
 * starts again from the app's launch. Waiting is done by polling through Host.await, whose boolean
 * toastShown and until hand back for the caller to assert.
 */
package com.renrirex.iplat4mandroid.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.renrirex.iplat4mandroid.Host;
import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.ui.view.MainTabActivity;
import com.renrirex.iplat4mandroid.ui.view.PortalActivity;
import com.renrirex.iplat4mandroid.ui.view.login.Login;
import com.renrirex.iplat4mandroid.ui.view.login.SplashScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** What a user and the device do, step by step, through the app's own screens. */
public class Steps {

	public static SplashScreen launch() throws Exception {
		// The launcher entry must be SplashScreen; any other activity fails the cast with
		// ClassCastException.
		Intent launch = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
		return (SplashScreen) Host.open(launch);
	}

	public static Login login() throws Exception {
		launch();
		// Login is opened after the splash has run. The helper then waits until notice_info has
		// text, so callers start on a screen whose notice has loaded.
		final Login login = Host.open(Login.class);
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) login.findViewById(R.id.notice_info)).getText().length() > 0;
			}
		});
		return login;
	}

	public static void signIn(Login login, String user, String password) {
		((EditText) login.findViewById(R.id.login_edit_account)).setText(user);
		((EditText) login.findViewById(R.id.login_edit_pwd)).setText(password);
		login.findViewById(R.id.login_btn_login).performClick();
	}

	/** Signs in from the app's start; returns the intent that starts the main tabs. */
	public static Intent signedIn(String user, String password) throws Exception {
		signIn(login(), user, password);
		Intent tabs = Host.started(MainTabActivity.class);
		// No MainTabActivity started means the sign-in did not go through; throwing here stops the
		// test at once with a clear message.
		if (tabs == null)
			throw new AssertionError("sign-in failed");
		return tabs;
	}

	/** Signs in and opens the main tabs; returns the installed-apps portal once its list is in. */
	public static PortalActivity portal(String user, String password) throws Exception {
		MainTabActivity tabs = (MainTabActivity) Host.open(signedIn(user, password));
		// The portal is the tab child registered under the id PortalActivity; the poll then waits
		// for its flipper's first page.
		final PortalActivity portal = (PortalActivity) tabs.getLocalActivityManager().getActivity("PortalActivity");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewFlipper) portal.findViewById(R.id.appviews)).getChildCount() > 0;
			}
		});
		return portal;
	}

	public static boolean toastShown(final String text) {
		return Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	public static boolean until(Callable<Boolean> condition) {
		return Host.await(condition);
	}

	/** The views of the class in a view tree, in order. */
	public static List<View> find(View view, Class<?> cls) {
		List<View> found = new ArrayList<View>();
		// A pre-order walk: a match is listed before any matches among its children, and children
		// are visited in index order.
		if (cls.isInstance(view))
			found.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				found.addAll(find(((ViewGroup) view).getChildAt(i), cls));
		return found;
	}

	/** Clicks the item as a finger would: the adapter's view for it, then the item click. */
	public static void clickItem(AdapterView<?> list, int position) {
		// Builds the row view from the adapter rather than reading the list's children, which may
		// not exist before a layout pass; the id passed is the position.
		View item = list.getAdapter().getView(position, null, list);
		list.performItemClick(item, position, position);
	}

	/** Clicks the app with the package name on a portal page. */
	public static void clickApp(GridView page, String appCode) {
		// Every item whose view tag map has the matching appCode is clicked. A duplicate code is
		// clicked twice, and an unknown code clicks nothing without failing.
		for (int i = 0; i < page.getCount(); i++)
			if (appCode.equals(((Map) page.getAdapter().getView(i, null, page).getTag()).get("appCode")))
				clickItem(page, i);
	}

	/** Installs a package with a launcher activity on the device. */
	public static void install(String pkg) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		ShadowPackageManager pm = shadowOf(Host.app().getPackageManager());
		pm.installPackage(info);
		// The launcher activity is pkg + ".Main" with a MAIN/LAUNCHER filter, so a launch intent
		// for the package resolves to it.
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
	}
}
