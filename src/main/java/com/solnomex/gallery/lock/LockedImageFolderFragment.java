/*
 * Lists the locked folders that hold images as a grid, and lets the user open one or unlock the
 * ticked ones. initView scans MoveFileToAnother.Destination, builds parallel path and name lists,
 * and feeds them to a LockedFolderAdapter. The activity's lock, unlock and cancel bar buttons
 * share one listener. Unlock gathers every image path from each ticked folder and passes them to
 * MoveFileToAnother.restoreFiles; then any button hides the primary_lock_unlock bar. Tapping a
 * cover replaces this fragment with a LockImageFileFragment for that folder.
 */
package com.solnomex.gallery.lock;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.renribex.slidemenudemo.activitygroup.ContentActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class LockedImageFolderFragment extends Fragment {

	ArrayList<String> foldersToUnLock = new ArrayList<String>();
	GridView LockedFolderGrid;
	LockedFolderAdapter mFolderAdapter;
	/**
	 * The process-wide ImageLoader singleton; the adapter calls init on it, and onStop stops it.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.locked_image_folder_fragment,
				container, false);

		LockedFolderGrid = (GridView) v
				.findViewById(R.id.locked_folder_grid);
		
		// The bar buttons live in the activity, not in this fragment's layout, so they are found
		// through getActivity() and rebound to this fragment on each onCreateView.
		getActivity().findViewById(R.id.bar_lock).setOnClickListener(
				folderUnLockListener);
		getActivity().findViewById(R.id.bar_unlock).setOnClickListener(
				folderUnLockListener);
		getActivity().findViewById(R.id.bar_cancel).setOnClickListener(
				folderUnLockListener);

		initView();
		return v;
	}
	
	public void initView() {
		try {

			ArrayList<String> name = new ArrayList<String>();
			ArrayList<String> folderList = new ArrayList<String>();
			
			// listFiles returns null when the folder is missing or unreadable; the loop below
			// treats that as an empty folder.
			File[] lockedDirectories=new File(MoveFileToAnother.Destination).listFiles();
			
			// Only list locked folders that still contain images
			for( File file: lockedDirectories==null ? new File[0] : lockedDirectories){
				if(file.isDirectory()){
					File[] images = file.listFiles(new FilenameFilter(){

						@Override
						public boolean accept(File dir, String filename) {
							return (Utils.isImage(filename));
						}});
					if(images!=null && images.length>0)
						{
							// Path and name are added together, so index i in both lists names the
							// same folder, as the adapter expects.
							folderList.add(file.getAbsolutePath());
							name.add(file.getName());
						}
				}
			}
			
			mFolderAdapter = new LockedFolderAdapter(getActivity(),
					folderList, name, folderListener, imageLoader);
			LockedFolderGrid.setAdapter(mFolderAdapter);

		} catch (Exception e) {

		}
	}
	
	ArrayList<String> folderFilesToUnlock=new ArrayList<String>();
	View.OnClickListener folderUnLockListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.bar_lock:
				Utils.showToast(getActivity().getApplicationContext(),
						"folder Locked clicked");
				break;
			case R.id.bar_unlock:
				// A fresh list on each click, so paths from an earlier unlock are not sent again.
				folderFilesToUnlock = new ArrayList<String>();
				ArrayList<String> foldersChecked = mFolderAdapter
						.getCheckedItems();
				for (String folder : foldersChecked) {
					try {
						File[] fileUnlock = new File(folder)
								.listFiles(new FilenameFilter() {
									@Override
									public boolean accept(File dir, String filename) {
										return (Utils.isImage(filename));
									}
								});

					
					// If listFiles returned null for a folder, this loop throws, and the catch
					// moves on to the next folder.
					for(File file:fileUnlock){
						folderFilesToUnlock.add(file.getAbsolutePath());
					}
					} catch (Exception e) {
						continue;
					}
				}
				
				MoveFileToAnother moveFileToAnother=new MoveFileToAnother();
				moveFileToAnother.restoreFiles(folderFilesToUnlock, getActivity().getApplicationContext(), getActivity(), LockedImageFolderFragment.this);
				
				
				// Set after restoreFiles is called, flagging to ContentActivity that content has
				// changed.
				ContentActivity.isChangesOccured=true;
				break;
			case R.id.bar_cancel:
				break;
			default:
				break;
			}

			// Runs after every branch, including cancel and unknown ids, so any bar click closes
			// the bar.
			getActivity().findViewById(R.id.primary_lock_unlock)
					.setVisibility(
					View.GONE);

		}
	};

	FolderListener folderListener = new FolderListener() {

		@Override
		public void FolderTickerClick(int index, String folderPath,
				boolean isChecked) {

		}

		@Override
		public void FolderClick(int index, String folderPath) {
			 /**
			 * Send Folder path to Next Fragment (image files fragment)
			 */
			 Bundle bundle = new Bundle();
			 // The path goes under the folder_path key; the empty-string prefix turns a null path
			 // into the text null.
			 bundle.putString("folder_path", "" + folderPath);
			 
			LockImageFileFragment lockImageFileFragment = new LockImageFileFragment();
			lockImageFileFragment.setArguments(bundle);
			FragmentTransaction trans = getActivity()
					.getSupportFragmentManager().beginTransaction();
			trans.replace(R.id.primary_activity_layout, lockImageFileFragment,
					FragmentTags.FRAGMENT_LOCKED_IMAGE_FOLDER);
			// Adding the replacement to the back stack lets Back return to this folder grid.
			trans.addToBackStack(FragmentTags.FRAGMENT_LOCKED_FOLDER);
			trans.commit();

		}
	};
	
	@Override
	public void onStop() {
		// Stops the shared loader's work when the fragment leaves the screen, before the
		// superclass handles onStop.
		imageLoader.stop();
		super.onStop();
	}
}
