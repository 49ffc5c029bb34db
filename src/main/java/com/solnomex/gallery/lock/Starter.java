package com.solnomex.gallery.lock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.renribex.slidemenudemo.activitygroup.SlideMenuWithActivityGroup;

import java.io.File;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

/**
 * The launcher. It makes the locked store; a first run sets a password; later starts ask for the lock of the saved type:
 * "0" text (TextPassword), "2" pattern (LockPatternActivity), else the numeric keypad of this
 * screen, which SetPassword builds.
 */
public class Starter extends SetPassword {

	private static final int REQ_COMPARE_PATTERN = 1;
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The locked store: the locked panes list it and moveFiles puts its .NOMEDIA in it.
		new File(MoveFileToAnother.Destination).mkdirs();
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String type = preferences.getString("type", "1");
		if (!preferences.getBoolean("com.allyzone.firstRun", false)) {
			startActivity(new Intent(this, SetPassword.class));
			finish();
		} else if (type.equals("0")) {
			startActivity(new Intent(this, TextPassword.class));
			finish();
		} else if (type.equals("2")) {
			Intent pattern = new Intent(LockPatternActivity.ACTION_COMPARE_PATTERN, null, this, LockPatternActivity.class);
			pattern.putExtra(LockPatternActivity.EXTRA_PATTERN, preferences.getString("patternlock", "").toCharArray());
			pattern.putExtra("background", preferences.getInt("background", 1));
			startActivityForResult(pattern, REQ_COMPARE_PATTERN);
		} else {
			tv.setBackgroundResource(R.drawable.enter_pass);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.btngo) {
			super.onClick(v);
			return;
		}
		String txt = edt.getText().toString().trim();
		if (txt.length() == 0) {
			Toast.makeText(getApplicationContext(), "Enter Password", Toast.LENGTH_SHORT).show();
		} else if (txt.equals(preferences.getString("password", null))) {
			openMainScreen();
		} else {
			count++;
			Toast.makeText(getApplicationContext(), "Wrong Password", Toast.LENGTH_SHORT).show();
			edt.setText("");
			if (count >= 5) {
				startActivity(new Intent(this, AskQuestion.class));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_COMPARE_PATTERN && resultCode == RESULT_OK) {
			openMainScreen();
		} else {
			finish();
		}
	}

	private void openMainScreen() {
		startActivity(new Intent(this, SlideMenuWithActivityGroup.class));
		finish();
	}
}
