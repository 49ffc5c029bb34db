/*
 * Shows a grid of single files. Each row shows an image through the shared ImageLoader or, for a
 * video, a MediaStore thumbnail fetched by an AsyncTask, along with a tick box. Ticks are kept per
 * position in a SparseBooleanArray. getView restores them and the checked listener writes them,
 * and getCheckedItems maps them back to file paths. The static duringProcessing flag is set when
 * an adapter is built and cleared once getView binds the last position.
 */
package com.solnomex.gallery.lock;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.renribex.slidemenudemo.activitygroup.SlideMenuWithActivityGroup;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {

	Context mContext;
	Activity activity;
	LayoutInflater mInflater;
	ArrayList<String> mList;
	SparseBooleanArray mSparseBooleanArray;
	ImageLoader imageLoader;
	DisplayImageOptions options;

	/**
	 * Static, so one value is shared by every instance; with an empty list getView is never called
	 * and it stays true.
	 */
	static public boolean duringProcessing=false;
	
	
	Cursor cursor1;
	String[] proj={MediaStore.Video.Media._ID};
	public ImageAdapter(Context context, ArrayList<String> imageList,ImageLoader imageLoad,Activity acti) {
		this.mContext = context;
		this.activity = acti;
		this.mInflater = LayoutInflater.from(mContext);
		// No starting entries; get returns false for any position not yet ticked.
		mSparseBooleanArray = new SparseBooleanArray();
		mList = new ArrayList<String>();
		// The caller's list object itself is kept; getCount and getView read it directly.
		this.mList = imageList;
		 options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.stub_image)
		.showImageForEmptyUri(R.drawable.image_for_empty_url)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		
		this.imageLoader = imageLoad;
		duringProcessing=true;
	}
	
	
	public ArrayList<String> getCheckedItems() {
		ArrayList<String> mTempArry = new ArrayList<String>();

		for(int i=0;i<mList.size();i++) {
			if(mSparseBooleanArray.get(i)) {
				mTempArry.add(mList.get(i));
			}
		}

		return mTempArry;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; callers work from positions and getCheckedItems
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = vi.inflate(R.layout.image_grid_item, null);
		}

		Holder holder = new Holder();

		holder.image_icon = (ImageView) convertView.findViewById(R.id.folder_icon);
		holder.progressBar  = (ProgressBar)convertView.findViewById(R.id.progressForGridItem);
		holder.ticker = (CheckBox) convertView.findViewById(R.id.folder_ticker);
		// Read by VideoLoaderJob to tell whether the row still shows this position when its
		// thumbnail arrives.
		holder.image_icon.setTag(position);
		holder.video_icon = (ImageView) convertView.findViewById(R.id.videochecker);
		
		if(Utils.isImage(mList.get(position))){
			holder.video_icon.setVisibility(View.GONE);
			imageLoader.displayImage("file://"+mList.get(position),holder.image_icon, options,new SimpleImageLoadingListener() {
			    @Override
			    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					holder.progressBar.setVisibility(View.GONE);
			    }
			});
		}else if(Utils.isVideo(mList.get(position))){
			holder.video_icon.setVisibility(View.VISIBLE);
			// Cancels a picture load still tied to this recycled ImageView so it cannot overwrite
			// the video thumbnail.
			imageLoader.cancelDisplayTask(holder.image_icon);
			VideoLoaderJob bt = new VideoLoaderJob(holder.image_icon,holder.progressBar);
			// From Honeycomb on, plain execute runs tasks one at a time; the thread pool lets
			// several thumbnails load at once.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				bt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mList.get(position));
			else
				bt.execute(mList.get(position));
		}
		holder.progressBar.bringToFront();

		// The listener is taken off before setChecked, so a recycled row reports no tick the user
		// never made.
		holder.ticker.setTag(position);
		holder.ticker.setOnCheckedChangeListener(null);
		holder.ticker.setChecked(mSparseBooleanArray.get(position));
		holder.ticker.setOnCheckedChangeListener(mCheckedChangeListener);
		
		// Cleared when the last position is bound; with five paths that happens when position 4 is
		// built.
		if(position==mList.size()-1){
			duringProcessing=false;
		}
		return convertView;
	}
	
	CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {    
		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			// The tag is the Integer position set in getView; unlike the folder grid, no listener
			// is told of the change.
			mSparseBooleanArray.put((Integer)buttonView.getTag(), isChecked);
			SlideMenuWithActivityGroup.universalLockAnimation();
		}
	};    

	private class Holder {
		private ImageView image_icon;
		private ImageView video_icon;
		private CheckBox ticker;
		private ProgressBar progressBar;
	}
	/**
	 * Finds the video's MediaStore id by file name only and returns its MICRO_KIND thumbnail. Any
	 * failure returns the empty-URL drawable instead. The result is shown only while the row still
	 * stands for the position it was started for.
	 */
	private class VideoLoaderJob extends AsyncTask<String, Void, Bitmap> {
		ImageView imageView;
		ProgressBar progressBar;
		Object position;

		public VideoLoaderJob(ImageView imageview, ProgressBar progressBar) {
			this.imageView = imageview;
			this.progressBar = progressBar;
			this.position = imageview.getTag();
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap mBitmap = null;
			Cursor cursor = null;
			try {
				cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, MediaStore.Video.Media.DISPLAY_NAME + "=?", new String[] { new File(params[0]).getName() }, null);
				cursor.moveToFirst();
				mBitmap=MediaStore.Video.Thumbnails.getThumbnail(mContext.getContentResolver(), cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID)), MediaStore.Video.Thumbnails.MICRO_KIND, new BitmapFactory.Options());
			} catch (Exception e) {
				mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.image_for_empty_url);
			} finally {
				// Runs after success and failure alike, so a returned cursor is always closed.
				if (cursor != null)
					cursor.close();
			}
			return mBitmap;
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			// For example, a job started at position 2 on a row now showing 7 drops its bitmap and
			// leaves the spinner as is.
			if (!position.equals(imageView.getTag()))
				return;
			imageView.setImageBitmap(result);
			progressBar.setVisibility(View.GONE);
			super.onPostExecute(result);
		}
	}
}
