/*
 * Shows locked image folders in a grid. Each row gets a folder name, a checkbox and a cover image
 * that Universal Image Loader fetches from the first image file listed in that folder. The caller
 * supplies parallel path and name lists, which are read by position. A SparseBooleanArray keyed by
 * the same positions records ticks, and getCheckedItems turns them back into paths. Tapping a
 * cover hands its position and path to the FolderListener; ticking a box updates the array and
 * calls SlideMenuWithActivityGroup.universalLockAnimation.
 */
package com.solnomex.gallery.lock;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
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
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

@SuppressWarnings("unused")
public class LockedFolderAdapter extends BaseAdapter {
	/**
	 * Reads the row position back from the tag that getView stored as an Integer, so the tick
	 * lands on the right entry even when the CheckBox belongs to a recycled row.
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
	 * Same tag round trip as the ticker: the ImageView's tag is the row position, which selects
	 * the folder path passed to FolderClick.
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
	ImageLoader imageLoader;
	Bitmap mFolderBitmap;
	FolderListener folderListenerInterface;
	DisplayImageOptions options;
	/**
	 * Tick state per row position; it outlives the row views, so getView can restore a recycled
	 * CheckBox from it.
	 */
	SparseBooleanArray mSparseBooleanArray;

	/**
	 * Walks positions 0 to size-1 in order and keeps those marked true. With three folders ticked
	 * at 0 and 2, it returns paths 0 and 2 in that order. A position with no entry counts as
	 * unticked.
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

	public LockedFolderAdapter(Activity actvity, ArrayList<String> folders,
			ArrayList<String> foldersName, FolderListener folderListener,
			ImageLoader imageLoader) {

		mContext = actvity;
		folderList = folders;
		folderNameList = foldersName;
		folderListenerInterface = folderListener;
		this.imageLoader = imageLoader;
		// Configures the shared loader with 3 worker threads below normal priority, a 1500000
		// memory cache holding one size per image, MD5-hashed disc cache file names and debug
		// logging. The config takes effect only at the init call at the end of this constructor.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				actvity.getApplicationContext()).threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCacheSize(1500000)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.writeDebugLogs().build();

		// Every position starts unticked, so getCheckedItems returns an empty list until the user
		// ticks a box.
		mSparseBooleanArray = new SparseBooleanArray();
		for (int i = 0; i < folderList.size(); i++) {
			mSparseBooleanArray.put(i, false);
		}
		// Rows show stub_image while a cover loads and image_for_empty_url when the URI is empty;
		// loaded bitmaps are cached both in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.stub_image)
				.showImageForEmptyUri(R.drawable.image_for_empty_url)
				.cacheInMemory().cacheOnDisc().build();

		this.imageLoader.init(config);

	}

	@Override
	public int getCount() {

		return folderList.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself rather than the path; callers look paths up in folderList.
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
	}

	/**
	 * Scratch array overwritten by each getView call; it only ever holds the current row's
	 * listing.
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
		// The Holder is filled afresh on every call from the row's own child views, whether the
		// row is new or recycled.
		convertView.setBackgroundResource(R.drawable.folder_cover);
		holder = new Holder();
		holder.folder_name = (TextView) convertView
				.findViewById(R.id.folder_name);
		holder.image_icon = (ImageView) convertView
				.findViewById(R.id.folder_icon);
		holder.progressBar = (ProgressBar) convertView
				.findViewById(R.id.progressBar);
		holder.ticker = (CheckBox) convertView.findViewById(R.id.folder_ticker);
		holder.image_icon.setTag(Integer.valueOf(position));
		// The listener is taken off before setChecked, so a recycled row reports no tick the user
		// never made.
		holder.ticker.setTag(Integer.valueOf(position));
		holder.ticker.setOnCheckedChangeListener(null);
		holder.ticker.setChecked(mSparseBooleanArray.get(position));

		// Lists only files whose names Utils.isImage accepts. listFiles gives null for a missing
		// or unreadable folder, and the check below turns that into no cover.
		tempCollection = new File(folderList.get(position))
				.listFiles(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String filename) {
						return (Utils.isImage(filename));
					}
				});

		// Use the first image of the folder as its cover
		if ((tempCollection != null) && (tempCollection.length > 0)) {
			for (File file : tempCollection) {
				if (Utils.isImage(file.toString())) {

					imageLoader.displayImage("" + Uri.fromFile(file),
							holder.image_icon, options,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									Animation anim = AnimationUtils
											.loadAnimation(mContext,
													R.anim.fade_in);
									holder.image_icon.setAnimation(anim);
									anim.start();
									holder.progressBar.setVisibility(View.GONE);
								}
							});
					break;
				}
			}
		}
		// The progress bar and checkbox are raised above the cover so they stay visible and
		// tappable over the image.
		holder.progressBar.bringToFront();
		holder.image_icon.setOnClickListener(folderClickListner);
		holder.ticker.setOnCheckedChangeListener(tickerListener);
		holder.ticker.bringToFront();

		// Concatenating with an empty string makes a String of any name, so a null entry shows as
		// the text null.
		holder.folder_name.setText(folderNameList.get(position) + "");

		return convertView;
	}
}
