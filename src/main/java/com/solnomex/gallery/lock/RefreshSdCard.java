package com.solnomex.gallery.lock;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;

/**
 * Has the media scanner rescan external storage, so that the gallery forgets locked files and
 * finds restored ones.
 */
public class RefreshSdCard extends AsyncTask<Void, Void, Void> {

	Context mContext;

	public RefreshSdCard(Context context, Activity activity) {
		this.mContext = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		MediaScannerConnection.scanFile(mContext,
				new String[] { Environment.getExternalStorageDirectory().getAbsolutePath() }, null, null);
		return null;
	}
}
