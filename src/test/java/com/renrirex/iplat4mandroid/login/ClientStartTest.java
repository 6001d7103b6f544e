/*
 * Plays a client app's launch activity calling StartUpHelper: without a session it hands over to
 * the base app or offers it for download; with a session from the portal's intent or from shared
 * preferences it builds a user session and service agent; the debug variant takes its user and
 * server from the intent. StartUpHelper keeps session, agent and debug mode in static fields, so
 * start() clears the first two and stop() resets debug mode and Constants.IPLAT4M.
 */
package com.renrirex.iplat4mandroid.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ViewFlipper;

import com.renrirex.iplat4mandroid.Host;
import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.StandInServer;
import com.renrirex.iplat4mandroid.common.constant.Constants;
import com.renrirex.iplat4mandroid.core.ei.service.EiService;
import com.renrirex.iplat4mandroid.core.uitls.StartUpHelper;
import com.renrirex.iplat4mandroid.stubs.CalendarProvider;
import com.renrirex.iplat4mandroid.ui.Steps;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** An activity of another app built on this one starts through StartUpHelper. */
@RunWith(RobolectricTestRunner.class)
public class ClientStartTest {

	@Rule
	public StandInServer mbs = new StandInServer();

	@Before
	public void start() throws Exception {
		shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Clearing the static session and agent makes each test begin like a newly launched
		// process.
		ReflectionHelpers.setStaticField(StartUpHelper.class, "userSession", null);
		StartUpHelper.setServiceAgentNull();
	}

	@After
	public void stop() {
		StartUpHelper.setDebugMode(false);
		Constants.IPLAT4M = "com.renrirex.iplat4mandroid";
	}

	private static Activity client(Intent intent) {
		// A plain Activity plays the client's screen; only its intent matters.
		return Robolectric.buildActivity(Activity.class, intent).setup().get();
	}

	@Test
	public void withoutASessionTheBaseAppIsLaunchedWithThePackageName() {
		Activity client = client(new Intent().putExtra("packageName", "com.example.oa"));
		// With no session start() returns -1, launches the base app with the client's package name
		// and finishes the client.
		assertEquals(-1, StartUpHelper.getStartUpHelper(client).start());
		Intent base = Host.started(null);
		assertEquals("com.renrirex.iplat4mandroid", base.getComponent().getPackageName());
		assertEquals("com.example.oa", base.getStringExtra("packageName"));
		assertTrue(client.isFinishing());
	}

	@Test
	public void anAbsentBaseAppIsOfferedForDownload() {
		Activity client = client(new Intent().putExtra("MbsAppCode", "com.example.base")
				.putExtra("MbsUpdateUrl", "http://" + "127.0.0.1/apk/base.apk"));
		// No session and an uninstalled base app named in the intent, so start() shows the
		// download offer.
		StartUpHelper.getStartUpHelper(client).start();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("基座程序未安装，是否下载基座程序?", shadowOf(offer).getMessage());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets pending work finish before the started intent is read.
		Host.idle();
		// Accepting starts an intent whose data is the update URL.
		assertEquals("http://127.0.0.1/apk/base.apk", Host.started(null).getDataString());
	}

	@Test
	public void aClientLaunchedByThePortalChecksItsVersionAtThePortalsServer() throws Exception {
		// Signing in to the portal starts calendar sync, so a provider is registered under
		// com.android.calendar.
		Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
		Steps.install("com.example.oa");
		ViewFlipper pages = (ViewFlipper) Steps.portal("alice", "alice123").findViewById(R.id.appviews);
		Steps.clickApp((GridView) pages.getChildAt(0), "com.example.oa");
		Intent launched = Host.started(null);
		Host.stopServices(); // the client's own process has no EiService
		assertNull(EiService.getBoundService());
		// The client receives the extras the portal put in its launch intent, which carry the
		// session.
		Activity client = client(new Intent().putExtras(launched));
		StartUpHelper helper = StartUpHelper.getStartUpHelper(client);
		assertEquals("alice", helper.getUserSession().getUserId());
		assertNotNull(helper.getServiceAgent());
		// With a session start() returns -2; the version check then runs in the background, so the
		// test polls for its dialog.
		assertEquals(-2, helper.start());
		assertTrue(Steps.until(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && shadowOf(dialog).getMessage().toString().startsWith("发现新版本");
			}
		}));
		// The message ends with the new version's feature text from the server.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("新特性：新增日程同步"));
	}

	@Test
	public void theSessionIsReadFromTheSharedPreferencesToo() throws Exception {
		// Session values written to the preference file StartUpHelper reads when the intent
		// carries none.
		Host.app().getSharedPreferences("iplat4mandroid_userSession", 0).edit().putString("userId", "bob")
				.putString("userName", "李四").putString("encryptKey", "k").commit();
		// a client built for a newer system, in its own process where the file is not loaded yet
		Host.app().getApplicationInfo().targetSdkVersion = 24;
		// Clearing the static cache sends the next read to the file.
		ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
		// The intent is empty, so both the user name and the agent's key must come from the
		// preferences.
		StartUpHelper helper = StartUpHelper.getStartUpHelper(client(new Intent()));
		assertEquals("李四", helper.getUserSession().getUserName());
		assertEquals("k", helper.getServiceAgent().httpAgent.getEncryptKey());
	}

	@Test
	public void theDebugVariantTakesItsUserFromTheIntent() {
		Intent intent = new Intent().putExtra("debugModeUserId", "alice").putExtra("AgentType", "MBS")
				.putExtra("MbsHttpURLString", "http://" + mbs.server.address() + "/iPlatMBS/AgentService");
		// The second argument true selects the debug variant, which sets the static debug mode.
		StartUpHelper helper = StartUpHelper.getStartUpHelper(client(intent), true);
		assertTrue(StartUpHelper.getDebugMode());
		assertEquals("alice", helper.getUserSession().getUserId());
		// The key asserted is the same value AgentTest sets before signing in.
		assertEquals("0123456789abcdef", helper.getServiceAgent().httpAgent.getEncryptKey());
	}
}
