/*
 * Shows a help image. The first tap switches its background to the second help drawable, and the
 * second tap closes the screen.
 */
package com.solnomex.gallery.lock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class HelpScreen extends Activity {
	int count;
	ImageView iv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpscreen);
		
		iv=(ImageView)findViewById(R.id.image);
		
		count=0;
		
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				count++;
				// Tap one makes count 1 and swaps the image; tap two makes count 2 and finishes.
				if(count==2){
					finish();
				}else{
					iv.setBackgroundResource(R.drawable.help2);
				}
				
			}
		});
		
		
	}
}
