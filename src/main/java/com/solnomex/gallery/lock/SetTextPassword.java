/*
 * Lets the user pick a text password of up to ten characters on a phone-style multi-tap keypad and
 * makes them enter it twice before storing it. onCreate themes and skins the twelve keys. onClick
 * handles each press, applies the length cap and records the press time in prev. A letter key
 * either appends the first character of its group in arr or, through checkButtonChange and
 * updateText, cycles the last character within that group. The go key keeps the first entry in
 * pass and saves it under "passwordText" once a second entry matches.
 */
package com.solnomex.gallery.lock;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class SetTextPassword extends Activity  implements View.OnClickListener{
	ImageButton b0,b1,b2,b3,b4,b5,b6,b7,b8,b9,b_del,b_go;
	EditText edt;
	ImageView tv;
	boolean first=true;
	/**
	 * time is the current press and prev the one before it, of any key. Their difference decides
	 * whether a press continues a cycle.
	 */
	long time,prev;
	String pass;
	int count=0;
	/**
	 * arr[n-1] belongs to button n: b1 holds the symbols and b2 to b9 the letters. No character
	 * appears in two groups, so the last character pins down one group and one position.
	 */
	String arr[]={".,'?!\"","abc","def","ghi","jkl","mno","pqrs","tuv","wxyz" } ;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_pass);
		Log.i("LOG","setTextPassword");
		b1 = (ImageButton)findViewById(R.id.btn1);
		b2 = (ImageButton)findViewById(R.id.btn2);
		b3 = (ImageButton)findViewById(R.id.btn3);
		b4 = (ImageButton)findViewById(R.id.btn4);
		b5 = (ImageButton)findViewById(R.id.btn5);
		b6 = (ImageButton)findViewById(R.id.btn6);
		b7 = (ImageButton)findViewById(R.id.btn7);
		b8 = (ImageButton)findViewById(R.id.btn8);
		b9 = (ImageButton)findViewById(R.id.btn9);
		b0 = (ImageButton)findViewById(R.id.btn0);
		b_del = (ImageButton)findViewById(R.id.btndel);
		b_go = (ImageButton)findViewById(R.id.btngo);
		tv = (ImageView) findViewById(R.id.text);
		tv.setImageResource(R.drawable.new_pass);
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		RelativeLayout rel = (RelativeLayout) findViewById(R.id.TextPassword);
		int background = p.getInt("background",1); 
	
		switch(background)
		{
			case 1:
				rel.setBackgroundResource(R.drawable.bg1);
					break;
			case 2:
				rel.setBackgroundResource(R.drawable.bg2);
					break;
			case 3:
				rel.setBackgroundResource(R.drawable.bg3);		
					break;
			case 4:
				rel.setBackgroundResource(R.drawable.bg4);
					break;
			case 5:
				rel.setBackgroundResource(R.drawable.bg5);
					break;
		}
		rel.invalidate();
				// Parallel to btns: index 0 is space, 1 is symbols, 2 to 9 are the letter keys, 10
				// is delete and 11 is go.
				final int off[]={R.drawable.space,R.drawable.sym,R.drawable.abc,
    			R.drawable.def,R.drawable.ghi,R.drawable.jkl,
    			R.drawable.mno,R.drawable.pqrs,R.drawable.tuv,
    			R.drawable.wxyz,R.drawable.del,R.drawable.go};
    	
		final int on[]={R.drawable.space_clicked,R.drawable.sym_clicked,R.drawable.abc_clicked,
    			R.drawable.def_clicked,R.drawable.ghi_clicked,R.drawable.jkl_clicked,
    			R.drawable.mno_clicked,R.drawable.pqrs_clicked,R.drawable.tuv_clicked,
    			R.drawable.wxyz_clicked,R.drawable.del_clicked,R.drawable.go_clicked};
    	
		final ImageButton btns[]={b0,b1,b2,b3,b4,b5,b6,b7,b8,b9,b_del,b_go};
    	
    	ll1 = (LinearLayout) findViewById(R.id.first);
    	ll2 = (LinearLayout) findViewById(R.id.second);
    	ll3 = (LinearLayout) findViewById(R.id.third);
    	ll4 = (LinearLayout) findViewById(R.id.last);
    	edt = (EditText) findViewById(R.id.password);
    	
    	int height = getResources().getDisplayMetrics().heightPixels;
    	height/=2;
    	int i;
    	for(i=0;i<12;i++){
    		btns[i].getLayoutParams().height=height/4-10;
    	}
    	
    	b1.setOnClickListener(this);
    	b2.setOnClickListener(this);
    	b3.setOnClickListener(this);
    	b4.setOnClickListener(this);
    	b5.setOnClickListener(this);
    	b6.setOnClickListener(this);
    	b7.setOnClickListener(this);
    	b8.setOnClickListener(this);
    	b9.setOnClickListener(this);
		b0.setOnClickListener(this);
		b_del.setOnClickListener(this);
		b_go.setOnClickListener(this);

		for( i=0;i<12;i++)
		{
		StateListDrawable sld = new StateListDrawable();
		
		sld.addState(new int[]{android.R.attr.state_pressed},this.getResources().getDrawable(on[i]));
		sld.addState(new int[]{},this.getResources().getDrawable(off[i]));
		btns[i].setImageDrawable(sld);
		}
	}
	LinearLayout ll1,ll2,ll3,ll4;
	public void onClick( View v ) {
		time = System.currentTimeMillis();
		
		// a quick repeat press on the same key cycles its letters, otherwise the key's first letter is appended
		if(b1.getId()==v.getId()){
			// Example: key 3 pressed at 0 ms appends d. Pressed at 300 ms with d last, updateText
			// turns d into e. Pressed at 1000 ms, it appends a fresh d.
			if(time-prev>500||checkButtonChange(1)){edt.setText(edt.getText().toString()+arr[0].charAt(0));}
			else{
				updateText(1);
			}
		}
		else if(b2.getId()==v.getId()){ 
			if(time-prev>500||checkButtonChange(2)){edt.setText(edt.getText().toString()+arr[1].charAt(0));}
			else{
				updateText(2);
			}
		}
		else if(b3.getId()==v.getId()){
			if(time-prev>500||checkButtonChange(3)){edt.setText(edt.getText().toString()+arr[2].charAt(0));}
			else{
				updateText(3);
			}
		}
		else if(b4.getId()==v.getId()){
			if(time-prev>500||checkButtonChange(4)){edt.setText(edt.getText().toString()+arr[3].charAt(0));}
			else{
				updateText(4);
			}
		}
		else if(b5.getId()==v.getId()){
			if(time-prev>500||checkButtonChange(5)){edt.setText(edt.getText().toString()+arr[4].charAt(0));}
			else{
				updateText(5);
			}
		}
		else if(b6.getId()==v.getId()){
			if(time-prev>500||checkButtonChange(6)){edt.setText(edt.getText().toString()+arr[5].charAt(0));}
			else{
				updateText(6);
			}
		}
		else if(b7.getId()==v.getId()){
			if(time-prev>500||checkButtonChange(7)){edt.setText(edt.getText().toString()+arr[6].charAt(0));}
			else{
				updateText(7);
			}
		}
		else if(b8.getId()==v.getId()){
			if(time-prev>500||checkButtonChange(8)){edt.setText(edt.getText().toString()+arr[7].charAt(0));}
			else{
				updateText(8);
			}
		}
		else if(b9.getId()==v.getId()){
			if(time-prev>500||checkButtonChange(9)){edt.setText(edt.getText().toString()+arr[8].charAt(0));}
			else{
				updateText(9);
			}
		}
		else if(b0.getId()==v.getId()){
			// A space is refused on an empty field, so an entry never starts with one.
			String txt = edt.getText().toString();
			if(!TextUtils.isEmpty(txt))
				edt.setText(edt.getText().toString()+" ");
			else
				Toast.makeText(getBaseContext(), "Can't start with space", Toast.LENGTH_SHORT).show();
		}
		else if(b_del.getId()==v.getId()){
			
			String txt = edt.getText().toString();
			if(txt.trim().length()!=0){
				edt.setText(txt.substring(0,txt.length()-1));
			}
		}
		else if(b_go.getId()==v.getId()){
			String txt = edt.getText().toString();
			txt = txt.trim();
			// In the first phase the entry becomes pass and the prompt switches to the confirm
			// image.
			if(txt.length()!=0&&first){
				pass = txt;
				edt.setText("");
				first = false;
				tv.setImageResource(R.drawable.confirm_pass);
			}
			else if(txt.length()!=0&&!first){
				if(txt.equals(pass)){
					SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
					SharedPreferences.Editor e = p.edit();
					e.putString("passwordText",txt);
					e.putBoolean("com.allyzone.firstRun",true);
					e.putString("type","0");   			//type=0->text password 1->numeric password
					e.commit();
					// No other activity is started; the screen closes after the synchronous
					// commit.
					finish();
				}
				else{
					Toast.makeText(getApplicationContext(), "Password do not match", Toast.LENGTH_SHORT).show();
				}
			}
			else{
				Toast.makeText(getApplicationContext(), "Enter Password", Toast.LENGTH_SHORT).show();
			}
		}
		// a new character past the tenth is taken back
		if(edt.getText().length()>10){
			removeLastChar();
			Toast.makeText(getApplicationContext(),"Not more than 10 characters allowed", Toast.LENGTH_SHORT).show();
		}
		// Set after every key, including space, delete and go, so the 500 ms window counts from
		// the last press of any key.
		prev=time;
	}
	/**
	 * Returns false only when the last character belongs to key num's group, which lets a quick
	 * repeat cycle it. An empty field or a character from another group returns true, so a fresh
	 * character is appended.
	 */
	public boolean checkButtonChange(int num)
	{
		
		String str=arr[num-1];
		String present =edt.getText().toString();
		
		if(!TextUtils.isEmpty(present))
		{
		char ch = present.charAt(present.length()-1);
		
		for(int k=0;k<str.length();k++)
		{
			if(ch==str.charAt(k))
			{
				return false;
			}
			
		}
		}
		return true;
	}
	public void removeLastChar()
	{
		// Needs a non-empty field, since subSequence with an end of -1 throws.
		edt.setText(edt.getText().subSequence(0, edt.getText().length()-1));
	}

	public void updateText(int num)
	{
		char ch;
		String str=arr[num-1];
		String text=edt.getText().toString();
		
		if(text.length()>10)Toast.makeText(getApplicationContext(),"Not more than 10 characters allowed", Toast.LENGTH_SHORT).show();
		
		else{
			// Empty text maps to the NUL character, which is in no group, so the loop changes
			// nothing.
			if(TextUtils.isEmpty(text))
				ch=0 ;
			else	
				ch=text.charAt(text.length()-1);
				
				// Swaps the last character for the next one in its group and wraps from the end
				// back to the start. With group abc, "ab" becomes "ac" and "ac" becomes "aa". The
				// loop runs on after the swap, but ch still holds the old character and group
				// characters are distinct, so there is no second match.
				for(int i=0;i<str.length();i++)
				{
					if(ch==str.charAt(i))
					{
							removeLastChar();
							if(i!=str.length()-1)
								edt.setText(edt.getText().toString()+str.charAt(i+1));
							else
								edt.setText(edt.getText().toString()+str.charAt(0));
					}
				}
		}
	}
}
