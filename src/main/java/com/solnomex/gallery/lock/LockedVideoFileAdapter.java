/*
 * Shows the video files of one locked folder as a grid of checkable thumbnails. The caller passes
 * a list of paths, and rows are addressed by position. A SparseBooleanArray keyed by position
 * holds the ticks, which getCheckedItems maps back to paths. Each row whose path Utils.isVideo
 * accepts gets a video badge and an AsyncTask that builds its MINI_KIND thumbnail off the UI
 * thread.
 */
package com.solnomex.gallery.lock;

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

import com.renribex.slidemenudemo.activitygroup.SlideMenuWithActivityGroup;

import java.util.ArrayList;

public class LockedVideoFileAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater mInflater;
    SparseBooleanArray mSparseBooleanArray;
    ArrayList<String> mList;

    public LockedVideoFileAdapter(Context context, ArrayList<String> videoList) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mSparseBooleanArray = new SparseBooleanArray();
        // The empty list is replaced at once by the caller's list, which the adapter keeps and
        // reads directly.
        mList = new ArrayList<String>();
        mList = videoList;

        // Every position starts unticked.
        for (int i = 0; i < mList.size(); i++) {
            mSparseBooleanArray.put(i, false);
        }
    }

    /**
     * Returns ticked paths in position order. For paths a, b and c with a and c ticked, the result
     * is a then c; a missing entry reads as false.
     */
    public ArrayList<String> getCheckedItems() {
        ArrayList<String> mTempArry = new ArrayList<String>();

        for (int i = 0; i < mList.size(); i++) {
            if (mSparseBooleanArray.get(i)) {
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
        // Rows are not exposed as objects; callers work through positions and getCheckedItems
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class Holder {
        private CheckBox ticker;
        private ImageView image_icon;
        private ImageView video_icon;
        private ProgressBar progressBar;
    }

    /**
     * Produces the thumbnail in doInBackground and applies it on the UI thread in onPostExecute,
     * hiding the row's progress bar either way.
     */
    private class VideoLoaderJob extends AsyncTask<String, Void, Bitmap> {
        ProgressBar progressBar;
        ImageView imageView;

        public VideoLoaderJob(ImageView imageview, ProgressBar progressBar) {
            this.imageView = imageview;
            this.progressBar = progressBar;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return ThumbnailUtils.createVideoThumbnail(params[0], MediaStore.Video.Thumbnails.MINI_KIND);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            this.imageView.setImageBitmap(result);
            this.progressBar.setVisibility(View.GONE);
            super.onPostExecute(result);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Holder holder;

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // Uses image_grid_item, whose progress bar id is progressForGridItem rather than the
            // folder row's progressBar.
            convertView = inflater.inflate(R.layout.image_grid_item, null);
        }
        holder = new Holder();

        holder.image_icon = (ImageView) convertView
                .findViewById(R.id.folder_icon);
        holder.progressBar=(ProgressBar)convertView.findViewById(R.id.progressForGridItem);
        holder.ticker = (CheckBox) convertView.findViewById(R.id.folder_ticker);
        holder.image_icon.setTag(Integer.valueOf(position));
        holder.video_icon = (ImageView) convertView.findViewById(R.id.videochecker);
        
        // Only paths Utils.isVideo accepts get the badge and a thumbnail job; other rows are left
        // as the layout draws them.
        if (Utils.isVideo(mList.get(position))) {
        	holder.video_icon.setVisibility(View.VISIBLE);
       	 VideoLoaderJob videoLoaderJob = new VideoLoaderJob(holder.image_icon,
                holder.progressBar);
        videoLoaderJob.execute(mList.get(position));
		}
        
        holder.progressBar.bringToFront();
        // The listener is taken off before setChecked, so a recycled row reports no tick the user
        // never made.
        holder.ticker.setTag(Integer.valueOf(position));
        holder.ticker.setOnCheckedChangeListener(null);
        holder.ticker.setChecked(mSparseBooleanArray.get(position));
        holder.ticker.setOnCheckedChangeListener(mCheckedChangeListener);

        return convertView;
    }

    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {

            // The tag is cast straight to Integer, which holds because getView always stores
            // Integer.valueOf(position) before attaching this listener.
            mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
            SlideMenuWithActivityGroup.universalLockAnimation();

        }
    };

}
