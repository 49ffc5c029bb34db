/*
 * Static file helpers for the gallery lock: extension checks for images and videos, listing images
 * in a directory, a toast shortcut, a MediaStore ID query, and restoring images from the folder
 * Android/data/gallerylock on external storage. checkForRestore reports whether that folder holds
 * image-named files, and restoreAllImageFromPreVersion hands them to RestoreImages. That AsyncTask
 * shows a spinner, then on a worker thread decodes each file from Base64, saves the bitmap as a
 * PNG under GalleryLockRestore, asks the media scanner to index it and deletes the encoded file.
 */
package com.solnomex.gallery.lock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;

public class Utils {

	private static String[] videoSupported = {"mp4", "3gp", "mpeg"};
	private static String[] imageSupported = {"png","jpg","jpeg","gif"};
	private static String[] videoImageSupported = {"png","jpg","jpeg","gif", "mp4", "3gp", "mpeg"};
	public static int NO_ID_FOR_FILE = -11111;
	
	/**
	 * Despite the name, this returns the first entry of the filtered listing; any exception, such
	 * as a null listing for a missing directory or an empty array, makes it return null.
	 */
	public static String getRandomImageFromDir(String directory) {
		String returnString = null;
		try {
			File photoDir = new File(directory);

			File[] photoList = photoDir.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(final File dir, final String name) {
					return isImage(name);
				}
			});

			returnString = photoList[0].getAbsolutePath();

		} catch (Exception e) {
			returnString = null;
		}
		return returnString;
	}
	/**
	 * The filter adds each matching path to the list as a side effect and the array from listFiles
	 * is ignored. Matching is by substring, so "x.png.bak" is collected while ".gif" files are
	 * not. A path that is not a directory gives null rather than an empty list.
	 */
	public static ArrayList<String> getImageFileFromDirectory(String filepath) {

		ArrayList<String> path = new ArrayList<String>();
		File home = new File(filepath);
		if (home.isDirectory()) {
			ArrayList<String> list = path;
			// The filter collects the matching paths into the list
			home.listFiles(new FilenameFilter() {

				@Override
				public boolean accept(File dir, String filename) {
					boolean isAllowed = false;
					if (filename.contains(".png") || filename.contains(".jpg")
							|| filename.contains(".jpeg")) {
						list.add(dir.toString() + "/" + filename);
						isAllowed = true;
					}
					return isAllowed;
				}
			});

		} else {
			path = null;
		}

		return path;
	}
	
	public static void showToast(Context context,String message )
	  {
	    Toast.makeText(context, message +  "", Toast.LENGTH_SHORT).show();
	  }
	
	/**
	 * Matching is case-sensitive, so "photo.jpg" is an image and "photo.JPG" is not; the same
	 * holds for isVideo and isImageOrVideo.
	 */
	public static boolean isImage(String imagename) {
		boolean check = false;
		for (String supported : imageSupported) {
			if (imagename.endsWith("." + supported)) {
				check = true;
				break;
			}
		}
		return check;
	}
	
	public static boolean isVideo(String imagename) {
		boolean check = false;
		for (String supported : videoSupported) {
			if (imagename.endsWith("." + supported)) {
				check = true;
				break;
			}
		}
		return check;
	}
	
	public static boolean isImageOrVideo(String imagename) {
		boolean check = false;
		for (String supported : videoImageSupported) {
			if (imagename.endsWith("." + supported)) {
				check = true;
				break;
			}
		}
		return check;
	}
	
	
	public static synchronized int fileIds(Uri photoUri,Context ctx) {
	    String[] filePathColumn = { MediaStore.Images.Media._ID };


	    Cursor cursor = ctx.getContentResolver().query(photoUri, filePathColumn, null, null, null);
	    // Move to first row
	    cursor.moveToFirst();

	    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
	    cursor.getInt(columnIndex);
	    cursor.close();
	    return 0;
	   
	}
	
	/**
	 * Any exception, and a null listing for a missing folder, both give false.
	 */
	public static boolean checkForRestore() {
		String PREVIOUS_PATH = Environment.getExternalStorageDirectory() + "/Android/data/gallerylock";
		try{
		File filesDirectory = new File(PREVIOUS_PATH);
		File[] listFilesArray = filesDirectory.listFiles(new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String filename) {
				return isImage(filename); 
			}
		});
		if(listFilesArray !=null && listFilesArray.length>0){
			return true;
			
		}
		}
		catch (Exception e) {
		}
		return false;
	}
	public static void restoreAllImageFromPreVersion(Activity context){
		String PREVIOUS_PATH = Environment.getExternalStorageDirectory() + "/Android/data/gallerylock";
		File filesDirectory = new File(PREVIOUS_PATH);
		File[] listFilesArray = filesDirectory.listFiles(new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String filename) {
				return isImage(filename); 
			}
		});
		// An empty listing shows a toast instead of starting the task; execute must be called on
		// the UI thread, as AsyncTask requires.
		if(listFilesArray.length>0){
			new RestoreImages(listFilesArray, context).execute();
		}else{
			Toast.makeText(context, "Sorry no item found to restore", Toast.LENGTH_SHORT).show();
		}
	}
	
	public static  class RestoreImages extends AsyncTask<Void, Void, Void>{
		File[] imagePath;
		Activity context;
		ProgressDialog progressDialog;
		public RestoreImages(File[] images, Activity context) {
			this.imagePath = images;
			this.context = context;
			// The dialog is not cancelable, so it stays up until onPostExecute dismisses it after
			// every file has been tried.
			progressDialog =  new ProgressDialog(new ContextThemeWrapper(context, android.R.style.Theme_Light));
			progressDialog.setMessage("Restoring Media..");
			progressDialog.setIndeterminate(false);
			progressDialog.setMax(100);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}
		
	    private void deleteEncodedFile(File file){
	    	
	    	// Deletion happens only after the decoded image was saved, so a file that fails at any
	    	// step stays for a later restore.
	    	if(file!=null)
	    		file.delete();
	    }
		// Decodes a Base64-encoded image file, saves it as a plain image and deletes the encoded file once it is saved
		private void restore(String encodedPath) {
			
			File imgFile = new File(encodedPath);
			
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(imgFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			}

			// The whole file is read at once into a buffer sized to its length, and a failed read
			// still goes on to decoding.
			byte[] buffer =  new byte[(int) imgFile.length()];

			try {
				fis.read(buffer);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				IoUtils.closeSilently(fis);
			}

			byte[] buffer2;
			try {
				// Content that is not valid Base64 throws IllegalArgumentException, and the file
				// is then skipped without being deleted.
				buffer2 = Base64.decode(buffer, Base64.NO_WRAP);
			} catch (IllegalArgumentException e) {
				return;
			}

			// decodeByteArray returns null when the decoded bytes are not an image, and the
			// encoded file is kept in that case too.
			imageBitmap = BitmapFactory.decodeByteArray(buffer2, 0,buffer2.length);
			if (imageBitmap != null && saveBitmap(imageBitmap))
				deleteEncodedFile(new File(encodedPath));
		}
		/**
		 * Holds the most recently decoded bitmap; only restore writes and reads it.
		 */
		Bitmap imageBitmap;
	public boolean saveBitmap(Bitmap bitmap) {
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/" + "GalleryLockRestore" );
		myDir.mkdirs();
		Long n = System.currentTimeMillis();
		// The file name carries the current time in milliseconds, and a file already using that
		// name is deleted first.
		String fname = "image_to_restore" + n + ".png";
		File imageFile = new File(myDir, fname);
		if (imageFile.exists())
			imageFile.delete();
		boolean saved = false;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(imageFile);
			// For PNG the quality value 95 has no effect, since PNG is lossless; saved reports
			// whether compress succeeded.
			saved = bitmap.compress(Bitmap.CompressFormat.PNG, 95, out);
			out.flush();
			out.close();

		} catch (Exception e) {
			saved = false;
			e.printStackTrace();
		} finally {
			IoUtils.closeSilently(out);
		}
		// The scan broadcast is sent whether or not saving succeeded, so the gallery picks up the
		// new file.
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(imageFile);
		mediaScanIntent.setData(contentUri);
		context.sendBroadcast(mediaScanIntent);
		return saved;
	}

		@Override
		protected Void doInBackground(Void... params) {
			// Files are restored one after another on the worker thread, and each failure only
			// skips that file.
			for (File path : imagePath) {
				restore(path.getAbsolutePath());
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// The success toast appears once all files have been tried, whatever each one's
			// outcome.
			Toast.makeText(context, "Images successfully restored", Toast.LENGTH_LONG).show();
			
		}
	}
}
