package com.renribex.slidemenudemo.activitygroup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.solnomex.gallery.lock.AllSDFolderFrag;
import com.solnomex.gallery.lock.FragmentTags;
import com.solnomex.gallery.lock.R;
import com.solnomex.gallery.lock.SDFileOfFolder;

/**
 * The content pane: the SD card folders (AllSDFolderFrag) and the files of an opened folder.
 */
public class ContentActivity extends FragmentActivity {

	/** Set where locked files are put back; the pane lists again when it is next resumed. */
	public static boolean isChangesOccured = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		showFolders();
	}

	private void showFolders() {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_activity_layout, new AllSDFolderFrag(), FragmentTags.FRAGMENT_ONE).commit();
	}

	public void LockClicked() {
		findViewById(R.id.content_lock_unlock).setVisibility(View.VISIBLE);
	}

	public void forceRefreshed() {
		isChangesOccured = false;
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_activity_layout);
		if (fragment instanceof SDFileOfFolder) {
			((SDFileOfFolder) fragment).initViews();
		} else {
			showFolders();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_activity_layout);
		if (keyCode == KeyEvent.KEYCODE_BACK && fragment instanceof SDFileOfFolder) {
			((SDFileOfFolder) fragment).onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** The group pauses: the pane has no work of its own to hold. */
	public void onpause() {
	}

	public void onresume() {
		if (isChangesOccured) {
			forceRefreshed();
		}
	}
}
