package com.renrirex.iplat4mandroid;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.core.ei.agent.AbstractEiServiceAgent;
import com.renrirex.iplat4mandroid.stubs.CalendarProvider;
import com.renrirex.iplat4mandroid.stubs.MbsServer;
import com.renrirex.iplat4mandroid.ui.view.MainTabActivity;
import com.renrirex.iplat4mandroid.ui.view.login.ExitApplication;
import com.renrirex.iplat4mandroid.ui.view.login.Login;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program: the MBS stand-in, the app's server setting pointed at it, then the app's
 * launcher activity under Robolectric, following the services and activities the app starts.
 * Each screen reached is printed and saved under target/screens/. With -Dlogin.user and
 * -Dlogin.password it signs in on the login screen and goes on to the main tabs. With -Dopen it then
 * opens that activity by a plain explicit intent, as another app would, and shows it once its
 * service answer is in.
 *
 *   mvn -q test -Dtest=Launcher [-Dlogin.user=alice -Dlogin.password=alice123] [-Dmbs.port=8080]
 *       [-Dopen=com.renrirex.iplat4mandroid.ui.view.TemplateActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void run() throws Exception {
		// The port comes from the mbs.port system property, falling back to 0 when it is unset.
		MbsServer server = MbsServer.start(Integer.getInteger("mbs.port", 0));
		System.out.println("MBS stand-in on http://" + server.address() + "/");
		// Must precede start(), since the app reads the server address from this setting as it
		// starts.
		Host.useServer(server.address());
		// Registers the stub provider under the com.android.calendar authority, so the app's
		// queries to that authority reach it.
		Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
		start();

		String open = System.getProperty("open");
		if (open == null)
			return;
		// A bare explicit intent with no extras, like one sent by another app.
		Activity screen = Host.open(new Intent().setClassName(Host.app(), open));
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				// Polls until no live thread has a class declared inside AbstractEiServiceAgent,
				// meaning no service call is still in flight.
				for (Thread thread : Thread.getAllStackTraces().keySet())
					if (thread.getClass().getEnclosingClass() == AbstractEiServiceAgent.class && thread.isAlive())
						return false;
				return true;
			}
		});
		// One more idle delivers callbacks the finished threads posted to the main looper.
		Host.idle();
		Host.screen(screen, "6-" + screen.getClass().getSimpleName());
	}

	/** The app's own start: splash, login and, with a user given, the main tabs. */
	private void start() throws Exception {
		Intent launch = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
		Activity screen = Host.open(launch);
		Host.screen(screen, "1-splash");

		// null means the splash started nothing within 20 seconds, so its later state is captured
		// instead.
		Intent next = Host.started(null);
		if (next == null) {
			Host.screen(screen, "1-splash-after-check");
			return;
		}
		screen = Host.open(next);
		// The notice view exists only on some screens; when present, its text is filled in
		// asynchronously, so the capture waits for it.
		final TextView notice = (TextView) screen.findViewById(R.id.notice_info);
		if (notice != null)
			Host.await(new Callable<Boolean>() {
				public Boolean call() {
					return notice.getText().length() > 0;
				}
			});
		Host.screen(screen, "2-" + screen.getClass().getSimpleName());

		String user = System.getProperty("login.user");
		// Login proceeds only on the Login screen and only when a user is given.
		if (!(screen instanceof Login) || user == null)
			return;
		((EditText) screen.findViewById(R.id.login_edit_account)).setText(user);
		((EditText) screen.findViewById(R.id.login_edit_pwd)).setText(System.getProperty("login.password", ""));
		screen.findViewById(R.id.login_btn_login).performClick();
		// Only MainTabActivity counts as success; any other activity started meanwhile stays in
		// Host's backlog.
		next = Host.started(MainTabActivity.class);
		if (next == null) {
			Host.screen(screen, "3-login-failed");
			return;
		}
		screen = Host.open(next);
		// The tab has loaded once either app list has entries.
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return !ExitApplication.getInstalledAppList().isEmpty() || !ExitApplication.getNewAppList().isEmpty();
			}
		});
		Host.screen(screen, "3-tab-installed-apps");
		// tabs and names are parallel arrays indexed together.
		int[] tabs = { R.id.maintab_radiobutton_newapps, R.id.maintab_radiobutton_me };
		String[] names = { "4-tab-new-apps", "5-tab-my-info" };
		for (int i = 0; i < tabs.length; i++) {
			screen.findViewById(tabs[i]).performClick();
			// Idling runs the tab switch before the capture.
			Host.idle();
			Host.screen(screen, names[i]);
		}
	}
}
