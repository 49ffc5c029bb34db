/*
 * Robolectric tests of the main screen reached by unlocking a numeric lock. setUp creates files on
 * the card, seeds the lock and keeps the group activity and its SlideMenu. Each pane is an
 * activity embedded in the group, found through its LocalActivityManager, and its texts are read
 * with Host.texts. swipe feeds synthetic touches to the menu to move between panes, and the tests
 * check menu state, pane texts, lock bars, Back handling in folders and what the settings items
 * start.
 */
package com.solnomex.gallery.lock;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.renribex.slidemenu.SlideMenu;
import com.renribex.slidemenudemo.activitygroup.ContentActivity;
import com.renribex.slidemenudemo.activitygroup.PrimaryActivity;
import com.renribex.slidemenudemo.activitygroup.SecondaryActivity;
import com.renribex.slidemenudemo.activitygroup.SlideMenuWithActivityGroup;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

/** The main screen (folders, panes, lock bar, Back) and the seven settings items. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Folder under Host.SDCARD whose subfolders the locked panes list: Pics under Locked Images,
	 * Clips under Locked Videos.
	 */
	private static final String LOCKED = "Android/data/gallerylockNew/";
	private SlideMenuWithActivityGroup group;
	private SlideMenu menu;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		Host.clearSdCard();
		// One image folder, one video folder and one locked image folder, so the panes have
		// something to list.
		media("Pictures/a.jpg", "Movies/b.mp4", LOCKED + "Pics/x.jpg");
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		prefs.edit().putBoolean("com.allyzone.firstRun", true).putString("type", "1").putString("password", "1234")
				.commit();
		group = (SlideMenuWithActivityGroup) Host.unlockToMainScreen();
		menu = (SlideMenu) group.findViewById(R.id.slideMenu);
	}

	@Test
	public void unlockedMainScreenShowsSdFolders() {
		// 1 is SlideMenu.STATE_CLOSE: the content pane with the card's folders is shown.
		assertEquals(1, menu.getCurrentState());
		assertTrue(texts(ContentActivity.class).containsAll(asList("Pictures", "Movies")));
	}

	@Test
	public void swipeRightShowsLockedImagesAndSwipeLeftFromContentLockedVideos() throws Exception {
		// Swipe right opens the left menu (state 2), swipe left closes it (1), and a second swipe
		// left opens the right menu (4).
		media(LOCKED + "Clips/y.mp4");
		swipe(150);
		assertEquals(2, menu.getCurrentState());
		assertEquals(asList("Locked Images", "Pics"), texts(PrimaryActivity.class));
		swipe(-150);
		assertEquals(1, menu.getCurrentState());
		assertTrue(texts(PrimaryActivity.class).isEmpty());
		swipe(-150);
		assertEquals(4, menu.getCurrentState());
		assertEquals(asList("Locked Videos", "Clips"), texts(SecondaryActivity.class));
	}

	@Test
	public void lockButtonShowsLockBarOfPaneShown() {
		// Each pane's lock bar starts hidden and appears when the group's universal lock is tapped
		// while that pane is shown.
		assertLockBar(ContentActivity.class, R.id.content_lock_unlock);
		swipe(150);
		assertLockBar(PrimaryActivity.class, R.id.primary_lock_unlock);
		swipe(-150);
		swipe(-150);
		assertLockBar(SecondaryActivity.class, R.id.secondry_lock_unlock);
	}

	@Test
	public void backInOpenFolderGoesBackToFolderListOfPaneShown() throws Exception {
		media(LOCKED + "Clips/y.mp4");
		assertBackClosesFolder(ContentActivity.class, R.id.main_activity_layout, SDFileOfFolder.class,
				AllSDFolderFrag.class);
		swipe(150);
		assertBackClosesFolder(PrimaryActivity.class, R.id.primary_activity_layout, LockImageFileFragment.class,
				LockedImageFolderFragment.class);
		swipe(-150);
		swipe(-150);
		assertBackClosesFolder(SecondaryActivity.class, R.id.secondary_activity_layout, LockedVideoFileFragment.class,
				LockedVideoFragment.class);
		assertFalse(group.isFinishing());
	}

	@Test
	public void refreshItemsReloadsContentPane() throws Exception {
		media("Camera/c.png");
		// A folder made after unlocking appears only after Refresh Items.
		assertFalse(texts(ContentActivity.class).contains("Camera"));
		Host.setting(group, "Refresh Items");
		assertTrue(texts(ContentActivity.class).contains("Camera"));
	}

	@Test
	public void lockTypeStartsTheSetterOfEachChoice() {
		// Positions 0, 1 and 2 map to these setters in order; the pattern one must also be started
		// for result from the group, with the create action.
		Class<?>[] setters = { SetTextPassword.class, SetPassword.class, LockPatternActivity.class };
		for (int which = 0; which < 3; which++) {
			Host.setting(group, "Lock Type");
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(asList("TextPassword", "Numeric", "Pattern"), asList(shadowOf(dialog).getItems()));
			shadowOf(dialog).clickOnItem(which);
			Host.idle();
			assertFalse(dialog.isShowing());
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(setters[which].getName(), started.getComponent().getClassName());
			if (which == 2) {
				assertEquals(LockPatternActivity.ACTION_CREATE_PATTERN, started.getAction());
				assertEquals(started, shadowOf(group).getNextStartedActivityForResult().intent);
			}
		}
	}

	@Test
	public void changePatternSavesCreatedPatternOnlyOnOk() {
		Host.setting(group, "Change Pattern");
		Activity pattern = Host.next();
		// Backing out returns no pattern, so type stays "1" and none is saved; cells 1, 2, 3, 6
		// confirmed twice then save "1236" and type "2".
		pattern.onBackPressed();
		Host.returnResult(group, pattern);
		assertEquals("1", prefs.getString("type", null));
		assertNull(prefs.getString("patternlock", null));

		Host.setting(group, "Change Pattern");
		pattern = Host.next();
		assertEquals(LockPatternActivity.ACTION_CREATE_PATTERN, pattern.getIntent().getAction());
		for (int round = 0; round < 2; round++) {
			for (String tag : new String[] { "cell1", "cell2", "cell3", "cell6", "confirm" }) {
				Host.click(pattern.getWindow().getDecorView().findViewWithTag(tag));
			}
		}
		Host.returnResult(group, pattern);
		assertEquals("1236", prefs.getString("patternlock", null));
		assertEquals("2", prefs.getString("type", null));
	}

	@Test
	public void changePasswordOpensSetPasswordWithBackAllowed() {
		Host.setting(group, "Change Password");
		Activity setPassword = Host.next();
		assertEquals(SetPassword.class, setPassword.getClass());
		// With the change extra set, Back must finish the screen.
		assertNotNull(setPassword.getIntent().getStringExtra("change"));
		setPassword.onBackPressed();
		assertTrue(setPassword.isFinishing());
	}

	@Test
	public void rateOpensStorePageOfTheApp() {
		Host.setting(group, "Rate");
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		// Rate must open a view intent for the store page of the app's own package.
		assertEquals("market://details?id=com.solnomex.gallery.lock", started.getDataString());
	}

	/**
	 * Creates an empty file, with its folders, for each path; createNewFile gives false for an
	 * existing file, failing the test.
	 */
	private static void media(String... paths) throws Exception {
		for (String path : paths) {
			File file = new File(Host.SDCARD, path);
			file.getParentFile().mkdirs();
			assertTrue(file.createNewFile());
		}
	}

	/**
	 * Pane activity of the group found under its class name as id; the cast needs a
	 * FragmentActivity.
	 */
	private FragmentActivity pane(Class<?> type) {
		return (FragmentActivity) group.getLocalActivityManager().getActivity(type.getName());
	}

	private List<String> texts(Class<?> type) {
		return Host.texts(pane(type).getWindow().getDecorView());
	}

	/** A horizontal swipe of dx pixels across the middle of the slide menu. */
	private void swipe(int dx) {
		// For dx 150: down at x 85, ten moves of 15 pixels to 235, up at 235 after 110 ms, at half
		// the menu height. dx -150 runs from 235 to 85.
		long t = SystemClock.uptimeMillis();
		float x = 160 - dx / 2f, y = menu.getHeight() / 2f;
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y, 0));
		}
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y, 0));
		Host.idle();
	}

	private void assertLockBar(Class<?> type, int bar) {
		assertEquals(View.GONE, pane(type).findViewById(bar).getVisibility());
		Host.click(group, R.id.universal_lock);
		assertEquals(View.VISIBLE, pane(type).findViewById(bar).getVisibility());
	}

	private void assertBackClosesFolder(Class<?> type, int container, Class<?> files, Class<?> folders) {
		FragmentActivity pane = pane(type);
		// Tapping the folder icon shows the files fragment. Back is sent to the group as a down
		// and up pair, and the pane must then show its folder list with an empty back stack.
		Host.click(pane.findViewById(R.id.folder_icon));
		assertTrue(files.isInstance(pane.getSupportFragmentManager().findFragmentById(container)));
		group.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		group.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Host.idle();
		assertTrue(folders.isInstance(pane.getSupportFragmentManager().findFragmentById(container)));
		assertEquals(0, pane.getSupportFragmentManager().getBackStackEntryCount());
	}
}
