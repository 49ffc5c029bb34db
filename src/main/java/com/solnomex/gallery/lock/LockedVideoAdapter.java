/*
 * Shows locked video folders in a grid, with covers made locally. For each row, it lists the
 * folder's files accepted by Utils.isVideo and starts an AsyncTask that builds a MINI_KIND
 * thumbnail of the first one. Paths and names arrive as parallel lists read by position, and a
 * SparseBooleanArray keyed by position holds the tick state for getCheckedItems. Cover taps go to
 * the FolderListener with the row's path; ticks update the array and call
 * SlideMenuWithActivityGroup.universalLockAnimation.
 */
package com.solnomex.gallery.lock;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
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
import android.widget.TextView;

import com.renribex.slidemenudemo.activitygroup.SlideMenuWithActivityGroup;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

@SuppressWarnings("unused")
public class LockedVideoAdapter extends BaseAdapter {
	/**
	 * Reads the row position from the Integer tag that getView sets on each CheckBox, so the tick
	 * is stored under the row it was drawn for.
	 */
	CompoundButton.OnCheckedChangeListener tickerListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {

			int pos = Integer.parseInt(checkbox.getTag().toString());
			mSparseBooleanArray.put(pos, isChecked);
			SlideMenuWithActivityGroup.universalLockAnimation();
		}
	};
	/**
	 * The ImageView's tag holds the row position, which selects the folder path handed to
	 * FolderClick.
	 */
	View.OnClickListener folderClickListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			/**
			 * Send folder path to the folder listener
			 */
			int pos = Integer.parseInt(v.getTag().toString());
			folderListenerInterface.FolderClick(pos, folderList.get(pos));
		}
	};

	ArrayList<String> folderList;
	ArrayList<String> folderNameList;
	Context mContext;
	Bitmap mFolderBitmap;
	FolderListener folderListenerInterface;
	SparseBooleanArray mSparseBooleanArray;

	/**
	 * Keeps positions marked true, in ascending order. With folders A, B and C and only B ticked,
	 * it returns a list holding just B's path; a missing entry reads as false.
	 */
	public ArrayList<String> getCheckedItems() {
		ArrayList<String> mTempArry = new ArrayList<String>();

		for (int i = 0; i < folderList.size(); i++) {
			if (mSparseBooleanArray.get(i)) {
				mTempArry.add(folderList.get(i));
			}
		}

		return mTempArry;
	}

	public LockedVideoAdapter(Activity actvity, ArrayList<String> folders,
			ArrayList<String> foldersName, FolderListener folderListener) {

		mContext = actvity;
		folderList = folders;
		folderNameList = foldersName;
		folderListenerInterface = folderListener;
		// Every position starts unticked, so nothing is returned until the user ticks a box.
		mSparseBooleanArray = new SparseBooleanArray();
		for (int i = 0; i < folderList.size(); i++) {
			mSparseBooleanArray.put(i, false);
		}
	}

	@Override
	public int getCount() {

		return folderList.size();
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	private class Holder {
		private TextView folder_name;
		private ImageView image_icon;
		private CheckBox ticker;
		private ProgressBar progressBar;
		private ImageView video_icon;

	}

	/**
	 * Builds a video thumbnail off the UI thread, then writes it into the ImageView and
	 * ProgressBar it was given when constructed.
	 */
	private class VideoLoaderJob extends AsyncTask<String, Void, Bitmap> {
		ImageView imageView;
		ProgressBar progressBar;

		public VideoLoaderJob(ImageView imageview, ProgressBar bar) {
			this.imageView = imageview;
			this.progressBar = bar;

		}

		@Override
		protected Bitmap doInBackground(String... params) {

			// params[0] is the video's absolute path. ThumbnailUtils may return null for a file it
			// cannot read, and onPostExecute passes the result on as it is.
			return ThumbnailUtils.createVideoThumbnail(params[0], MediaStore.Video.Thumbnails.MINI_KIND);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the UI thread, so it can touch the views. The progress bar is hidden whether
			// or not a thumbnail was made.
			this.imageView.setImageBitmap(result);
			this.progressBar.setVisibility(View.GONE);
			super.onPostExecute(result);
		}
	}

	/**
	 * Scratch array overwritten on each getView call and used only within that call.
	 */
	File[] tempCollection;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.folder_grid_view_row, null);
		}
		convertView.setBackgroundResource(R.drawable.folder_cover);
		holder = new Holder();

		holder.folder_name = (TextView) convertView
				.findViewById(R.id.folder_name);
		holder.image_icon = (ImageView) convertView
				.findViewById(R.id.folder_icon);
		holder.video_icon = (ImageView) convertView
				.findViewById(R.id.videochecker);

		holder.progressBar = (ProgressBar) convertView
				.findViewById(R.id.progressBar);
		holder.ticker = (CheckBox) convertView.findViewById(R.id.folder_ticker);
		holder.image_icon.setTag(Integer.valueOf(position));

		// The listener is taken off before setChecked, so a recycled row reports no tick the user
		// never made.
		holder.ticker.setTag(Integer.valueOf(position));
		holder.ticker.setOnCheckedChangeListener(null);
		holder.ticker.setChecked(mSparseBooleanArray.get(position));

		// Lists only files Utils.isVideo accepts; a null listing from a missing or unreadable
		// folder skips the cover step below.
		tempCollection = new File(folderList.get(position))
				.listFiles(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String filename) {
						return (Utils.isVideo(filename));
					}
				});

		// Use a thumbnail of the first video of the folder as its cover
		if ((tempCollection != null) && (tempCollection.length > 0)) {
			// Breaking after the first match keeps each row to one background thumbnail job; the
			// video badge is shown only for rows that found a video.
			for (File file : tempCollection) {
				if (Utils.isVideo(file.getAbsolutePath())) {

					VideoLoaderJob videoLoaderJob = new VideoLoaderJob(
							holder.image_icon, holder.progressBar);
					videoLoaderJob.execute(file.getAbsolutePath());
					holder.video_icon.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
		// The progress bar and checkbox are raised above the cover so they stay visible and
		// tappable.
		holder.progressBar.bringToFront();
		holder.image_icon.setOnClickListener(folderClickListner);
		holder.ticker.setOnCheckedChangeListener(tickerListener);
		holder.ticker.bringToFront();

		// Concatenating with an empty string makes the name a String, so a null entry shows as the
		// text null.
		holder.folder_name.setText(folderNameList.get(position) + "");

		return convertView;
	}
}
