/*
 * Lock screen that unlocks with a text password typed on an on-screen multi-tap keypad. onCreate
 * loads the stored password and background choice from default SharedPreferences, sizes the twelve
 * keys and gives each a pressed/normal image. onClick turns each key press into text: a repeat of
 * the same letter key within 500 ms goes through checkButtonChange and updateText to cycle the
 * last character, and any other press appends the key's first character. The go key compares the
 * text with the stored password, and after five wrong tries in this activity it opens AskQuestion.
 */
package com.solnomex.gallery.lock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renribex.slidemenudemo.activitygroup.SlideMenuWithActivityGroup;

public class TextPassword extends Activity implements View.OnClickListener {

	ImageButton zeroButton, oneButton, twoButton, threeButton, fourButton,
			fiveButton, sixButton, sevenButton, eightButton, nineButton,
			b_del, b_go;
	LinearLayout firstLayout, secondLayout, thirdLayout, lastLayout;

	EditText edt;
	/**
	 * Password read from the "passwordText" preference in onCreate; the go key compares the typed
	 * text against it exactly, case and spaces included.
	 */
	String pass;
	// Characters cycled through by the keys 1 to 9 (multi-tap input)
	String[] arr = { ".,'?!\"", "abc", "def","ghi","jkl","mno","pqrs","tuv","wxyz"};
	/**
	 * Number of wrong passwords entered; it is only ever incremented, so every wrong attempt from
	 * the fifth on opens AskQuestion again.
	 */
	int count = 0;
	/**
	 * Click timestamps in milliseconds; prev holds the time of the previous click of any key and
	 * time the current one.
	 */
	long prev=0,time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_pass);
		Log.i("LOG", "textPassword");
		oneButton = (ImageButton) findViewById(R.id.btn1);
		twoButton = (ImageButton) findViewById(R.id.btn2);
		threeButton = (ImageButton) findViewById(R.id.btn3);
		fourButton = (ImageButton) findViewById(R.id.btn4);
		fiveButton = (ImageButton) findViewById(R.id.btn5);
		sixButton = (ImageButton) findViewById(R.id.btn6);
		sevenButton = (ImageButton) findViewById(R.id.btn7);
		eightButton = (ImageButton) findViewById(R.id.btn8);
		nineButton = (ImageButton) findViewById(R.id.btn9);
		zeroButton = (ImageButton) findViewById(R.id.btn0);
		b_del = (ImageButton) findViewById(R.id.btndel);
		b_go = (ImageButton) findViewById(R.id.btngo);

		SharedPreferences setting = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		pass = setting.getString("passwordText", "");
		RelativeLayout rel=(RelativeLayout)findViewById(R.id.TextPassword);
		int id=setting.getInt("background", 1);
		// Values 1 to 5 pick a background image; the default is 1, and any other stored value
		// leaves the layout's own background in place.
		switch(id)
		{
		case 1:rel.setBackgroundResource(R.drawable.bg1);
		break;
		case 2:rel.setBackgroundResource(R.drawable.bg2);
		break;
		case 3:rel.setBackgroundResource(R.drawable.bg3);
		break;
		case 4:rel.setBackgroundResource(R.drawable.bg4);
		break;
		case 5:rel.setBackgroundResource(R.drawable.bg5);	
		break;
		}
		rel.invalidate();

		// normal, pressed and btns are parallel arrays: entry i of each belongs to the same key,
		// so zero maps to space, one to sym, two to abc, and so on up to del and go. Reordering
		// one of them without the others gives keys the wrong images.
		int normal[] = { R.drawable.space,R.drawable.sym, R.drawable.abc, R.drawable.def, R.drawable.ghi,
				R.drawable.jkl, R.drawable.mno, R.drawable.pqrs,
				R.drawable.tuv, R.drawable.wxyz, R.drawable.del, R.drawable.go };
		int pressed[] = { R.drawable.space_clicked,R.drawable.sym_clicked, R.drawable.abc_clicked,
				R.drawable.def_clicked, R.drawable.ghi_clicked,
				R.drawable.jkl_clicked, R.drawable.mno_clicked,
				R.drawable.pqrs_clicked, R.drawable.tuv_clicked,
				R.drawable.wxyz_clicked, R.drawable.del_clicked,
				R.drawable.go_clicked };
		ImageButton btns[] = { zeroButton,oneButton, twoButton, threeButton, fourButton,
				fiveButton, sixButton, sevenButton, eightButton, nineButton,
				b_del, b_go };

		firstLayout = (LinearLayout) findViewById(R.id.first);
		secondLayout = (LinearLayout) findViewById(R.id.second);
		thirdLayout = (LinearLayout) findViewById(R.id.third);
		lastLayout = (LinearLayout) findViewById(R.id.last);

		edt = (EditText) findViewById(R.id.password);
		// Each key gets a quarter of half the screen height minus 10 px, for example 1920 px tall
		// gives 960 / 4 - 10 = 230 px per key.
		int upper=getResources().getDisplayMetrics().heightPixels;
		upper=upper/2;
		for(int i=0;i<12;i++)
			btns[i].getLayoutParams().height=upper/4-10;
		
		oneButton.setOnClickListener(this);
		twoButton.setOnClickListener(this);
		threeButton.setOnClickListener(this);
		fourButton.setOnClickListener(this);
		fiveButton.setOnClickListener(this);
		sixButton.setOnClickListener(this);
		sevenButton.setOnClickListener(this);
		eightButton.setOnClickListener(this);
		nineButton.setOnClickListener(this);
		zeroButton.setOnClickListener(this);
		b_del.setOnClickListener(this);
		b_go.setOnClickListener(this);
		
		for (int i = 0; i < 12; i++) {
			StateListDrawable sld = new StateListDrawable();

			// The pressed state is added before the empty state set because a StateListDrawable
			// uses the first entry that matches, and the empty set matches every state.
			sld.addState(new int[] { android.R.attr.state_pressed },
					getResources().getDrawable(pressed[i]));
			sld.addState(new int[] {}, getResources().getDrawable(normal[i]));
			btns[i].setImageDrawable(sld);
		}
	}

	@Override
	public void onClick(View v) {
		time=System.currentTimeMillis();
		// With ten characters a key press is still handled, so the text can briefly reach eleven;
		// the check below takes that character back.
		if((edt.getText().toString().length())<=10)
		{
		if (oneButton.getId() == v.getId()) {
			// Cycling happens only when the press comes within 500 ms of the previous click and
			// the last character belongs to this key. For example, pressing 2 three times quickly
			// gives "a", then "b", then "c"; a pause longer than 500 ms appends a fresh "a"
			// instead.
			if(((time-prev)<=500)&&!(checkButtonChange(1)))
						updateText(1);
			else
			{
				edt.setText(edt.getText().toString()+arr[0].charAt(0));
				
			}
		} else if (twoButton.getId() == v.getId()) {
			if(((time-prev)<=500)&&!(checkButtonChange(2)))
						updateText(2);
			else
			{
				edt.setText(edt.getText().toString()+arr[1].charAt(0));
				
			}
		} else if (threeButton.getId() == v.getId()) {
			if(((time-prev)<=500)&&!(checkButtonChange(3)))
						updateText(3);
			else
			{
				edt.setText(edt.getText().toString()+arr[2].charAt(0));
				
			}
		} else if (fourButton.getId() == v.getId()) {
			if(((time-prev)<=500)&&!(checkButtonChange(4)))
						updateText(4);
			else
			{
				edt.setText(edt.getText().toString()+arr[3].charAt(0));
				
			}
		} else if (fiveButton.getId() == v.getId()) {
			if(((time-prev)<=500)&&!(checkButtonChange(5)))
						updateText(5);
			else
			{
				edt.setText(edt.getText().toString()+arr[4].charAt(0));
				
			}
		} else if (sixButton.getId() == v.getId()) {
			if(((time-prev)<=500)&&!(checkButtonChange(6)))
						updateText(6);
			else
			{
				edt.setText(edt.getText().toString()+arr[5].charAt(0));
				
			}
		} else if (sevenButton.getId() == v.getId()) {
			if(((time-prev)<=500)&&!(checkButtonChange(7)))
						updateText(7);
			else
			{
				edt.setText(edt.getText().toString()+arr[6].charAt(0));
				
			}
		} else if (eightButton.getId() == v.getId()) {
			if(((time-prev)<=500)&&!(checkButtonChange(8)))
						updateText(8);
			else
			{
				edt.setText(edt.getText().toString()+arr[7].charAt(0));
				
			}
		} else if (nineButton.getId() == v.getId()) {
			if(((time-prev)<=500)&&!(checkButtonChange(9)))
						updateText(9);
			else
			{
				edt.setText(edt.getText().toString()+arr[8].charAt(0));
				
			}
		}
		else if(zeroButton.getId() == v.getId())
		{
			// The zero key types a space, but only after at least one other character.
			String txt=edt.getText().toString();
			if(!TextUtils.isEmpty(txt))
			edt.setText(edt.getText().toString()+" ");
			else Toast.makeText(getBaseContext(), "Can't start with space", Toast.LENGTH_SHORT).show();
		}}
		else Toast.makeText(getApplicationContext(), "Not more than 10 characters", Toast.LENGTH_SHORT).show();
		// A new character past the tenth is taken back; a key that cycles the tenth is let through
		if (edt.getText().length() > 10) {
			removeLastChar();
			Toast.makeText(getApplicationContext(), "Not more than 10 characters", Toast.LENGTH_SHORT).show();
		}
		// Delete removes the last character, but a field holding only spaces is left unchanged
		// because trim() reduces it to length zero.
		if (b_del.getId() == v.getId()) {
			
			String txt=edt.getText().toString();
			if(txt.trim().length()!=0)
			edt.setText(txt.substring(0, txt.length()-1));
		}

		if (b_go.getId() == v.getId()) {
			String password = edt.getText().toString();
			if (password.equals(pass)) {
				// When the caller started this activity with the "checkpassword" extra set, it
				// gets RESULT_OK with the same extra set to true.
				if (getIntent().getBooleanExtra("checkpassword", false)) {
					setResult(RESULT_OK, new Intent().putExtra("checkpassword",
							true));

				}
				// On success the activity finishes and SlideMenuWithActivityGroup is started
				// regardless of the "checkpassword" extra.
				finish();
				Intent intent = new Intent(TextPassword.this,
						SlideMenuWithActivityGroup.class);
				startActivity(intent);
			} else {
				count++;
				Toast.makeText(getApplicationContext(), "Wrong Password", Toast.LENGTH_SHORT).show();

				if (count >= 5) {
					Intent in = new Intent(TextPassword.this,
							AskQuestion.class);
					in.putExtra("textfail", true);
					TextPassword.this.startActivity(in);
				}
				// A wrong attempt always clears the field so the next try starts empty.
				edt.setText("");
			}
		}
		// Updating prev on every click, delete and go included, means the 500 ms cycling window is
		// measured from the last click of any key.
		prev=time;
	}
	
	// Returns false if the last typed character belongs to the given key, i.e. the key is pressed again
	public boolean checkButtonChange(int num)
	{
		// Returns true when the text is empty, so the first press of any key appends rather than
		// cycles.
		boolean result=true;
		String chars=arr[num-1];
		String present=edt.getText().toString();
		if(!TextUtils.isEmpty(present))
		{
		char ch=present.charAt(present.length()-1);
		for(int i=0;i<chars.length();i++)
		{
			if(ch==chars.charAt(i))
			{
				result=false;
				break;
			}
		}
		}
		return result;
	}
	
	public void removeLastChar()
    {
    	// Callers only invoke this when the text is non-empty; on empty text subSequence(0, -1)
    	// would throw.
    	edt.setText(edt.getText().subSequence(0,edt.getText().length()-1));
    }

	@Override
	public void onBackPressed() {
		 // The back key is consumed without calling the superclass, so the lock screen cannot be
		 // left with it.
		 return;
	}

	// Replaces the last character with the next one of the same key
	public void updateText(int num)
	{
		String chars=arr[num-1];
		String text=edt.getText().toString();
		if(text.length()>10)
			Toast.makeText(getApplicationContext(), "Not more than 10 characters allowed", Toast.LENGTH_SHORT).show();
		else
		{
		// On empty text ch stays the null character, which matches no key character, so nothing is
		// replaced.
		char ch = 0;
		if(!TextUtils.isEmpty(text))
		ch=text.charAt(text.length()-1);
		for(int i=0;i<chars.length();i++)
		{
			// ch is read before the replacement, so after one match the later loop steps still
			// compare the old character and cannot match a second time.
			if(ch==chars.charAt(i)){
				removeLastChar();
				// The last character of a key wraps to the first, for example "c" on key 2 becomes
				// "a".
				if(i!=(chars.length()-1))
					edt.setText(edt.getText().toString()+chars.charAt(i+1));
				else edt.setText(edt.getText().toString()+chars.charAt(0));
				}
		}
	}
	}
}
