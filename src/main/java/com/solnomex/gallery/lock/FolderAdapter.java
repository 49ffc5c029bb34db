/*
 * Shows a grid of folders, where each row has the folder's name, a cover taken from its first
 * image or video file, and a tick box. Two parallel lists, one of paths and one of display names,
 * are read at the same position, so they must line up one to one. Ticks are stored per position in
 * a SparseBooleanArray. getView reads it to restore a recycled row, the checked listener writes
 * it, and getCheckedItems turns it back into paths. Cover taps and tick changes reach the
 * FolderListener with the position, read from the view's tag, and the matching path.
 */
package com.solnomex.gallery.lock;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renribex.slidemenudemo.activitygroup.SlideMenuWithActivityGroup;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class FolderAdapter extends BaseAdapter {
	Activity mContext;
	/**
	 * Filled again by every getView call, so it only ever holds the listing of the folder bound
	 * last.
	 */
	File tempCollection[];
	ArrayList<String> folderList;
	ArrayList<String> folderNameList;
	FolderListener folderListenerInterface;
	/**
	 * The only column the video thumbnail query asks for; the id it returns feeds the thumbnail
	 * lookup.
	 */
	String proj[] = { MediaStore.Video.Media._ID };
	SparseBooleanArray mSparseBooleanArray;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	Bitmap mFolderBitmap;

	public FolderAdapter(Activity actvity, ArrayList<String> folders, ArrayList<String> foldersName,
			FolderListener folderListener, ImageLoader imageLoader) {
		mContext = actvity;
		folderList = folders;
		folderNameList = foldersName;
		folderListenerInterface = folderListener;
		this.imageLoader = imageLoader;
		
		// Every starting position is set to unticked; SparseBooleanArray.get also returns false
		// for absent keys, so positions added to folderList later read as unticked too.
		mSparseBooleanArray = new SparseBooleanArray();
		for (int i = 0; i < folderList.size(); i++) {
			mSparseBooleanArray.put(i, false);
		}
		
		// The stub drawable shows while a cover loads and the empty-URL drawable shows for a
		// missing URI; loaded covers are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.stub_image)
				.showImageForEmptyUri(R.drawable.image_for_empty_url).cacheInMemory()
				 .cacheOnDisc()
				.build();
	}

	@Override
	public int getCount() {
		return folderList.size();
	}

	/**
	 * Walks positions 0 to size-1 and keeps ticked paths in list order; ticks at 0 and 2 of three
	 * folders give [path0, path2].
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

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the folder path.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled row is reused as is, but the holder below is rebuilt by findViewById on every
		// call rather than kept as a tag.
		if (convertView == null) {
			convertView = vi.inflate(R.layout.folder_grid_view_row, null);
		}
		convertView.setBackgroundResource(R.drawable.folder_cover);

		Holder holder = new Holder();
		holder.folder_name = (TextView) convertView.findViewById(R.id.folder_name);
		holder.image_icon = (ImageView) convertView.findViewById(R.id.folder_icon);
		holder.video_icon = (ImageView) convertView.findViewById(R.id.videochecker);
		holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
		holder.ticker = (CheckBox) convertView.findViewById(R.id.folder_ticker);

		// The position tag is read back by folderClickListner and compared by VideoLoaderJob to
		// spot a row rebound to another folder.
		holder.image_icon.setTag(position);
		// The listener is taken off before setChecked, so a recycled row reports no tick the user
		// never made.
		holder.ticker.setTag(position);
		holder.ticker.setOnCheckedChangeListener(null);
		holder.ticker.setChecked(mSparseBooleanArray.get(position));
		// Hidden by default; it is made visible only when the cover file is a video.
		holder.video_icon.setVisibility(View.INVISIBLE);

		// The first image or video in the folder is used as its cover
		tempCollection = new File(folderList.get(position)).listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return Utils.isImageOrVideo(filename);
			}
		});
		// listFiles gives null for a path that is not a readable directory; null or empty starts
		// no cover request.
		if (tempCollection != null && tempCollection.length > 0) {
			if (Utils.isImage(tempCollection[0].getAbsolutePath())) {
				// Uri.fromFile yields a file URI string; the listener fades the icon in and hides
				// the spinner only on a successful load.
				imageLoader.displayImage(""+Uri.fromFile(tempCollection[0]),holder.image_icon, options,new SimpleImageLoadingListener() {
				    @Override
				    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				    	Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
				    	holder.image_icon.setAnimation(anim);
				    	anim.start();
						holder.progressBar.setVisibility(View.GONE);
				    }
				});
			} else if (Utils.isVideo(tempCollection[0].getAbsolutePath())) {
				// Cancels an image load still bound to this recycled ImageView, so a late picture
				// cannot replace the video thumbnail.
				imageLoader.cancelDisplayTask(holder.image_icon);
				VideoLoaderJob bt = new VideoLoaderJob(holder.image_icon, holder.progressBar);
				// From Honeycomb on, plain execute runs tasks one at a time; the thread pool lets
				// several folder thumbnails load together.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					bt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tempCollection[0].getAbsolutePath());
				else
					bt.execute(tempCollection[0].getAbsolutePath());
				holder.video_icon.setVisibility(View.VISIBLE);
			}
		}
		// Keeps the spinner drawn above the cover until a load hides it.
		holder.progressBar.bringToFront();

		holder.image_icon.setOnClickListener(folderClickListner);
		// Reattached only after setChecked, matching the note above.
		holder.ticker.setOnCheckedChangeListener(mCheckedChangeListener);
		holder.ticker.bringToFront();
		holder.folder_name.setText("" + folderNameList.get(position));
		return convertView;
	}

	CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The tag holds the Integer position from getView and is parsed back through its
			// string form.
			int selectedPosition = Integer.parseInt(buttonView.getTag().toString());
			mSparseBooleanArray.put(selectedPosition, isChecked);
			folderListenerInterface.FolderTickerClick(selectedPosition, folderList.get(selectedPosition), isChecked);		
			SlideMenuWithActivityGroup.universalLockAnimation();
		}
	};

	View.OnClickListener folderClickListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Position comes from the tag getView put on the cover image.
			int ClickedPosition = Integer.parseInt(v.getTag().toString());
			folderListenerInterface.FolderClick(ClickedPosition, folderList.get(ClickedPosition));
		}
	};

	private class Holder {
		private ImageView image_icon;
		private ImageView video_icon;
		private ProgressBar progressBar;
		private CheckBox ticker;
		private TextView folder_name;
	}
	
	/**
	 * Looks up a video's MediaStore id by file name alone and fetches its MICRO_KIND thumbnail.
	 * When several rows share that name, the first one is used. Any failure falls back to the
	 * empty-URL drawable: a null cursor, no matching row, or a missing thumbnail. The result is shown
	 * only while the row still stands for the position it was started for.
	 */
	private class VideoLoaderJob extends AsyncTask<String, Void, Bitmap> {
		ImageView imageView;
		ProgressBar progressBar;
		/**
		 * Captured at construction, so it records which position the row showed when the job
		 * began.
		 */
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
				cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj,
						MediaStore.Video.Media.DISPLAY_NAME + "=?", new String[] { new File(params[0]).getName() },
						null);
				cursor.moveToFirst();
				mBitmap = MediaStore.Video.Thumbnails.getThumbnail(mContext.getContentResolver(),
						cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID)),
						MediaStore.Video.Thumbnails.MICRO_KIND, new BitmapFactory.Options());
			} catch (Exception e) {
				mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.image_for_empty_url);
			} finally {
				if (cursor != null)
					cursor.close();
			}
			return mBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// For example, a job started for position 3 on a row since rebound to 10 sees tag 10
			// and leaves both icon and spinner untouched.
			if (!position.equals(imageView.getTag()))
				return;
			imageView.setImageBitmap(result);
			progressBar.setVisibility(View.GONE);
			super.onPostExecute(result);
		}
	}
}
