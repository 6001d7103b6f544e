/*
 * Runs the Android side of the app under Robolectric for the launcher and tests. Everything works
 * through the main looper and two static lists that all callers share. open builds an activity
 * through its full lifecycle and then starts any services the app queued. started drains the
 * activity queue into a backlog so that intents it did not match can still be found by later
 * calls. await and idle advance the looper while background threads answer. stopServices resets
 * both lists between runs. screen prints what the screen shows and renders the decor view to a
 * PNG.
 */
package com.renrirex.iplat4mandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part, Android's role under Robolectric, for the launcher and the tests: it points the
 * app at a server, starts the services the app asks for, opens the activities it starts as
 * Android would, idles the main looper while worker threads answer, and prints and saves what a
 * screen shows. No job's logic lives here.
 */
public class Host {

	/**
	 * Started-activity intents taken from the shadow queue but not yet claimed by started(), so a
	 * lookup for one class does not lose intents meant for a later lookup.
	 */
	private static final List<Intent> started = new ArrayList<Intent>();
	/**
	 * Controllers of every service built by startServices; stopServices destroys them and empties
	 * the list.
	 */
	private static final List<ServiceController<?>> services = new ArrayList<ServiceController<?>>();

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Sets the app's own server-address setting (what ServiceConfigActivity writes). */
	public static void useServer(String address) {
		// commit writes synchronously, so the setting is in place before the app starts and reads
		// it.
		app().getSharedPreferences("CURRENT_SERVICE_CONFIG", 0).edit().putString("URL", address).commit();
	}

	/** Idles the main looper until the condition holds, for at most 20 s. */
	public static boolean await(Callable<Boolean> condition) {
		// Fixed 20-second deadline; await reports false instead of throwing when it passes.
		long end = System.currentTimeMillis() + 20000;
		try {
			while (true) {
				// Idling comes before each check, so work already posted to the main thread is run
				// before the condition is first tested.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call())
					return true;
				if (System.currentTimeMillis() > end)
					return false;
				// Sleeping lets worker threads make progress between polls instead of spinning.
				Thread.sleep(20);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs what the main looper has been handed. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts (create and start command) each explicit service the app asked to start. */
	public static void startServices() throws Exception {
		Intent intent;
		// Each call to getNextStartedService removes that intent from the shadow queue, so every
		// requested service is started once.
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			// Implicit intents have no component to resolve to a class, so they are skipped.
			if (intent.getComponent() != null) {
				Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
				// create then onStartCommand with flags 0 and start id 1, the order Android uses
				// for a fresh start.
				services.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1));
			}
		}
	}

	/** Destroys the services started, as Android does when the app's process ends. */
	public static void stopServices() {
		for (ServiceController<?> service : services)
			service.destroy();
		// Clearing the started backlog here too means the next run sees no intents left over from
		// this one.
		services.clear();
		started.clear();
	}

	/** Waits for the app to start an activity of the class, or of any class when cls is null. */
	public static Intent started(final Class<?> cls) {
		// A one-element array, because the anonymous Callable can only capture final locals.
		final Intent[] found = new Intent[1];
		await(new Callable<Boolean>() {
			public Boolean call() {
				Intent intent;
				// Moves everything newly started into the shared backlog before searching it.
				while ((intent = shadowOf(app()).getNextStartedActivity()) != null)
					started.add(intent);
				for (Intent i : started) {
					if (cls == null || (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()))) {
						found[0] = i;
						// Removing inside the for-each is safe only because the method returns
						// right after.
						started.remove(i);
						return true;
					}
				}
				return false;
			}
		});
		// Stays null when nothing matched within await's 20 seconds.
		return found[0];
	}

	/** Opens (create, start, resume) the activity the intent names, as Android would. */
	public static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs create, start, postCreate, resume and visible, so the activity is fully shown
		// when returned.
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		// Services requested during the activity's creation are started right away, as they would
		// be on a device.
		startServices();
		return activity;
	}

	/** Waits for the app to start an activity of the class and opens it. */
	public static <T extends Activity> T open(Class<T> cls) throws Exception {
		Intent intent = started(cls);
		// Turns a timeout into a named test failure instead of a null pointer later.
		if (intent == null)
			throw new AssertionError(cls.getSimpleName() + " was not started");
		return cls.cast(open(intent));
	}

	/** The texts a view tree shows, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// Hidden views and empty texts are left out; for example a GONE label adds nothing, while
		// its visible siblings keep their depth-first order.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}

	/** Shows the views as they stand once their animations have run. */
	private static void endAnimations(View view) {
		view.clearAnimation();
		view.jumpDrawablesToCurrentState();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				endAnimations(((ViewGroup) view).getChildAt(i));
	}

	/** Prints what the screen shows (texts, latest dialog, latest toast) and saves it as a PNG. */
	public static void screen(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
		System.out.println("   texts: " + texts(root));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("   dialog: " + texts(dialog.getWindow().getDecorView())
					+ (dialog instanceof AlertDialog ? " " + shadowOf((AlertDialog) dialog).getMessage() : ""));
		}
		if (ShadowToast.getLatestToast() != null)
			System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
		// A window that was never laid out has width 0 and would give an empty bitmap, so it is
		// measured and laid out at 320 by 480.
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 320, 480);
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap)); // the first frame starts the layout animations
		// Ending animations after the first frame makes the second draw show the final state
		// rather than a mid-animation frame.
		endAnimations(root);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		// target/screens may not exist yet.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		// The stream is closed only on success; a compress failure leaves the exception to the
		// caller.
		out.close();
		System.out.println("   saved: " + file);
	}
}
