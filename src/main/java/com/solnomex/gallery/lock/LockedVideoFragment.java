/*
 * Shows the locked-store subfolders that hold at least one video as a grid, and lets the user open
 * one folder or unlock the checked ones. onCreateView inflates the layout, wires the host
 * activity's bar buttons to folderLockListener, and calls initView. initView scans
 * MoveFileToAnother.Destination and gives LockedVideoAdapter parallel lists of folder paths and
 * names. Tapping a folder opens LockedVideoFileFragment for that path. The unlock button collects
 * the videos of every checked folder and hands them to MoveFileToAnother.restoreFiles, whose task
 * calls initView on this fragment again when it finishes.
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

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class LockedVideoFragment extends Fragment
{
  GridView lockedVideoGrid;
  LockedVideoAdapter lockedVideoAdapter;

   @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.locked_video_folder_fragment, container, false);
    lockedVideoGrid = (GridView)view.findViewById(R.id.locked_video_folder_grid);
    // The bar buttons belong to the activity's layout, not this fragment's view, so they are found
    // through getActivity(). All three share one listener that switches on the view id. bar_lock
    // has no case there, so it only hides the bar.
    getActivity().findViewById(R.id.bar_lock).setOnClickListener(folderLockListener);

    getActivity().findViewById(R.id.bar_unlock).setOnClickListener(folderLockListener);
    getActivity().findViewById(R.id.bar_cancel).setOnClickListener(folderLockListener);    
    // lockedVideoGrid must already be assigned here, because initView sets its adapter.
    initView();


    return view;
  }
  
  public void initView()
  {
    try
    {

      // name and folderList stay parallel: entry i of each describes the same folder.
      ArrayList<String>name=new ArrayList<String>();
      ArrayList<String> folderList=new ArrayList<String>();

      File directoryFile=new File( MoveFileToAnother.Destination);
      // listFiles returns null when the store is missing or unreadable; the loop below then walks
      // an empty array and the grid comes out empty.
      File [] filesName= directoryFile.listFiles();
      for(File file:filesName==null ? new File[0] : filesName)
      {
        if(file.isDirectory())
        {
          File [] videofiles=file.listFiles(new FilenameFilter()
          {
                @Override
                public boolean accept(File dir, String filename)
                {
                  return Utils.isVideo(filename);
                }
           });
          // Skips subfolders with no file accepted by Utils.isVideo, and unreadable ones whose
          // listing is null. A folder holding only images is not shown.
          if(videofiles != null && videofiles.length > 0 )
          {
            folderList.add(file.getAbsolutePath());
            name.add(file.getName());          
          }

        }
      }


      // A fresh adapter replaces the old one on every call, which is how the restore task's
      // callback shows the updated folder set.
      lockedVideoAdapter=new LockedVideoAdapter(getActivity(), folderList, name, folderListener);
      lockedVideoGrid.setAdapter(lockedVideoAdapter);
    }
    catch (Exception e)
    {

    }
  }

  /**
   * The check-box callback does nothing here; checked folders are read from the adapter only when
   * unlock is pressed.
   */
  FolderListener folderListener=new FolderListener()
  {
    @Override
    public void FolderTickerClick(int position, String folderPath,boolean isChecked)
    {

    }

    @Override
    public void FolderClick(int position, String folderPath)
    {
      Bundle bundle=new Bundle();
      // Concatenating with "" turns a null path into the text "null" rather than a null extra.
      bundle.putString("video_folder", ""+folderPath);
      LockedVideoFileFragment lockedVideoFileFragment=new LockedVideoFileFragment();
      lockedVideoFileFragment.setArguments(bundle);
      FragmentTransaction trans= getActivity().getSupportFragmentManager().beginTransaction();
      trans.replace(R.id.secondary_activity_layout, lockedVideoFileFragment,FragmentTags.FRAGMENT_LOCKED_VIDEO_FILE);
      // Putting this transaction on the back stack lets Back return to this folder grid.
      trans.addToBackStack(FragmentTags.FRAGMENT_LOCKED_FOLDER);
      trans.commit(); 

    }
  };


  /**
   * Reassigned on each unlock press, so paths from an earlier press are not sent again.
   */
  ArrayList<String>folderFilesToUnlock=new ArrayList<String>();
  View.OnClickListener folderLockListener=new View.OnClickListener()
  {	  
    public void onClick(View v) 
    {
      switch (v.getId()) 
      {
        case R.id.bar_unlock:
          folderFilesToUnlock=new ArrayList<String>();

          ArrayList<String >foldersChecked=lockedVideoAdapter.getCheckedItems();
          for (String folder:foldersChecked)
          {
            try
            {
              File fileCheckedFolder=new File(folder);
              // If a folder cannot be listed, files is null and the loop throws. The catch then
              // skips only that folder and keeps collecting from the others.
              File [] files= fileCheckedFolder.listFiles(new FilenameFilter()
              {
                    @Override
                    public boolean accept(File dir, String filename)
                    {
                      return Utils.isVideo(filename);
                    }
              });
              for (File file:files)
              {
                folderFilesToUnlock.add(file.getAbsolutePath());
              }
            }

            catch (Exception e)
            {
            }
          }

          MoveFileToAnother moveFileToAnother=new MoveFileToAnother();
          // Restoring runs on a background task. This fragment is passed so the task can call
          // initView once the files are back.
          moveFileToAnother.restoreFiles(folderFilesToUnlock,getActivity().getApplicationContext(),getActivity(),LockedVideoFragment.this);
          ContentActivity.isChangesOccured=true;

          break;

        case R.id.bar_cancel:

          Utils.showToast(getActivity().getApplicationContext(), "cancel");

          break;

        default:
          break;
      }
      
      // Runs after every branch, including cancel and the default case, so any bar button hides
      // the lock/unlock bar.
      getActivity().findViewById(R.id.secondry_lock_unlock).setVisibility(View.GONE);
    }
  };



}
