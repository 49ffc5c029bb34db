/*
 * Scans external storage depth first for folders that directly contain media, shows them in a grid
 * through FolderAdapter, and answers the adapter's callbacks and the activity's lock bar. Paths
 * and display names are kept in two parallel lists, so index i of one matches index i of the
 * other. Opening a folder swaps this fragment for SDFileOfFolder in the same container with the
 * path under "folder_path". Lock hands the direct media of each ticked folder to MoveFileToAnother
 * and flags both locked panes to list again.
 */
package com.solnomex.gallery.lock;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renribex.slidemenudemo.activitygroup.PrimaryActivity;
import com.renribex.slidemenudemo.activitygroup.SecondaryActivity;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

/**
 * Lists every folder of external storage that directly holds an image or video, the locked store
 * left out. A tap opens the folder's files; Lock locks the media of the ticked folders.
 */
public class AllSDFolderFrag extends Fragment implements FolderListener {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	GridView folderGrid;
	FolderAdapter folderAdapter;

	FilenameFilter mediaFilter = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String filename) {
			return Utils.isImageOrVideo(filename);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The grids display through the shared loader, so it is set up before the first one shows.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity().getApplicationContext()));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment1_layout, container, false);
		folderGrid = (GridView) view.findViewById(R.id.sdcardfolder);

		// The bar buttons belong to the activity layout, so each new view rebinds them to this
		// fragment's listener, replacing any listener set before.
		getActivity().findViewById(R.id.bar_lock).setOnClickListener(folderLockListener);
		getActivity().findViewById(R.id.bar_unlock).setOnClickListener(folderLockListener);
		getActivity().findViewById(R.id.bar_cancel).setOnClickListener(folderLockListener);

		initView();
		return view;
	}

	public void initView() {
		ArrayList<String> folderList = new ArrayList<String>();
		ArrayList<String> name = new ArrayList<String>();
		collectFolders(Environment.getExternalStorageDirectory(), folderList, name);
		folderAdapter = new FolderAdapter(getActivity(), folderList, name, this, imageLoader);
		folderGrid.setAdapter(folderAdapter);
	}

	private void collectFolders(File directory, ArrayList<String> folderList, ArrayList<String> name) {
		// The return comes before the children are visited, so the locked store is skipped with
		// everything below it.
		if (directory.getAbsolutePath().equals(MoveFileToAnother.Destination)) {
			return;
		}
		File[] media = directory.listFiles(mediaFilter);
		// Only media directly inside count: DCIM holding just Camera/c.jpg is not listed,
		// DCIM/Camera is. A null listing from a vanished folder adds nothing.
		if (media != null && media.length > 0) {
			folderList.add(directory.getAbsolutePath());
			name.add(directory.getName());
		}
		// A folder is added before its subfolders are visited, so a parent precedes its children;
		// sibling order is whatever listFiles returns.
		File[] children = directory.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					collectFolders(child, folderList, name);
				}
			}
		}
	}

	@Override
	public void FolderClick(int position, String folderpath) {
		Bundle bundle = new Bundle();
		bundle.putString("folder_path", folderpath);
		SDFileOfFolder fileFragment = new SDFileOfFolder();
		fileFragment.setArguments(bundle);
		FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
		trans.replace(R.id.main_activity_layout, fileFragment, FragmentTags.FRAGMENT_TWO);
		trans.commit();
	}

	@Override
	public void FolderTickerClick(int ClickedPosition, String folderpath, boolean isChecked) {
	}

	View.OnClickListener folderLockListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.bar_lock) {
				PrimaryActivity.isChangeOccured = true;
				SecondaryActivity.isChangesOccured = true;
				ArrayList<String> files = new ArrayList<String>();
				// Only media directly in each ticked folder are taken, not those of its
				// subfolders; a folder removed since listing gives null and adds nothing.
				for (String folder : folderAdapter.getCheckedItems()) {
					File[] media = new File(folder).listFiles(mediaFilter);
					for (File file : media == null ? new File[0] : media) {
						files.add(file.getAbsolutePath());
					}
				}
				new MoveFileToAnother().moveFiles(files, getActivity().getApplicationContext(), getActivity(),
						AllSDFolderFrag.this);
			}
			// Every bar button ends by hiding the bar; Unlock and Cancel do nothing else here.
			getActivity().findViewById(R.id.content_lock_unlock).setVisibility(View.GONE);
		}
	};
}
