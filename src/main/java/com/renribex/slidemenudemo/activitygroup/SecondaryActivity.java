package com.renribex.slidemenudemo.activitygroup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.solnomex.gallery.lock.FragmentTags;
import com.solnomex.gallery.lock.LockedVideoFileFragment;
import com.solnomex.gallery.lock.LockedVideoFragment;
import com.solnomex.gallery.lock.R;

/**
 * The secondary menu pane: the folders of locked videos and the videos of an opened one.
 */
public class SecondaryActivity extends FragmentActivity {

	/** Set where videos are locked; the pane lists again when it is next shown. */
	public static boolean isChangesOccured = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_secondry);
		refreshViews();
	}

	public void LockClicked() {
		findViewById(R.id.secondry_lock_unlock).setVisibility(View.VISIBLE);
	}

	public void refreshViews() {
		isChangesOccured = false;
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.secondary_activity_layout, new LockedVideoFragment(), FragmentTags.FRAGMENT_LOCKED_VIDEO_FOLDER)
				.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.secondary_activity_layout);
		if (keyCode == KeyEvent.KEYCODE_BACK && fragment instanceof LockedVideoFileFragment) {
			((LockedVideoFileFragment) fragment).onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** The group pauses: the pane has no work of its own to hold. */
	public void onpause() {
	}

	public void onresume() {
		if (isChangesOccured) {
			refreshViews();
		}
	}
}
