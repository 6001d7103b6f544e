/*
 * Robolectric tests that drive the app's screens end to end against the server held by the mbs
 * rule. They cover server settings, the service URL fallback, password change, the menu tree,
 * device-admin activation, the installed-apps grid and the debug login screen. Most tests first
 * sign in through Steps, which walks the real launch and login screens. They then build the screen
 * under test and assert on toasts, started intents and view state. Work a screen does after setup
 * is awaited with Steps.until or Steps.toastShown rather than assumed finished.
 */
package com.renrirex.iplat4mandroid.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.renrirex.iplat4mandroid.Host;
import com.renrirex.iplat4mandroid.StandInServer;
import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.core.uitls.ConfigUtil;
import com.renrirex.iplat4mandroid.ui.Controls.EFView.EFTreeView.EFMenu;
import com.renrirex.iplat4mandroid.ui.view.AppActivity;
import com.renrirex.iplat4mandroid.ui.view.TemplateActivity;
import com.renrirex.iplat4mandroid.ui.view.function.FuncListActivity;
import com.renrirex.iplat4mandroid.ui.view.function.ServiceConfigActivity;
import com.renrirex.iplat4mandroid.ui.view.function.UpdatePwdActivity;
import com.renrirex.iplat4mandroid.ui.view.login.DeviceAdminActiveActivity;
import com.renrirex.iplat4mandroid.ui.view.login.Login;
import com.renrirex.iplat4mandroid.ui.view.login.LoginDebugMode;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * A JUnit rule in an instance field, so each test gets its own; tests read its server's
	 * address and switch back to it after pointing the app elsewhere.
	 */
	@Rule
	public StandInServer mbs = new StandInServer();

	@Test
	public void settingsKeepTheServerAddressOnlyWithTheDeveloperPassword() throws Exception {
		FuncListActivity funcs = Robolectric.buildActivity(FuncListActivity.class).setup().get();
		// Row 0 of the function list is expected to lead to the server settings screen, which the
		// next line opens.
		Steps.clickItem((ListView) funcs.findViewById(R.id.funcListView), 0);
		ServiceConfigActivity config = Host.open(ServiceConfigActivity.class);
		((AutoCompleteTextView) config.findViewById(R.id.service_URL_text)).setText("10.1.2.3:8080");
		((EditText) config.findViewById(R.id.develop_pwd_edit)).setText("1111");
		// A rejected developer password must show its error toast. It must also leave the current
		// service URL on the rule's server and the SERVICE_CONFIG preferences empty, so nothing
		// was saved.
		config.findViewById(R.id.serviceConfig_btn_confirm).performClick();
		assertTrue(Steps.toastShown("开发密码不正确!"));
		assertEquals(mbs.server.address(), ConfigUtil.getCurrentServiceURL(config));
		assertTrue(config.getSharedPreferences("SERVICE_CONFIG", 0).getAll().isEmpty());

		((EditText) config.findViewById(R.id.develop_pwd_edit)).setText("2222");
		config.findViewById(R.id.serviceConfig_btn_confirm).performClick();
		assertTrue(config.isFinishing());
		assertEquals("http://10.1.2.3:8080/iPlatMBS/LoginService", ConfigUtil.getCurrentLoginService(config, R.string.LoginService));
		assertEquals("http://10.1.2.3:8080/iPlatMBS/AgentService", ConfigUtil.getCurrentAgentService(config, R.string.AgentService));
		assertEquals("http://10.1.2.3:8080/iPlatMBS-B/ServiceCheckServlet",
				ConfigUtil.getCurrentCheckService(config, R.string.checkStatus_serviceUrl));

		// A fresh settings screen must offer the saved address as its first autocomplete
		// suggestion, which shows the address went into history as well as into the current
		// setting.
		ServiceConfigActivity again = Robolectric.buildActivity(ServiceConfigActivity.class).setup().get();
		assertEquals("10.1.2.3:8080", ((AutoCompleteTextView) again.findViewById(R.id.service_URL_text)).getAdapter().getItem(0));
	}

	@Test
	public void withoutAnAddressTheServiceUrlsComeFromTheStrings() throws Exception {
		// With no server address set, the agent URL has to come from the string resource instead.
		Host.useServer("");
		Activity any = Robolectric.buildActivity(FuncListActivity.class).setup().get();
		assertEquals("http://mobile.example/iPlatMBS/AgentService", ConfigUtil.getCurrentAgentService(any, R.string.AgentService));
	}

	/**
	 * Each call overwrites all three fields before pressing confirm, so every attempt starts from
	 * the text given here, not from what the last attempt left.
	 */
	private static void fill(Activity screen, String old, String password, String confirm) {
		((EditText) screen.findViewById(R.id.updatepwd_edit_oldpwd)).setText(old);
		((EditText) screen.findViewById(R.id.updatepwd_edit_newpwd)).setText(password);
		((EditText) screen.findViewById(R.id.updatepwd_edit_confirmnewpwd)).setText(confirm);
		screen.findViewById(R.id.updatepwd_btn_confirm).performClick();
	}

	@Test
	public void changingThePasswordChecksLocallyThenOnTheServer() throws Exception {
		Steps.signedIn("alice", "alice123");
		UpdatePwdActivity screen = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
		EditText old = (EditText) screen.findViewById(R.id.updatepwd_edit_oldpwd);
		// The local checks come first. A wrong old password, then a mismatched confirmation, each
		// give their own toast and clear the old-password field.
		fill(screen, "nope", "n1", "n1");
		assertTrue(Steps.toastShown("原密码错误"));
		assertEquals("", old.getText().toString());
		fill(screen, "alice123", "n1", "n2");
		assertTrue(Steps.toastShown("两次密码不一致"));
		assertEquals("", old.getText().toString());
		// An unreachable server address makes the call fail, which must show the exception toast.
		// The next attempt goes back to the rule's server and succeeds.
		Host.useServer("127.0.0.1:1");
		fill(screen, "alice123", "n1", "n1");
		assertTrue(Steps.toastShown("出现异常，请重新设置"));
		Host.useServer(mbs.server.address());
		fill(screen, "alice123", "n1", "n1");
		assertTrue(Steps.toastShown("密码已修改成功！"));

		// Signing in again with the new password shows the server kept the change; signedIn throws
		// if sign-in does not reach the main tabs.
		Host.stopServices();
		Steps.signedIn("alice", "n1");
	}

	@Test
	public void menuTreeOpenedBareListsTheRootThenOpensBranchesAndLeaves() throws Exception {
		Steps.signedIn("alice", "alice123");
		// Opened by class name with no extras, so the screen starts at the root of the menu tree.
		final TemplateActivity menu = (TemplateActivity) Host.open(new Intent().setClassName(Host.app(), TemplateActivity.class.getName()));
		// A one-slot array lets the anonymous Callable hand back the view it finds, since it may
		// only capture final locals.
		final EFMenu[] tree = new EFMenu[1];
		// The tree is filled in after setup, so the test polls the window's view tree until an
		// EFMenu appears and keeps the first one.
		assertTrue(Steps.until(new Callable<Boolean>() {
			public Boolean call() {
				List<View> found = Steps.find(menu.getWindow().getDecorView(), EFMenu.class);
				tree[0] = found.isEmpty() ? null : (EFMenu) found.get(0);
				return tree[0] != null;
			}
		}));
		// The root holds two entries. The first is a branch: clicking it starts another
		// TemplateActivity carrying SETTINGS in treeEname. The second is a leaf that opens the
		// password screen.
		assertEquals(2, tree[0].getCount());
		assertEquals("系统设置", ((Map) tree[0].getItemAtPosition(0)).get("nodeCname"));

		Steps.clickItem(tree[0], 0);
		Intent branch = Host.started(TemplateActivity.class);
		assertEquals("SETTINGS", branch.getStringExtra("treeEname"));
		Steps.clickItem(tree[0], 1);
		assertNotNull(Host.started(UpdatePwdActivity.class));
	}

	@Test
	public void deviceAdminAsksForActivationAndFollowsTheAnswer() throws Exception {
		DeviceAdminActiveActivity admin = Robolectric.buildActivity(DeviceAdminActiveActivity.class).setup().get();
		// Setup alone makes the screen ask for device-admin activation through
		// startActivityForResult.
		Intent request = shadowOf(admin).getNextStartedActivityForResult().intent;
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());

		// Feeding back a cancel must raise the two-button dialog instead of moving on. An OK
		// result for the same request afterwards leads to the login screen.
		shadowOf(admin).receiveResult(request, Activity.RESULT_CANCELED, null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("返回", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

		shadowOf(admin).receiveResult(request, Activity.RESULT_OK, null);
		assertNotNull(Host.started(Login.class));
	}

	/** Signs in and opens the app grid; returns its pages once the list is in. */
	private static ViewFlipper appGrid(String user, String password) throws Exception {
		// AppActivity gets its app list after setup, and the flipper gains its first page only
		// once the list arrives, so the helper polls for that before returning.
		Steps.signedIn(user, password);
		AppActivity apps = Robolectric.buildActivity(AppActivity.class).setup().get();
		final ViewFlipper flipper = (ViewFlipper) apps.findViewById(R.id.appviews);
		assertTrue(Steps.until(new Callable<Boolean>() {
			public Boolean call() {
				return flipper.getChildCount() > 0;
			}
		}));
		return flipper;
	}

	@Test
	public void appGridChecksTheStatusOfAnInstalledAppAndLaunchesIt() throws Exception {
		// Registers the package with a launcher activity, so the device has it installed and a
		// launch intent for it resolves.
		Steps.install("com.example.oa");
		Steps.clickApp((GridView) appGrid("alice", "alice123").getChildAt(0), "com.example.oa");
		// The started intent must name the installed package in its component, so the click
		// launched that app.
		assertEquals("com.example.oa", Host.started(null).getComponent().getPackageName());
	}

	@Test
	public void appGridMenuOffersSettingsAndRefresh() throws Exception {
		// The flipper's context is the AppActivity that appGrid built.
		AppActivity apps = (AppActivity) appGrid("alice", "alice123").getContext();
		Menu menu = shadowOf(apps).getOptionsMenu();
		// Settings has id Menu.FIRST and refresh Menu.FIRST + 1; choosing settings must lead to
		// the function list.
		assertEquals("设置", menu.findItem(Menu.FIRST).getTitle());
		assertEquals("刷新", menu.findItem(Menu.FIRST + 1).getTitle());
		shadowOf(apps).clickMenuItem(Menu.FIRST);
		assertNotNull(Host.started(FuncListActivity.class));
	}

	@Test
	public void aSwipeOnTheAppGridsPageShowsTheAppsAfterTheNinth() throws Exception {
		ViewFlipper flipper = appGrid("bob", "bob123");
		// bob's list fills two pages, so a swipe has a page to move to.
		assertEquals(2, flipper.getChildCount());
		long start = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		// A leftward drag on the first page. x goes 200, 150, 100, 50 at start, +10, +20 and +30
		// ms, a 150 pixel move in 30 ms at a fixed y of 50.
		for (int i = 0; i < actions.length; i++)
			flipper.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * i, actions[i], 200 - 50 * i, 50, 0));
		// The swipe shows page index 1, and the markers follow it: marker 0 returns to markpoint
		// and marker 1 becomes markpoint_sel.
		assertEquals(1, flipper.getDisplayedChild());
		LinearLayout ticks = (LinearLayout) ((Activity) flipper.getContext()).findViewById(R.id.tickmark);
		assertEquals(R.drawable.markpoint, shadowOf(ticks.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.markpoint_sel, shadowOf(ticks.getChildAt(1).getBackground()).getCreatedFromResId());
	}

	@Test
	public void debugLoginScreenOpens() {
		LoginDebugMode debug = Robolectric.buildActivity(LoginDebugMode.class).setup().get();
		assertEquals("登录", Host.texts(debug.getWindow().getDecorView()).get(0));
	}
}
