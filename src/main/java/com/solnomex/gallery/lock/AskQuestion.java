/*
 * Shows the saved security question and compares the typed answer with the answer saved in default
 * preferences. A match opens the main screen and finishes this activity so Back does not return to
 * it; an empty or wrong answer only shows a toast and leaves the screen open.
 */
package com.solnomex.gallery.lock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renribex.slidemenudemo.activitygroup.SlideMenuWithActivityGroup;

/**
 * Opened after five wrong passwords: the answer saved with the security question lets the user in.
 */
public class AskQuestion extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask_sec_question);
		final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		final EditText answer = (EditText) findViewById(R.id.secret_answer);
		((TextView) findViewById(R.id.Question)).setText(p.getString("question", ""));
		Button submit = (Button) findViewById(R.id.submit_answer);
		submit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String ans = answer.getText().toString();
				if (ans.length() == 0) {
					Toast.makeText(getApplicationContext(), "Enter Answer", Toast.LENGTH_SHORT).show();
				} else if (ans.equals(p.getString("answer", null))) {
					startActivity(new Intent(AskQuestion.this, SlideMenuWithActivityGroup.class));
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "Wrong Answer", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
