/*
 * Runs the signed-in portal against a PushServer and a CalendarProvider besides the MbsServer
 * rule. A pushed lock command must lock the device through the active device admin; calendar sync
 * must insert the user's entries with reminders, add nothing on a second pass, stop on interrupt
 * and end with the portal; a failed server answer must show the network message. syncThreads finds
 * sync loops by scanning every thread's stack for syncCalendar, so threads can be compared before
 * and after the portal opens.
 */
package com.renrirex.iplat4mandroid.mdm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;

import com.renrirex.iplat4mandroid.Host;
import com.renrirex.iplat4mandroid.StandInServer;
import com.renrirex.iplat4mandroid.calendarsync.CalendarSync;
import com.renrirex.iplat4mandroid.mdm.client.DeviceAdminSample;
import com.renrirex.iplat4mandroid.stubs.CalendarProvider;
import com.renrirex.iplat4mandroid.stubs.PushServer;
import com.renrirex.iplat4mandroid.ui.Steps;
import com.renrirex.iplat4mandroid.ui.view.MainTabActivity;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushAndCalendarTest {

	@Rule
	public StandInServer mbs = new StandInServer();
	private PushServer push;
	private CalendarProvider calendar;

	@Before
	public void start() throws Exception {
		// Fixed port 5222, unlike the MbsServer's free port.
		push = PushServer.start(5222);
		// Registered under the com.android.calendar authority; table() exposes the rows the sync
		// inserts.
		calendar = Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
	}

	@After
	public void stop() throws Exception {
		push.stop();
	}

	private static long local(int year, int month, int day, int hour, int minute) {
		Calendar time = Calendar.getInstance();
		// clear() zeroes every field, milliseconds included, so results match exactly; month is
		// converted from 1-based.
		time.clear();
		time.set(year, month - 1, day, hour, minute, 0);
		return time.getTimeInMillis();
	}

	@Test
	public void aPushedLockLocksTheDeviceAndOtherTextIsNoCommand() throws Exception {
		Activity portal = Steps.portal("alice", "alice123");
		DevicePolicyManager dpm = (DevicePolicyManager) portal.getSystemService(Context.DEVICE_POLICY_SERVICE);
		// An active admin is set so the pushed lock can go through DevicePolicyManager.
		shadowOf(dpm).setActiveAdmin(new ComponentName(portal, DeviceAdminSample.DeviceAdminSampleReceiver.class));
		// Waits until the app's push client has connected before pushing.
		assertTrue(Steps.until(new Callable<Boolean>() {
			public Boolean call() {
				return push.clients() == 1;
			}
		}));
		final KeyguardManager keyguard = (KeyguardManager) portal.getSystemService(Context.KEYGUARD_SERVICE);
		// Plain text goes first; only the marked command may lock the device.
		push.push("hello");
		push.push("@IPLAT4MANDROID_CLOUD_MDM_LOCKDEVICE@");
		assertTrue(Steps.until(new Callable<Boolean>() {
			public Boolean call() {
				return keyguard.isKeyguardLocked();
			}
		}));
		// The lock must not trigger a wipe.
		assertEquals(0, shadowOf(dpm).getWipeCalledTimes());
		// setMDM returns 0 for text that is no command.
		assertEquals(0, DeviceAdminSample.getDeviceAdminSampleInstance().setMDM("hello"));
	}

	/** The threads running the calendar sync loop. */
	private static Set<Thread> syncThreads() {
		Set<Thread> threads = new HashSet<Thread>();
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement frame : thread.getValue())
				if (frame.getMethodName().equals("syncCalendar"))
					threads.add(thread.getKey());
		return threads;
	}

	@Test
	public void signedInUsersEntriesGoIntoTheCalendarWithReminders() throws Exception {
		// Sync threads already running, excluded later when finding the portal's own.
		Set<Thread> before = syncThreads();
		MainTabActivity tabs = (MainTabActivity) Host.open(Steps.signedIn("alice", "alice123"));
		// The portal runs as a tab inside MainTabActivity's LocalActivityManager.
		final Activity portal = tabs.getLocalActivityManager().getActivity("PortalActivity");
		final List<ContentValues> events = calendar.table("events");
		assertTrue(Steps.until(new Callable<Boolean>() {
			public Boolean call() {
				// Two reminders mean both entries have been synced.
				return calendar.table("reminders").size() == 2;
			}
		}));
		assertEquals("周例会", events.get(0).getAsString("title"));
		assertEquals("1", events.get(0).getAsString("calendar_id"));
		// Start and end are compared in local time as built by local().
		assertEquals(local(2026, 12, 18, 9, 30), (long) events.get(0).getAsLong("dtstart"));
		assertEquals(local(2026, 12, 18, 10, 30), (long) events.get(0).getAsLong("dtend"));
		ContentValues reminder = calendar.table("reminders").get(0);
		assertEquals(events.get(0).getAsLong("_id"), reminder.getAsLong("event_id"));
		// The reminder points at its event's _id and is set 30 minutes ahead.
		assertEquals(30, (int) reminder.getAsInteger("minutes"));
		assertTrue(Steps.toastShown("已同步完成 2 条新的日程"));

		// an entry from the 21st to the 22nd ends one day later, on the 23rd
		assertEquals(local(2026, 12, 21, 8, 0), (long) events.get(1).getAsLong("dtstart"));
		assertEquals(local(2026, 12, 23, 18, 0), (long) events.get(1).getAsLong("dtend"));

		// the next pass over the same month adds nothing, and an interrupt ends the loop
		Thread pass = new Thread(new Runnable() {
			public void run() {
				// The pass gets its own Looper like the portal's sync; interrupting right after
				// start must end the loop within the join timeout.
				Looper.prepare();
				new CalendarSync(portal).syncCalendar();
				Looper.loop();
			}
		});
		pass.start();
		pass.interrupt();
		pass.join(20000);
		assertFalse(pass.isAlive());
		// Still two events: entries already in the calendar are not added again.
		assertEquals(2, events.size());

		// the portal's own sync ends with the portal
		Set<Thread> portalSync = syncThreads();
		// Threads in syncCalendar that were not there before belong to the portal; there must be
		// exactly one.
		portalSync.removeAll(before);
		assertEquals(1, portalSync.size());
		// Destroying the portal tab must end its sync thread.
		tabs.getLocalActivityManager().destroyActivity("PortalActivity", true);
		for (Thread thread : portalSync) {
			thread.join(20000);
			assertFalse(thread.isAlive());
		}
	}

	@Test
	public void aFailedAnswerShowsTheNetworkMessage() throws Exception {
		Activity portal = Steps.portal("alice", "alice123");
		// Stopping the server makes the sync's call fail.
		mbs.server.stop();
		// The server call is made directly, outside the sync loop.
		new CalendarSync(portal).callServiceSync();
		assertTrue(Steps.toastShown("当前网络状况不佳！请稍候再试！"));
	}
}
