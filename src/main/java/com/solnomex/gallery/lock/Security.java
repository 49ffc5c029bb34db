/*
 * Asks the user to pick a security question and type an answer. Both are saved in the default
 * shared preferences under "question" and "answer", and then SlideMenuWithActivityGroup opens.
 * Since Back is ignored, submitting a valid pair is the only way forward from this screen.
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
import android.widget.Spinner;
import android.widget.Toast;

import com.renribex.slidemenudemo.activitygroup.SlideMenuWithActivityGroup;

public class Security extends Activity {
	
	@Override
	public void onBackPressed() {
		// Back is ignored on this screen
	}
	
Spinner sp;
Button b1;
EditText et;
	@Override
protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security_questions);
		b1=(Button)findViewById(R.id.submit);
		sp=(Spinner)findViewById(R.id.spinner1);
		et=(EditText)findViewById(R.id.answer);
				
		b1.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				SharedPreferences preferences;
				SharedPreferences.Editor editor;
				preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()); 
				editor=preferences.edit();
				
				// With no question selected, or with an empty answer, only a toast is shown and
				// nothing is saved.
				if(sp.getSelectedItem()!=null){
					String ans=et.getText().toString();
					if(ans==null||ans.length()==0){
						Toast.makeText(getApplicationContext(), "Enter Answer",Toast.LENGTH_SHORT).show();
					}
					else{
						editor.putString("question", sp.getSelectedItem().toString());
						editor.putString("answer", ans);
						// commit writes synchronously, so the saved pair is in place before the
						// next activity starts.
						editor.commit();
						finish();
				Intent in=new Intent(Security.this, SlideMenuWithActivityGroup.class);
						startActivity(in);
					}
				}
				else{
					Toast.makeText(getApplicationContext(), "select Question",Toast.LENGTH_SHORT).show();
				}
			
				
			}
		});

	}

}
