/*
 * Shows the video files of one locked folder, and lets the user unlock the ticked ones or go back
 * to the folder list. onCreate reads the folder path from the video_folder argument before
 * onCreateView runs. initViews then lists that folder's videos into a LockedVideoFileAdapter. The
 * activity's bar buttons share one listener: unlock passes the ticked paths to
 * MoveFileToAnother.restoreFiles, cancel swaps a fresh LockedVideoFragment back in, and every
 * click hides the secondry_lock_unlock bar.
 */
package com.solnomex.gallery.lock;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.renribex.slidemenudemo.activitygroup.ContentActivity;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class LockedVideoFileFragment extends Fragment {

    TextView lockedFolderName;
    GridView lockedVideoGrid;
    String parentPath;
    LockedVideoFileAdapter lockedVideoFileAdapter;
    MoveFileToAnother moveFileToAnother;

    View.OnClickListener fileLockListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // bar_lock has no case here, so pressing it only hides the bar.
            switch (v.getId()) {

                case R.id.bar_unlock:
                    unlock();
                    break;
                case R.id.bar_cancel:
                    onBackPressed();
                    break;
            }

            getActivity().findViewById(R.id.secondry_lock_unlock)
                    .setVisibility(View.GONE);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.locked_video_file_fragment,
                container, false);

        lockedVideoGrid = (GridView) v.findViewById(R.id.lockedfoldervideo);
        lockedFolderName = (TextView) v.findViewById(R.id.lockedfoldername);
        moveFileToAnother = new MoveFileToAnother();
        // The bar buttons belong to the activity, so they are looked up there and rebound to this
        // fragment each time its view is created.
        getActivity().findViewById(R.id.bar_cancel).setOnClickListener(
                fileLockListener);
        getActivity().findViewById(R.id.bar_lock).setOnClickListener(
                fileLockListener);
        getActivity().findViewById(R.id.bar_unlock).setOnClickListener(
                fileLockListener);
        initViews();

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, which runs before onCreateView, so parentPath is set by the time
        // initViews uses it. Without the key, it stays null and the grid gets no adapter.
        Bundle folderBundle = getArguments();
        if (folderBundle != null) {
            if (folderBundle.containsKey("video_folder")) {
                parentPath = folderBundle.getString("video_folder");
            }
        }

    }

    private void initViews() {

        if (null != parentPath) {
            ArrayList<String> pathCollection = new ArrayList<String>();
            File folderFile = new File(parentPath);

            // A path that is not a directory leaves both the name label and the grid empty.
            if (folderFile.isDirectory()) {

                lockedFolderName.setText(folderFile.getName() + "");
                File[] listFiles = folderFile.listFiles(new FilenameFilter() {

                    @Override
                    public boolean accept(File dir, String filename) {
                        return Utils.isVideo(filename);
                    }
                });
                // A null listing is treated as empty, which gives an adapter with no rows.
                for (File pickFile : listFiles == null ? new File[0] : listFiles) {
                    pathCollection.add(pickFile.getAbsolutePath());
                }
                lockedVideoFileAdapter = new LockedVideoFileAdapter(
                        getActivity(), pathCollection);
                lockedVideoGrid.setAdapter(lockedVideoFileAdapter);
            }
        }
    }

    /**
     * Pops the back stack entry that opened this folder, then puts a new LockedVideoFragment into
     * secondary_activity_layout and adds nothing to the stack.
     */
    public void onBackPressed() {
        getActivity().getSupportFragmentManager().popBackStack();
        LockedVideoFragment lockedVideoFragment = new LockedVideoFragment();
        Bundle bundle = new Bundle();
        // The new fragment gets an empty bundle, so its getArguments() is non-null but holds no
        // keys.
        lockedVideoFragment.setArguments(bundle);
        FragmentTransaction trans = getActivity()
                .getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.secondary_activity_layout,
                lockedVideoFragment, FragmentTags.FRAGMENT_LOCKED_VIDEO_FOLDER);
        trans.commit();
    }

    private void unlock() {
        // With no adapter there can be no ticks, so unlock returns before flagging any change.
        if (lockedVideoFileAdapter == null) return;
        // The change flag is raised before restoreFiles runs, even when nothing is ticked.
        ContentActivity.isChangesOccured = true;

        ArrayList<String> selectedVideoFiles = lockedVideoFileAdapter.getCheckedItems();
        MoveFileToAnother moveFileToAnother = new MoveFileToAnother();
        // An empty selection is still passed through to restoreFiles, together with the
        // application context, the activity and this fragment.
        moveFileToAnother.restoreFiles(selectedVideoFiles, getActivity().getApplicationContext(), getActivity(), LockedVideoFileFragment.this);

    }

}
