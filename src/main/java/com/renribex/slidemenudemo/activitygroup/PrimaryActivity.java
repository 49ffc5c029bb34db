package com.renribex.slidemenudemo.activitygroup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.solnomex.gallery.lock.FragmentTags;
import com.solnomex.gallery.lock.LockImageFileFragment;
import com.solnomex.gallery.lock.LockedImageFolderFragment;
import com.solnomex.gallery.lock.R;

/**
 * The primary menu pane: the folders of locked images and the images of an opened one.
 */
public class PrimaryActivity extends FragmentActivity {

	/** Set where images are locked; the pane lists again when it is next shown. */
	public static boolean isChangeOccured = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_primary);
		refreshViews();
	}

	public void LockClicked() {
		findViewById(R.id.primary_lock_unlock).setVisibility(View.VISIBLE);
	}

	public void refreshViews() {
		isChangeOccured = false;
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.primary_activity_layout, new LockedImageFolderFragment(), FragmentTags.FRAGMENT_LOCKED_FOLDER)
				.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.primary_activity_layout);
		if (keyCode == KeyEvent.KEYCODE_BACK && fragment instanceof LockImageFileFragment) {
			((LockImageFileFragment) fragment).onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** The group pauses: the pane has no work of its own to hold. */
	public void onpause() {
	}

	public void onresume() {
		if (isChangeOccured) {
			refreshViews();
		}
	}
}
