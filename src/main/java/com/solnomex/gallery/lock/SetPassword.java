/*
 * Lets the user pick a numeric PIN of up to four digits on a custom keypad and makes them enter it
 * twice before storing it. onCreate themes the screen from the saved "background" preference, then
 * sizes and skins the twelve image keys, and one onClick handles every key. The flag first splits
 * the flow into two phases: the first go press keeps the entry in pass, and later presses compare
 * against it. On a match the PIN goes to default shared preferences and the Security activity
 * replaces this one.
 */
package com.solnomex.gallery.lock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

public class SetPassword extends Activity implements View.OnClickListener{
	ImageButton b0,b1,b2,b3,b4,b5,b6,b7,b8,b9,b_del,b_go;
	EditText edt;
	ImageView tv;
	int count;
	/**
	 * Stays true until a non-empty entry is accepted by go. Nothing sets it back, so every later
	 * go press is a confirmation attempt against pass.
	 */
	boolean first=true;
	String pass="";
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.num_password);
		
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Defaults to 1 when the preference was never written. A value outside 1 to 5 matches no
		// case and leaves the layout's own background.
		int background = p.getInt("background",1); 
		View layout = findViewById(R.id.numPasswordlay);
    	
    	switch(background){
    	case 1:
    		layout.setBackgroundResource(R.drawable.bg1);
    		break;
    	case 2:
    		layout.setBackgroundResource(R.drawable.bg2);
    		break;
    	case 3:
    		layout.setBackgroundResource(R.drawable.bg3);
    		break;
    	case 4:
    		layout.setBackgroundResource(R.drawable.bg4);
    		break;
    	case 5:
    		layout.setBackgroundResource(R.drawable.bg5);
    		break;
    	}
    	
		count=0;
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
		tv.setBackgroundResource(R.drawable.new_pass);
		// off, on and btns are parallel arrays: index 0 to 9 are the digit keys, 10 is delete and
		// 11 is go, so all three must keep the same order.
		final int off[]={R.drawable.num0,R.drawable.num1,R.drawable.num2,
    			R.drawable.num3,R.drawable.num4,R.drawable.num5,
    			R.drawable.num6,R.drawable.num7,R.drawable.num8,
    			R.drawable.num9,R.drawable.del,R.drawable.go};
    	
		final int on[]={R.drawable.num0_clicked,R.drawable.num1_clicked,R.drawable.num2_clicked,
    			R.drawable.num3_clicked,R.drawable.num4_clicked,R.drawable.num5_clicked,
    			R.drawable.num6_clicked,R.drawable.num7_clicked,R.drawable.num8_clicked,
    			R.drawable.num9_clicked,R.drawable.del_clicked,R.drawable.go_clicked};
    	
    	final ImageButton btns[]={b0,b1,b2,b3,b4,b5,b6,b7,b8,b9,b_del,b_go};
    	ll1 = (LinearLayout) findViewById(R.id.first);
    	ll2 = (LinearLayout) findViewById(R.id.second);
    	ll3 = (LinearLayout) findViewById(R.id.third);
    	ll4 = (LinearLayout) findViewById(R.id.last);
    	edt = (EditText) findViewById(R.id.password);
    	
    	// Each key is a quarter of half the screen height, minus 10 px. A 1920 px screen gives 960
    	// / 4 - 10 = 230 px.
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
		
		// The pressed state is added first because a StateListDrawable uses the first matching
		// entry, and the empty set matches every state.
		sld.addState(new int[]{android.R.attr.state_pressed},this.getResources().getDrawable(on[i]));
		sld.addState(new int[]{},this.getResources().getDrawable(off[i]));
		btns[i].setImageDrawable(sld);
		}
	}
	LinearLayout ll1,ll2,ll3,ll4;
	public void onClick( View v ) {
		
		
		if(b1.getId()==v.getId()){
			updateText("1");
		}
		else if(b2.getId()==v.getId()){ 
			updateText("2");
		}
		else if(b3.getId()==v.getId()){
			updateText("3");
		}
		else if(b4.getId()==v.getId()){
			updateText("4");
		}
		else if(b5.getId()==v.getId()){
			updateText("5");
		}
		else if(b6.getId()==v.getId()){
			updateText("6");
		}
		else if(b7.getId()==v.getId()){
			updateText("7");
		}
		else if(b8.getId()==v.getId()){
			updateText("8");
		}
		else if(b9.getId()==v.getId()){
			updateText("9");
		}
		else if(b0.getId()==v.getId()){
			updateText("0");
		}
		else if(b_del.getId()==v.getId()){
			
			String txt = edt.getText().toString();
			// Delete clears the whole entry, not one digit, and does nothing on a blank field.
			if(txt.trim().length()==0);
			else
				edt.setText("");
		}
		else if(b_go.getId()==v.getId()){
			String txt = edt.getText().toString();
			txt = txt.trim();
			// A blank entry lands here in either phase and only shows a prompt, so pass is never
			// set from empty input.
			if(txt.length()==0||!first){
				if(txt.length()==0)
				Toast.makeText(getApplicationContext(), "Enter Password", Toast.LENGTH_SHORT).show();
				else if(txt.equals(pass)){
					// commit writes synchronously, so the values are stored before Security is
					// started.
					SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
					SharedPreferences.Editor e = p.edit();
					e.putString("password",txt);
					e.putBoolean("com.allyzone.firstRun",true);
					e.putString("type","1");   			//type=0->text password 1->numeric password
					e.commit();

		    		Intent i = new Intent(this,Security.class);
					startActivity(i);
					finish();
				}
				else{
					// pass and first are kept, so the screen stays in the confirm phase.
					Toast.makeText(getApplicationContext(), "Password do not match", Toast.LENGTH_SHORT).show();
				}
			}
			else{
				pass = txt;
				edt.setText("");
				first = false;
				tv.setBackgroundResource(R.drawable.confirm_pass);
			}
		}
	}
	public void updateText(String num)
	{
		String txt = edt.getText().toString();
		txt = txt.trim();
		// Appends only while fewer than four digits are present, then moves the cursor past the
		// new digit. For example, "12" plus "3" gives "123" with selection 3.
		if(txt.length()<4){
			if(txt.length()==0)
				edt.setText(num);
			else
				edt.setText(txt+num);
			edt.setSelection(txt.length()+1);
		}
		else
			Toast.makeText(getApplicationContext(), "Maximum of four digits", Toast.LENGTH_SHORT).show();
	}
	
    @Override
    public void onBackPressed(){
    	// Back works only when the launching intent carries a "change" extra; otherwise the press
    	// is ignored.
    	if(getIntent().getStringExtra("change")!=null)
    		super.onBackPressed();
    }
}
