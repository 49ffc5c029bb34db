/*
 * Shows the image files of one folder, given as the "folder_path" argument, in a grid backed by
 * ImageAdapter, and lets the user tick and restore them. onCreate reads the path, and onCreateView
 * wires the host activity's cancel, lock and unlock bar buttons to one listener and then fills the
 * grid. Unlock passes the ticked paths to MoveFileToAnother.restoreFiles. Cancel pops this
 * fragment and places a LockedImageFolderFragment in the main layout.
 */
package com.solnomex.gallery.lock;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.renribex.slidemenudemo.activitygroup.ContentActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class LockImageFileFragment extends Fragment{

	TextView lockedFolderName;
	GridView lockedImages;
	String parentPath;
	MoveFileToAnother moveFileToAnother;
	/**
	 * The shared loader singleton; onStop stops its tasks.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	private ImageAdapter imageAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.locked_image_file_fragment, container, false);
		
		lockedImages = (GridView)v.findViewById(R.id.lockedfolderimage);
		lockedFolderName = (TextView)v.findViewById(R.id.lockedfoldername);
		
		moveFileToAnother = new MoveFileToAnother();

		// These buttons live in the host activity, so this listener replaces whatever listener
		// they had before.
		getActivity().findViewById(R.id.bar_cancel).setOnClickListener(fileLockListener);
		getActivity().findViewById(R.id.bar_lock).setOnClickListener(fileLockListener);
		getActivity().findViewById(R.id.bar_unlock).setOnClickListener(fileLockListener);

		initViews();
		
		return v;
	}
	
	private void initViews() {
		// With no path argument no adapter is made, the grid stays empty and unlock returns early.
		if(parentPath!=null) {
			ArrayList<String> pathCollection = new ArrayList<String>();
			File folderFile = new File(parentPath);
			if(folderFile.isDirectory()) {
				lockedFolderName.setText(""+folderFile.getName());

				File[] listFiles = folderFile.listFiles(new FilenameFilter() {

					@Override
					public boolean accept(File dir, String filename) {
						return Utils.isImage(filename);
					}
				});
				// A null listing, for an unreadable directory, becomes an empty array, so the grid
				// shows no rows.
				for(File pickFile:listFiles==null ? new File[0] : listFiles) {
					pathCollection.add(pickFile.getAbsolutePath());
				}

				imageAdapter = new ImageAdapter(getActivity(), pathCollection,imageLoader,getActivity());
				lockedImages.setAdapter(imageAdapter);
			}
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle folderBundle = getArguments();
		if(folderBundle!=null) {
			if(folderBundle.containsKey("folder_path")) {
				parentPath = folderBundle.getString("folder_path");
			}
		}
		Log.e("locked image file", ""+parentPath);
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	};

	public void onBackPressed() {		
		// The current entry is popped first, then the folder list replaces whatever the main
		// layout holds.
		getActivity().getSupportFragmentManager().popBackStack();
		LockedImageFolderFragment lockedImageFragment = new LockedImageFolderFragment();
		Bundle bundle = new Bundle();
		lockedImageFragment.setArguments(bundle);

		FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
		// Tagged FRAGMENT_LOCKED_FOLDER so it can be found later by that tag.
		trans.replace(R.id.primary_activity_layout, lockedImageFragment, FragmentTags.FRAGMENT_LOCKED_FOLDER);
		trans.commit();
	};
	
	View.OnClickListener fileLockListener = new View.OnClickListener() {
    	@Override
    	public void onClick(View v) {
    		switch (v.getId()) {
			case R.id.bar_unlock:
				unlock();
				break;
			case R.id.bar_cancel:
				onBackPressed();
				break;
			// bar_lock lands here and only hides the bar below.
			default:
				break;
			}
    		// Runs for every bar button, so any tap also hides the lock/unlock bar.
    		getActivity().findViewById(R.id.primary_lock_unlock).setVisibility(View.GONE);
    	}
    };
    
	@Override
	public void onStop(){
		// Stops pending loads once the fragment is no longer visible.
		imageLoader.stop();
		super.onStop();
	};
	
	private void unlock(){
		if(imageAdapter==null) return;
    	// The flag is set before restoring, even when nothing is ticked and the list below is
    	// empty.
    	ContentActivity.isChangesOccured=true;
    	ArrayList<String> unlockPath =imageAdapter.getCheckedItems();
    	moveFileToAnother.restoreFiles(unlockPath,getActivity().getApplicationContext(), getActivity(),this);
    }
}
