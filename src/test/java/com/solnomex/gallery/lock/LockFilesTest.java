/*
 * Drives the whole app through Robolectric: each test starts from a fresh fixed storage folder,
 * saves a numeric lock of 1234, unlocks from the launcher and takes the three panes out of the
 * activity group. Files are written with their own relative path as content, so reading a moved
 * file proves where it came from. The helpers work on grid cells: cells lays the window out so
 * every adapter item has a view, and tick, open and bar tap a cell's ticker, its icon and the
 * pane's lock bar buttons as a user would.
 */
package com.solnomex.gallery.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renribex.slidemenudemo.activitygroup.ContentActivity;
import com.renribex.slidemenudemo.activitygroup.PrimaryActivity;
import com.renribex.slidemenudemo.activitygroup.SecondaryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Browse the SD folders, lock files or folders, unlock locked images and videos. */
@RunWith(RobolectricTestRunner.class)
public class LockFilesTest {

	private static final File SD = Host.SDCARD;
	/** MoveFileToAnother.Destination, read after Host.prepare() has set external storage. */
	private File LOCKED;
	private ActivityGroup group;
	private ContentActivity content;
	private PrimaryActivity images;
	private SecondaryActivity videos;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		Host.clearSdCard();
		LOCKED = new File(MoveFileToAnother.Destination);
		// Pics mixes two images with a text file; two folders named Camera sit under different
		// parents; DCIM holds no media directly and Docs holds none, so neither is listed.
		for (String path : new String[] { "Pics/a.jpg", "Pics/b.png", "Pics/note.txt", "DCIM/Camera/c.jpg",
				"DCIM/Camera/e.mp4", "Phone/Camera/d.jpg", "Movies/v.mp4", "Movies/w.3gp", "Docs/readme.txt" }) {
			write(new File(SD, path), path);
		}
		// A file written straight into the store has no saved original path, which the restore
		// test relies on.
		write(new File(LOCKED, "Old/z.jpg"), "z");
		// Type "1" selects the numeric keypad, and the password matches the keys
		// Host.unlockToMainScreen presses.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("com.allyzone.firstRun", true).putString("type", "1").putString("password", "1234")
				.commit();
		openMainScreen();
	}

	private void openMainScreen() {
		group = (ActivityGroup) Host.unlockToMainScreen();
		String panes = "com.renribex.slidemenudemo.activitygroup.";
		// The group registers each pane under its full class name.
		content = (ContentActivity) pane(panes + "ContentActivity");
		images = (PrimaryActivity) pane(panes + "PrimaryActivity");
		videos = (SecondaryActivity) pane(panes + "SecondaryActivity");
	}

	@Test
	public void contentPaneListsMediaFoldersOpensOneAndCancelGoesBack() {
		// Names are sorted because listing order comes from the file system; Camera appears twice,
		// once for DCIM/Camera and once for Phone/Camera.
		assertEquals(Arrays.asList("Camera", "Camera", "Movies", "Pics"), names(content, R.id.sdcardfolder));
		open(content, R.id.sdcardfolder, "Pics");
		assertEquals("Pics", text(content, R.id.folder_header));
		// Only a.jpg and b.png get cells; note.txt is not media.
		assertEquals(2, cells(content, R.id.sdcardfolderimage).size());
		assertNull(content.findViewById(R.id.sdcardfolder));
		// Cancel in the file view goes back to the folder list.
		bar(content, R.id.bar_cancel);
		assertNull(content.findViewById(R.id.folder_header));
		assertEquals(Arrays.asList("Camera", "Camera", "Movies", "Pics"), names(content, R.id.sdcardfolder));
	}

	@Test
	public void lockOfTickedFilesMovesThemIntoTheLockedFolder() throws Exception {
		open(content, R.id.sdcardfolder, "Pics");
		// Which file takes cell 0 is not fixed, so the test finds the locked one and derives the
		// one kept.
		tickCell(content, R.id.sdcardfolderimage, 0);
		bar(content, R.id.bar_lock);
		List<String> locked = list(new File(LOCKED, "Pics"));
		assertEquals(1, locked.size());
		String kept = locked.get(0).equals("a.jpg") ? "b.png" : "a.jpg";
		assertEquals(Arrays.asList(kept, "note.txt"), list(new File(SD, "Pics")));
		assertEquals("Pics/" + locked.get(0), read(new File(LOCKED, "Pics/" + locked.get(0))));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(SD.getAbsolutePath()));
		// Pics still holds one image, so it stays listed.
		assertEquals(Arrays.asList("Camera", "Camera", "Movies", "Pics"), names(content, R.id.sdcardfolder));
		// The images pane is relisted by hand, since the flag set by Lock is acted on only in
		// onresume.
		images.refreshViews();
		Host.idle();
		assertEquals(Arrays.asList("Old", "Pics"), names(images, R.id.locked_folder_grid));
	}

	@Test
	public void lockOfTickedFoldersMovesTheirMediaAndListsAgain() throws Exception {
		lockFolders("Pics", "Movies");
		assertEquals(Arrays.asList("a.jpg", "b.png"), list(new File(LOCKED, "Pics")));
		assertEquals(Arrays.asList("v.mp4", "w.3gp"), list(new File(LOCKED, "Movies")));
		assertEquals("Movies/v.mp4", read(new File(LOCKED, "Movies/v.mp4")));
		assertEquals(Arrays.asList("note.txt"), list(new File(SD, "Pics")));
		assertEquals(Collections.emptyList(), list(new File(SD, "Movies")));
		// Pics keeps only note.txt and Movies is empty, so only the two Camera folders remain
		// listed.
		assertEquals(Arrays.asList("Camera", "Camera"), names(content, R.id.sdcardfolder));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(SD.getAbsolutePath()));
	}

	@Test
	public void lockedImagesPaneUnlocksTickedImagesAndFoldersToTheirOwnPaths() throws Exception {
		// tick marks both Camera cells, so c.jpg, e.mp4 and d.jpg all land in the locked Camera
		// folder.
		lockFolders("Pics", "Camera");
		images.refreshViews();
		Host.idle();
		assertEquals(Arrays.asList("Camera", "Old", "Pics"), names(images, R.id.locked_folder_grid));
		open(images, R.id.locked_folder_grid, "Pics");
		assertEquals("Pics", text(images, R.id.lockedfoldername));
		tickCell(images, R.id.lockedfolderimage, 0);
		bar(images, R.id.bar_unlock);
		List<String> back = list(new File(SD, "Pics"));
		assertTrue(back.remove("note.txt"));
		assertEquals(1, back.size());
		assertEquals("Pics/" + back.get(0), read(new File(SD, "Pics/" + back.get(0))));
		assertEquals(1, list(new File(LOCKED, "Pics")).size());
		assertFalse(list(new File(LOCKED, "Pics")).contains(back.get(0)));

		// The lock emptied DCIM/Camera and DCIM; removing them makes the unlock recreate the
		// missing parent folders.
		assertTrue(new File(SD, "DCIM/Camera").delete() && new File(SD, "DCIM").delete());
		tick(images, R.id.locked_folder_grid, "Camera");
		bar(images, R.id.bar_unlock);
		assertEquals("DCIM/Camera/c.jpg", read(new File(SD, "DCIM/Camera/c.jpg")));
		assertEquals("Phone/Camera/d.jpg", read(new File(SD, "Phone/Camera/d.jpg")));
		// Unlocking a folder from the images pane restores only its images; e.mp4 stays, so Camera
		// leaves the images list.
		assertEquals(Arrays.asList("e.mp4"), list(new File(LOCKED, "Camera")));
		assertEquals(Arrays.asList("Old", "Pics"), names(images, R.id.locked_folder_grid));
	}

	@Test
	public void lockedVideosPaneUnlocksTickedVideosAndFoldersToTheirOwnPaths() throws Exception {
		lockFolders("Movies", "Camera");
		videos.refreshViews();
		Host.idle();
		// Old holds only an image, so the videos pane lists just Camera and Movies.
		assertEquals(Arrays.asList("Camera", "Movies"), names(videos, R.id.locked_video_folder_grid));
		open(videos, R.id.locked_video_folder_grid, "Movies");
		assertEquals("Movies", text(videos, R.id.lockedfoldername));
		tickCell(videos, R.id.lockedfoldervideo, 0);
		bar(videos, R.id.bar_unlock);
		List<String> back = list(new File(SD, "Movies"));
		assertEquals(1, back.size());
		assertEquals("Movies/" + back.get(0), read(new File(SD, "Movies/" + back.get(0))));
		assertEquals(1, list(new File(LOCKED, "Movies")).size());

		tick(videos, R.id.locked_video_folder_grid, "Camera");
		bar(videos, R.id.bar_unlock);
		assertEquals("DCIM/Camera/e.mp4", read(new File(SD, "DCIM/Camera/e.mp4")));
		// The images stay locked, and Camera leaves the videos list once its only video is back.
		assertEquals(Arrays.asList("c.jpg", "d.jpg"), list(new File(LOCKED, "Camera")));
		assertEquals(Arrays.asList("Movies"), names(videos, R.id.locked_video_folder_grid));
	}

	@Test
	public void unlockOfFileWithoutSavedPathPutsItInSecureLockRestored() throws Exception {
		tick(images, R.id.locked_folder_grid, "Old");
		bar(images, R.id.bar_unlock);
		// Without a saved original path the file is restored under SecureLockRestored at the
		// storage root.
		assertEquals("z", read(new File(SD, "SecureLockRestored/z.jpg")));
		assertFalse(new File(LOCKED, "Old/z.jpg").exists());
	}

	/** The locked store may be missing (first start, or removed): the panes answer Unlock, a lock makes it. */
	@Test
	public void missingLockedStoreIsListedEmptyAndMadeByTheFirstLock() throws Exception {
		Host.clearSdCard();
		write(new File(SD, "Pics/a.jpg"), "a");
		// Passing the launcher again makes the store, which is then empty and can be deleted.
		openMainScreen();
		assertTrue(LOCKED.delete());
		images.refreshViews();
		videos.refreshViews();
		Host.idle();
		// Unlock with no store must still close the bar, as the GONE checks show.
		bar(images, R.id.bar_unlock);
		bar(videos, R.id.bar_unlock);
		assertEquals(View.GONE, images.findViewById(R.id.primary_lock_unlock).getVisibility());
		assertEquals(View.GONE, videos.findViewById(R.id.secondry_lock_unlock).getVisibility());
		lockFolders("Pics");
		assertTrue(new File(LOCKED, ".NOMEDIA").exists());
		assertEquals("a", read(new File(LOCKED, "Pics/a.jpg")));
	}

	/** A listed folder removed before it is opened or locked: its Lock or Unlock does nothing. */
	@Test
	public void folderRemovedAfterListingLeavesTheBarsWorking() throws Exception {
		// Clips is added and the videos pane relisted so a video folder is on screen before the
		// store is emptied.
		write(new File(LOCKED, "Clips/y.mp4"), "y");
		videos.refreshViews();
		Host.idle();
		// Pics is removed only after the content grid listed it, so both the folder Lock and the
		// file view's Lock work on a missing folder.
		for (String path : new String[] { "Pics/a.jpg", "Pics/b.png", "Pics/note.txt", "Pics" }) {
			assertTrue(new File(SD, path).delete());
		}
		tick(content, R.id.sdcardfolder, "Pics");
		bar(content, R.id.bar_lock);
		open(content, R.id.sdcardfolder, "Pics");
		bar(content, R.id.bar_lock);
		// The locked folders are likewise removed after being listed, then opened and unlocked.
		for (String path : new String[] { "Old/z.jpg", "Old", "Clips/y.mp4", "Clips" }) {
			assertTrue(new File(LOCKED, path).delete());
		}
		open(images, R.id.locked_folder_grid, "Old");
		bar(images, R.id.bar_unlock);
		open(videos, R.id.locked_video_folder_grid, "Clips");
		bar(videos, R.id.bar_unlock);
		assertEquals(View.GONE, videos.findViewById(R.id.secondry_lock_unlock).getVisibility());
	}

	/** A cell recycled for another folder or file while its video cover loads shows and ticks that one only. */
	@Test
	public void recycledCellShowsOnlyItsNewItem() throws Exception {
		List<View> cells = cells(content, R.id.sdcardfolder);
		GridView grid = (GridView) content.findViewById(R.id.sdcardfolder);
		int movies = position(cells, "Movies");
		View cell = cells.get(movies);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.videochecker).getVisibility());
		// Ticking Movies leaves a ticked cell that is then rebound to an unticked folder.
		Host.click(cell.findViewById(R.id.folder_ticker));
		assertTrue(showsEmptyUrlImage(cell));
		View lockButton = group.findViewById(R.id.universal_lock);
		// The animation is cleared so the later null check sees only what the rebinds start.
		lockButton.clearAnimation();
		// The loader holds its covers back, so only a late video cover can reach the cell.
		ImageLoader.getInstance().pause();
		// Binding the same cell to Movies and then to Pics mimics grid recycling while the Movies
		// cover may still be pending.
		grid.getAdapter().getView(movies, cell, grid);
		grid.getAdapter().getView(position(cells, "Pics"), cell, grid);
		// Neither rebind may animate the group's lock button.
		assertNull(lockButton.getAnimation());
		Host.idle();
		// Once the queue has run, the cell shows Pics: no video mark and not the empty-url cover.
		assertEquals(View.INVISIBLE, cell.findViewById(R.id.videochecker).getVisibility());
		assertFalse(showsEmptyUrlImage(cell));

		// An image is added to Movies so its file view holds both kinds; forceRefreshed relists
		// the folders first.
		write(new File(SD, "Movies/m.jpg"), "m");
		content.forceRefreshed();
		Host.idle();
		open(content, R.id.sdcardfolder, "Movies");
		cells = cells(content, R.id.sdcardfolderimage);
		grid = (GridView) content.findViewById(R.id.sdcardfolderimage);
		int video = 0, image = 0;
		for (int i = 0; i < cells.size(); i++) {
			if (cells.get(i).findViewById(R.id.videochecker).getVisibility() == View.VISIBLE) {
				video = i;
			} else {
				image = i;
			}
		}
		cell = cells.get(video);
		// The same recycling is repeated in the file grid, a video cell rebound to an image.
		grid.getAdapter().getView(video, cell, grid);
		grid.getAdapter().getView(image, cell, grid);
		Host.idle();
		assertFalse(showsEmptyUrlImage(cell));
		// The loader is a shared instance, so it is resumed for the tests that follow.
		ImageLoader.getInstance().resume();
	}

	private static int position(List<View> cells, String name) {
		for (int i = 0; i < cells.size(); i++) {
			if (((TextView) cells.get(i).findViewById(R.id.folder_name)).getText().toString().equals(name)) {
				return i;
			}
		}
		throw new AssertionError("no folder " + name);
	}

	/**
	 * The cover counts as the empty-url image when its bitmap was decoded from that drawable
	 * resource.
	 */
	private static boolean showsEmptyUrlImage(View cell) {
		Drawable cover = ((ImageView) cell.findViewById(R.id.folder_icon)).getDrawable();
		return cover instanceof BitmapDrawable && shadowOf(((BitmapDrawable) cover).getBitmap())
				.getCreatedFromResId() == R.drawable.image_for_empty_url;
	}

	private Activity pane(String id) {
		return group.getLocalActivityManager().getActivity(id);
	}

	private void lockFolders(String... folders) {
		for (String folder : folders) {
			tick(content, R.id.sdcardfolder, folder);
		}
		bar(content, R.id.bar_lock);
	}

	/** Shows the pane's lock bar as the group's lock button does, then taps the bar's button. */
	private static void bar(Activity pane, int button) {
		if (pane instanceof ContentActivity) {
			((ContentActivity) pane).LockClicked();
		} else if (pane instanceof PrimaryActivity) {
			((PrimaryActivity) pane).LockClicked();
		} else {
			((SecondaryActivity) pane).LockClicked();
		}
		Host.click(pane, button);
	}

	private static List<View> cells(Activity pane, int grid) {
		GridView view = (GridView) pane.findViewById(grid);
		// With fewer cells than items, the window is measured and laid out at 1080 by 1920 so the
		// grid makes a view for each item; the assert fails if they still do not all fit.
		if (view.getChildCount() < view.getAdapter().getCount()) {
			View decor = pane.getWindow().getDecorView();
			decor.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
			decor.layout(0, 0, 1080, 1920);
		}
		List<View> cells = new ArrayList<View>();
		for (int i = 0; i < view.getChildCount(); i++) {
			cells.add(view.getChildAt(i));
		}
		assertEquals(view.getAdapter().getCount(), cells.size());
		return cells;
	}

	private static List<String> names(Activity pane, int grid) {
		List<String> names = new ArrayList<String>();
		for (View cell : cells(pane, grid)) {
			names.add(((TextView) cell.findViewById(R.id.folder_name)).getText().toString());
		}
		Collections.sort(names);
		return names;
	}

	/** Ticks every folder cell of that name. */
	private static void tick(Activity pane, int grid, String name) {
		for (View cell : cells(pane, grid)) {
			if (((TextView) cell.findViewById(R.id.folder_name)).getText().toString().equals(name)) {
				Host.click(cell.findViewById(R.id.folder_ticker));
			}
		}
	}

	private static void tickCell(Activity pane, int grid, int index) {
		Host.click(cells(pane, grid).get(index).findViewById(R.id.folder_ticker));
	}

	private static void open(Activity pane, int grid, String name) {
		List<View> cells = cells(pane, grid);
		Host.click(cells.get(position(cells, name)).findViewById(R.id.folder_icon));
	}

	private static String text(Activity pane, int id) {
		return ((TextView) pane.findViewById(id)).getText().toString();
	}

	private static List<String> list(File folder) {
		String[] names = folder.list();
		// A missing folder lists as null and counts as empty; .NOMEDIA, put in the store by a
		// lock, is dropped so only media are compared.
		List<String> list = new ArrayList<String>(Arrays.asList(names == null ? new String[0] : names));
		list.remove(".NOMEDIA");
		Collections.sort(list);
		return list;
	}

	private static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}
}
