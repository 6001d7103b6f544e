/*
 * Robolectric tests of the portal reached after sign-in. MainTabActivity hosts PortalActivity,
 * NewAppPortalActivity and MyInfoActivity through its LocalActivityManager. Each portal fills a
 * ViewFlipper with GridView pages of apps from the server rule mbs, which are split into installed
 * and new app lists. Those lists, the latest result block and the logged-in flag are static in
 * ExitApplication. They outlive each test, so start resets the flag and the tests read the lists
 * through ExitApplication.
 */
package com.renrirex.iplat4mandroid.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.renrirex.iplat4mandroid.Host;
import com.renrirex.iplat4mandroid.StandInServer;
import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mandroid.core.uitls.PackageHelper;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.stubs.CalendarProvider;
import com.renrirex.iplat4mandroid.ui.view.MainTabActivity;
import com.renrirex.iplat4mandroid.ui.view.MyInfoActivity;
import com.renrirex.iplat4mandroid.ui.view.NewAppPortalActivity;
import com.renrirex.iplat4mandroid.ui.view.PortalActivity;
import com.renrirex.iplat4mandroid.ui.view.TaskCornerMarker;
import com.renrirex.iplat4mandroid.ui.view.function.FuncListActivity;
import com.renrirex.iplat4mandroid.ui.view.login.ExitApplication;
import com.renrirex.iplat4mandroid.ui.view.login.Login;

import java.io.File;
import java.security.Permission;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PortalTest {

	@Rule
	public StandInServer mbs = new StandInServer();

	@Before
	public void start() throws Exception {
		// The calendar provider is registered under the authority "com.android.calendar" before
		// each test. The logged-in flag is cleared because it is static and would otherwise carry
		// over from the previous test.
		Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
		ExitApplication.isMBSLoggedin = false;
	}

	private MainTabActivity tabs(String user, String password) throws Exception {
		// The intent returned by a successful sign-in is opened, and the activity it opens is used
		// as the main tabs.
		return (MainTabActivity) Host.open(Steps.signedIn(user, password));
	}

	private static ViewFlipper pages(final android.app.Activity portal, final int id) {
		final ViewFlipper flipper = (ViewFlipper) portal.findViewById(id);
		// The wait ends once the flipper has at least one page. The result of the wait is not
		// checked, so a test that needs a page must assert on what it finds.
		Steps.until(new Callable<Boolean>() {
			public Boolean call() {
				return flipper.getChildCount() > 0;
			}
		});
		return flipper;
	}

	private static GridView page(ViewFlipper flipper, int index) {
		return (GridView) flipper.getChildAt(index);
	}

	private static String appName(GridView page, int position) {
		// Each grid item keeps its app row map as its view tag. The name is read from that map,
		// not from the text shown.
		return ((Map) page.getAdapter().getView(position, null, page).getTag()).get("appName").toString();
	}

	private static void click(DialogInterface dialog, int which) {
		((AlertDialog) dialog).getButton(which).performClick();
		// Host.idle runs whatever the button's handler posted, so dialogs and launches can be
		// checked straight after.
		Host.idle();
	}

	@Test
	public void mainTabsKeepTheSessionSwitchTabsAndOpenSettings() throws Exception {
		Host.app().getApplicationInfo().targetSdkVersion = 24; // a newer system refuses world-readable files
		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class,
				Steps.signedIn("alice", "alice123")).setup();
		MainTabActivity tabs = controller.get();
		// Sign-in stores the user id and the session's encrypt key in the
		// iplat4mandroid_userSession preferences.
		SharedPreferences session = tabs.getSharedPreferences("iplat4mandroid_userSession", 0);
		assertEquals("alice", session.getString("userId", ""));
		assertEquals(UserSession.getUserSession().getEncryptKey(), session.getString("encryptKey", ""));
		assertTrue(tabs.getLocalActivityManager().getActivity("PortalActivity") instanceof PortalActivity);

		// The newapps radio button must load NewAppPortalActivity into the tab host. After the
		// restart the me tab must greet the signed-in user by name.
		tabs.findViewById(R.id.maintab_radiobutton_newapps).performClick();
		assertTrue(tabs.getLocalActivityManager().getActivity("NewAppPortalActivity") instanceof NewAppPortalActivity);
		controller.pause().stop().restart().start().resume(); // the user leaves and comes back
		tabs.findViewById(R.id.maintab_radiobutton_me).performClick();
		final MyInfoActivity me = (MyInfoActivity) tabs.getLocalActivityManager().getActivity("MyInfoActivity");
		assertTrue(Steps.until(new Callable<Boolean>() {
			public Boolean call() {
				return Host.texts(me.getWindow().getDecorView()).contains("       您好，  张三");
			}
		}));

		// Menu item Menu.FIRST opens the function list.
		shadowOf(tabs).clickMenuItem(Menu.FIRST);
		assertNotNull(Host.started(FuncListActivity.class));
	}

	@Test
	public void aPendingAppIsLaunchedWithTheSessionAndServiceUrls() throws Exception {
		Steps.install("com.example.oa");
		// The app is started through its own launch intent with the packageName extra. After
		// sign-in, opening the main tabs must launch that package, with the AgentService URL built
		// from the server address and the UserSession as a parcelable.
		Intent launch = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
		Host.open(launch.putExtra("packageName", "com.example.oa"));
		Steps.signIn(Host.open(Login.class), "alice", "alice123");
		Host.open(MainTabActivity.class);
		Intent app = Host.started(null);
		assertEquals("com.example.oa", app.getComponent().getPackageName());
		assertEquals("http://" + mbs.server.address() + "/iPlatMBS/AgentService", app.getStringExtra("MbsHttpURLStringMBS"));
		assertEquals("alice", ((UserSession) app.getParcelableExtra("UserSession")).getUserId());
	}

	@Test
	public void exitConfirmationClearsTheSession() throws Exception {
		MainTabActivity tabs = tabs("alice", "alice123");
		tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(tabs.getString(R.string.exit_confirm_msg), shadowOf(dialog).getMessage());
		SecurityManager host = System.getSecurityManager();
		// System.exit would end the test JVM. This security manager allows every other permission
		// but turns an exit into a SecurityException, so the test can check that the status is 0.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			click(dialog, AlertDialog.BUTTON_POSITIVE);
			fail("ExitApplication.exit ends the process");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// The earlier security manager is put back in finally, so the exit block never leaks
			// into later tests.
			System.setSecurityManager(host);
		}
		// The default "x" is used so that an empty result proves the userId key was written back
		// as empty, not just left missing.
		assertEquals("", tabs.getSharedPreferences("iplat4mandroid_userSession", 0).getString("userId", "x"));
		assertFalse(ExitApplication.isMBSLoggedin);
		assertTrue(tabs.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void portalShowsInstalledAppsBadgedCachesIconsAndRefreshes() throws Exception {
		Steps.install("com.example.oa");
		MainTabActivity tabs = tabs("alice", "alice123");
		final PortalActivity portal = (PortalActivity) tabs.getLocalActivityManager().getActivity("PortalActivity");
		GridView page = page(pages(portal, R.id.appviews), 0);
		assertEquals(2, page.getCount());
		assertEquals(1, ((LinearLayout) portal.findViewById(R.id.tickmark)).getChildCount());

		// The icon cache file is named after the app name and version. The wait passes once the
		// portal has written it.
		final File icon = new File(portal.getDir("IconsCache", 0), "办公_v1.4.0.png");
		assertTrue(Steps.until(new Callable<Boolean>() {
			public Boolean call() {
				return icon.exists();
			}
		}));
		for (int i = 0; i < 2; i++) {
			View item = page.getAdapter().getView(i, null, page);
			Map app = (Map) item.getTag();
			// An app counts as badged when the item's background is not its plain icon object.
			// That must be true exactly when its appCount is not "0".
			boolean badged = item.findViewById(R.id.grid_item_image).getBackground() != app.get("icon");
			assertEquals(app.get("appName").toString(), !"0".equals(app.get("appCount")), badged);
		}

		// The current result block is kept so that the wait below only passes once the refresh has
		// replaced it.
		final EiBlock before = ExitApplication.appResultBlock;
		portal.findViewById(R.id.tv_refresh_installedapp).performClick();
		TaskCornerMarker marker = TaskCornerMarker.getTaskCornerMarkerInstance(portal);
		// The badge is drawn with count 12 over the cached icon. After the refresh, some installed
		// app's icon must have exactly the same bitmap.
		marker.initalTaskCornerMarker(Drawable.createFromPath(icon.getPath()), 12);
		final Bitmap twelve = ((BitmapDrawable) marker.getOverlayedIcon()).getBitmap();
		assertTrue(Steps.until(new Callable<Boolean>() {
			public Boolean call() {
				if (ExitApplication.appResultBlock == before)
					return false;
				for (Map app : ExitApplication.getInstalledAppList())
					if (app.get("icon") instanceof BitmapDrawable && ((BitmapDrawable) app.get("icon")).getBitmap().sameAs(twelve))
						return true;
				return false;
			}
		}));
	}

	@Test
	public void portalClickChecksStatusThenLaunchesOrReportsMaintenance() throws Exception {
		Steps.install("com.example.oa");
		Steps.install("com.example.repair");
		MainTabActivity tabs = tabs("alice", "alice123");
		PortalActivity portal = (PortalActivity) tabs.getLocalActivityManager().getActivity("PortalActivity");
		GridView page = page(pages(portal, R.id.appviews), 0);
		// Items are found by their app name, not by position. One app must launch its package, and
		// the other must show the maintenance dialog.
		for (int i = 0; i < page.getCount(); i++) {
			if (appName(page, i).equals("办公")) {
				Steps.clickItem(page, i);
				Intent app = Host.started(null);
				assertEquals("com.example.oa", app.getComponent().getPackageName());
			}
			if (appName(page, i).equals("报修")) {
				Steps.clickItem(page, i);
				assertTrue(Steps.until(new Callable<Boolean>() {
					public Boolean call() {
						AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
						return d != null && "本应用正在检修，请稍后再试".equals(shadowOf(d).getMessage());
					}
				}));
			}
		}
	}

	@Test
	public void newAppDownloadIsCountedRememberedAndLeavesTheListOnceInstalled() throws Exception {
		MainTabActivity tabs = tabs("alice", "alice123");
		// The portal's pages are loaded before the new-app screen is built, and the new-app list
		// is read only after that.
		pages(tabs.getLocalActivityManager().getActivity("PortalActivity"), R.id.appviews);
		ActivityController<NewAppPortalActivity> controller = Robolectric.buildActivity(NewAppPortalActivity.class).setup();
		NewAppPortalActivity newApps = controller.get();
		GridView page = page(pages(newApps, R.id.appviews_newapp), 0);
		assertEquals(3, page.getCount());
		assertEquals("邮件", appName(page, 0));

		Steps.clickItem(page, 0);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("应用未安装，是否下载安装?", shadowOf(offer).getMessage());
		// Accepting the offer opens the apk URL on the server. The server must count one download
		// for the app, and the package must be remembered in the iplat4mandroid_app_toBeInstalled
		// preferences.
		click(offer, AlertDialog.BUTTON_POSITIVE);
		Intent view = Host.started(null);
		assertEquals("http://" + mbs.server.address() + "/apk/com.example.mail.apk", view.getDataString());
		assertTrue(Steps.until(new Callable<Boolean>() {
			public Boolean call() {
				return mbs.server.downloads("邮件") == 1;
			}
		}));
		assertEquals("com.example.mail", newApps.getSharedPreferences("iplat4mandroid_app_toBeInstalled", 0)
				.getString("appToBeInstalled_packageName", ""));

		Steps.install("com.example.mail");
		// Once the package is installed, resuming the screen must drop it from the new-app list,
		// both on the page and in ExitApplication.
		controller.pause().stop().restart().start().resume();
		assertEquals(2, page(pages(newApps, R.id.appviews_newapp), 0).getCount());
		assertEquals(2, ExitApplication.getNewAppList().size());
	}

	@Test
	public void aTenthAppMakesASecondPageReachedByFling() throws Exception {
		// This user has ten new apps. Pages hold nine, so the flipper gets a second page with one
		// app.
		MainTabActivity tabs = tabs("bob", "bob123");
		pages(tabs.getLocalActivityManager().getActivity("PortalActivity"), R.id.appviews);
		tabs.findViewById(R.id.maintab_radiobutton_newapps).performClick();
		NewAppPortalActivity newApps = (NewAppPortalActivity) tabs.getLocalActivityManager().getActivity("NewAppPortalActivity");
		ViewFlipper flipper = pages(newApps, R.id.appviews_newapp);
		assertEquals(2, flipper.getChildCount());
		assertEquals(9, page(flipper, 0).getCount());
		assertEquals(1, page(flipper, 1).getCount());

		long now = SystemClock.uptimeMillis();
		// A fling from x 300 to x 50 with an x velocity of -1000 moves forward to page 1. The tick
		// marks then show the second point selected.
		newApps.onFling(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0),
				MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 100, 0), -1000, 0);
		assertEquals(1, flipper.getDisplayedChild());
		LinearLayout ticks = (LinearLayout) newApps.findViewById(R.id.tickmark_newapp);
		assertEquals(R.drawable.markpoint, shadowOf(ticks.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.markpoint_sel, shadowOf(ticks.getChildAt(1).getBackground()).getCreatedFromResId());
	}

	@Test
	public void signedOutWayInFromLoginShowsPublicAppsAndLinksBackToLogin() throws Exception {
		// Entering without signing in shows the empty-list toast for installed apps. It still
		// loads the two public new apps, and both the portal and the me tab link back to Login.
		Steps.login().findViewById(R.id.btn_unauthapp).performClick();
		MainTabActivity tabs = Host.open(MainTabActivity.class);
		PortalActivity portal = (PortalActivity) tabs.getLocalActivityManager().getActivity("PortalActivity");
		assertTrue(Steps.toastShown("应用列表为空!"));
		assertEquals(2, ExitApplication.getNewAppList().size());
		portal.findViewById(R.id.tv_login_installedapp).performClick();
		assertNotNull(Host.started(Login.class));

		tabs.findViewById(R.id.maintab_radiobutton_me).performClick();
		final MyInfoActivity me = (MyInfoActivity) tabs.getLocalActivityManager().getActivity("MyInfoActivity");
		assertTrue(Steps.until(new Callable<Boolean>() {
			public Boolean call() {
				return Host.texts(me.getWindow().getDecorView()).contains("       您尚未登录");
			}
		}));
		me.findViewById(R.id.btn_myinfo_login).performClick();
		Steps.signIn(Host.open(Login.class), "alice", "alice123");
		assertNotNull(Host.started(MainTabActivity.class));
	}

	@Test
	public void packageHelperSplitsInstalledFromNew() throws Exception {
		Steps.install("com.example.oa");
		EiBlock block = new EiBlock("result");
		for (String code : new String[] { "com.example.oa", "com.example.mail" }) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("appCode", code);
			row.put("appName", code);
			block.addRow(row);
		}
		// splitApps checks each row's appCode against the installed packages. The installed oa
		// package goes to the installed list, and the mail package goes to the new list.
		new PackageHelper(Host.app()).splitApps(block);
		assertEquals("com.example.oa", ExitApplication.getInstalledAppList().get(0).get("appCode"));
		assertEquals(1, ExitApplication.getInstalledAppList().size());
		assertEquals("com.example.mail", ExitApplication.getNewAppList().get(0).get("appCode"));
	}
}
