/*
 * Robolectric tests of the app's start-up path: the splash screen, its server status callback, the
 * login form, sign-in and the ctwap network case. Every test runs with the StandInServer rule mbs
 * and drives screens through the Steps helpers. Activity launches are read back with Host.started.
 * The tests also check static state that lives outside any one activity: EiService's bound
 * service, ExitApplication.isMBSLoggedin, the UserSession singleton and APNManager.isCTWAP. Any
 * test that changes such a flag must put it back, because the next test sees the same value.
 */
package com.renrirex.iplat4mandroid.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.Host;
import com.renrirex.iplat4mandroid.StandInServer;
import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.common.constant.PromptConstant;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.core.ei.service.APNManager;
import com.renrirex.iplat4mandroid.core.ei.service.EiService;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.ui.view.LoginFragment;
import com.renrirex.iplat4mandroid.ui.view.MainTabActivity;
import com.renrirex.iplat4mandroid.ui.view.login.ExitApplication;
import com.renrirex.iplat4mandroid.ui.view.login.Login;
import com.renrirex.iplat4mandroid.ui.view.login.SplashScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Rule
	public StandInServer mbs = new StandInServer();

	@Test
	public void splashShowsVersionStartsServiceAndOpensLogin() throws Exception {
		// The version name is written into the shadow package info before the launch, because the
		// splash reads it while it is created. The label is expected to be that name with a "v"
		// prefix, so "2.3.4" shows as "v2.3.4".
		shadowOf(Host.app().getPackageManager()).getInternalMutablePackageInfo(Host.app().getPackageName()).versionName = "2.3.4";
		SplashScreen splash = Steps.launch();
		assertEquals("v2.3.4", ((TextView) splash.findViewById(R.id.versionNumber)).getText().toString());
		// The splash must have bound the EiService and opened Login, and it must be finishing, so
		// that the back key does not return to it.
		assertNotNull(EiService.getBoundService());
		assertNotNull(Host.started(Login.class));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashWithServerDownToastsAndOpensLogin() throws Exception {
		// The server is stopped before the launch. Login must still open, and the failure must
		// only show as a toast.
		mbs.server.stop();
		Steps.launch();
		assertNotNull(Host.started(Login.class));
		assertEquals("检修服务异常!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theLoginFormGoesIntoAContainerToo() throws Exception {
		Steps.launch();
		// A bare FragmentActivity hosts the LoginFragment. This checks that the form inflates
		// outside Login. executePendingTransactions runs the commit at once, so the button can be
		// found on the next line.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LoginFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		assertNotNull(host.findViewById(R.id.login_btn_login));
	}

	@Test
	public void checkStatusOutcomes() throws Exception {
		SplashScreen splash = Steps.launch();
		// The Login launch that the splash made is read here and not used, so only the dialogs and
		// text produced by the callbacks below are checked.
		Host.started(Login.class);
		// The same EiInfo is reused, and each step only changes appStatus. Status 1 with no
		// appStatus gives the service error message, appStatus -3 gives the timeout message, and
		// -7 gives NETWORK_ERROR.
		EiInfo info = new EiInfo();
		info.setStatus(1);
		splash.CheckStatusCallback(info);
		assertEquals("检修服务异常!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		info.set("appStatus", -3);
		splash.CheckStatusCallback(info);
		assertEquals("检修服务超时!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		info.set("appStatus", -7);
		splash.CheckStatusCallback(info);
		assertEquals(PromptConstant.NETWORK_ERROR, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// With appStatus 2 no dialog is checked. Instead the checkStatus_notice string must be the
		// first text in the splash window.
		info.set("appStatus", 2);
		splash.CheckStatusCallback(info);
		assertEquals(Host.app().getString(R.string.checkStatus_notice), Host.texts(splash.getWindow().getDecorView()).get(0));
	}

	@Test
	public void loginShowsNoticeStripsSpacesAndResets() throws Exception {
		Login login = Steps.login();
		assertEquals("系统将于本周六22:00至24:00升级维护，请提前保存工作。",
				((TextView) login.findViewById(R.id.notice_info)).getText().toString());
		EditText account = (EditText) login.findViewById(R.id.login_edit_account);
		EditText password = (EditText) login.findViewById(R.id.login_edit_pwd);
		// The account field drops spaces as they are typed, so " al ice " is read back as "alice".
		// The reset button must then empty both fields.
		account.setText(" al ice ");
		password.setText("x");
		assertEquals("alice", account.getText().toString());
		login.findViewById(R.id.login_btn_reset).performClick();
		assertEquals("", account.getText().toString());
		assertEquals("", password.getText().toString());
	}

	@Test
	public void signInOpensMainTabs() throws Exception {
		// A good sign-in opens the main tabs, sets the static logged-in flag and fills the session
		// with the user name the server returned.
		Steps.signIn(Steps.login(), "alice", "alice123");
		assertNotNull(Host.started(MainTabActivity.class));
		assertTrue(ExitApplication.isMBSLoggedin);
		assertEquals("张三", UserSession.getUserSession().getUserName());
	}

	@Test
	public void wrongPasswordOrUserShowsItsMessageAndStays() throws Exception {
		Login login = Steps.login();
		// A wrong password and an unknown user each have their own toast. After both attempts no
		// activity may have been started.
		Steps.signIn(login, "alice", "wrong");
		assertTrue(Steps.toastShown(PromptConstant.INVALID_PWD));
		Steps.signIn(login, "nobody", "x");
		assertTrue(Steps.toastShown(PromptConstant.INVALID_USER));
		assertNull(shadowOf(Host.app()).getNextStartedActivity());
	}

	@Test
	public void ctwapNetworkShowsTheSwitchPicture() throws Exception {
		Login login = Steps.login();
		// A connected mobile NetworkInfo with extra info "ctwap" is made the active network.
		// Signing in on it must then show the dialog that explains how to switch the network type.
		NetworkInfo ctwap = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(ctwap).setExtraInfo("ctwap");
		shadowOf((ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ctwap);
		try {
			Steps.signIn(login, "alice", "alice123");
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("请参照图示切换网络类型：", shadowOf(dialog).getTitle());
		} finally {
			// isCTWAP is a static flag. It is cleared in finally so that later tests start on a
			// normal network whether or not the assert passed.
			APNManager.isCTWAP = false;
		}
	}
}
