package com.solnomex.gallery.lock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part, as Android would do it: starts the launcher as a tap on the app icon does and
 * starts each activity that the app asks for.
 */
public final class Host {

	/** External storage of the tests: a fixed folder, since MoveFileToAnother keeps its paths. */
	public static final File SDCARD = new File("target/sdcard").getAbsoluteFile();

	private static boolean flagsPatched;

	private Host() {
	}

	/**
	 * At SDK 35 LocalActivityManager.startActivity fails in ActivityThread.performLaunchActivity
	 * while sandboxActivitySdkBasedContext is on: that flag answers false, every other call goes
	 * to the original flags.
	 */
	public static void prepare() {
		if (!flagsPatched) {
			final FeatureFlags original = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
			Object proxy = Proxy.newProxyInstance(FeatureFlags.class.getClassLoader(),
					new Class<?>[] { FeatureFlags.class }, (p, method, args) -> {
						if (method.getName().equals("sandboxActivitySdkBasedContext")) {
							return false;
						}
						return method.invoke(original, args);
					});
			ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", proxy);
			flagsPatched = true;
		}
		ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Empties the external storage folder. */
	public static void clearSdCard() {
		delete(SDCARD);
		SDCARD.mkdirs();
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/** Creates the launcher activity as a tap on the app icon does. */
	public static Activity launch() {
		prepare();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), Starter.class.getName());
		return startOrNull(intent);
	}

	/** Starts the activity that the app asked for last, or returns null when it asked for none. */
	public static Activity next() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = shadowOf(app).getNextStartedActivity();
		return intent == null ? null : startOrNull(intent);
	}

	@SuppressWarnings("unchecked")
	private static Activity startOrNull(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class
					.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/** Unlocks the saved numeric lock 1234 from the launcher and returns the main screen. */
	public static Activity unlockToMainScreen() {
		Activity starter = launch();
		for (int key : new int[] { R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btngo }) {
			click(starter, key);
		}
		return next();
	}

	/** Taps the main screen's settings button, then the popup item with this title; the popup closes. */
	public static void setting(Activity group, String title) {
		click(group, R.id.universal_setting);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ArrayList<View> found = new ArrayList<View>();
		popup.getContentView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
		click(found.get(0));
		assertFalse(popup.isShowing());
	}

	/** Hands the result of a finished activity to the activity that started it for a result. */
	public static void returnResult(Activity caller, Activity finished) {
		Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		idle();
	}

	/** Runs what the main thread has queued, timers of the next seconds included. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	public static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	public static void click(View view) {
		view.performClick();
		idle();
	}

	/** The texts of the visible text views under a view, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
