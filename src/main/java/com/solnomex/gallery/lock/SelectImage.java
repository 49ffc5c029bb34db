/*
 * Lets the user choose one of five background pictures from a grid. Tapping an entry stores its
 * position plus one as the int "background" in the default shared preferences and closes the
 * screen.
 */
package com.solnomex.gallery.lock;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

public class SelectImage extends Activity {

	/**
	 * Pairs a drawable resource id with the label shown under it.
	 */
	class Image {

		private String _name;
		private int _img;

		public Image(int img, String name) {
			_name = name;
			_img = img;
		}

		public String getName() {
			return _name;
		}

		public int getImg() {
			return _img;
		}
	}
	/**
	 * Inflates a new row on every call without reusing convertView, then sets the label text and
	 * the image background.
	 */
	static class ImageAdapter extends ArrayAdapter<Image> {
		private static final int RESOURCE = R.layout.select_background;
		private LayoutInflater inflater;

		public ImageAdapter(Context context, SelectImage.Image[] objects) {
			super(context, RESOURCE, objects);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = inflater.inflate(RESOURCE, null);
			TextView tv = (TextView) view.findViewById(R.id.text);
			tv.setText(getItem(position).getName());
			view.findViewById(R.id.image).setBackgroundResource(getItem(position).getImg());

			return view;
		}
	}
	/**
	 * res and name are parallel: res[i] is the picture shown with name[i].
	 */
	public int res[]={R.drawable.bg1,R.drawable.bg2,R.drawable.bg3,R.drawable.bg4,R.drawable.bg5};
	public String name[]={"Snowy","Autumn","Valley","Sunset","Boat"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.background);
		GridView gv=(GridView)findViewById(R.id.ImageGrid);
		// The fixed count 5 must match res and name. Longer arrays are cut off, and shorter ones
		// throw ArrayIndexOutOfBoundsException.
		Image arr[]=new Image[5];
		for(int i=0;i<5;i++){
			arr[i]=new Image(res[i], name[i]);
		}
		ImageAdapter adpt=new ImageAdapter(this,arr);
		gv.setAdapter(adpt);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SharedPreferences prefrences;
				SharedPreferences.Editor editor;

				prefrences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());	
				editor=prefrences.edit();
				// Stores position plus one; for example, tapping "Valley" at position 2 stores 3.
				// Any other position stores nothing, but the screen still closes.
				switch (position) {
				case 0:

					editor.putInt("background",1);
					editor.commit();

					break;
				case 1:
					editor.putInt("background",2);
					editor.commit();

					break;
				case 2:
					editor.putInt("background",3);
					editor.commit();

					break;
				case 3:
					editor.putInt("background",4);
					editor.commit();

					break;
				case 4:
					editor.putInt("background",5);
					editor.commit();

					break;
				default:
					break;
				}

				SelectImage.this.finish();
			}


		});
	}

}
