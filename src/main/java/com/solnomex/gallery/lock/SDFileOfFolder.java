/*
 * Shows the images and videos of one device folder, named by the "folder_path" argument, in a
 * grid, and lets the user lock the checked ones. onCreate reads the path, and onCreateView then
 * inflates the view, wires the activity's bar buttons to fileLockListener and calls initViews.
 * initViews lists the matching files into ImageAdapter. Lock passes the checked paths to
 * MoveFileToAnother.moveFiles, whose task calls onBackPressed here when it ends. Cancel calls
 * onBackPressed directly, and onBackPressed swaps this fragment for AllSDFolderFrag.
 */
package com.solnomex.gallery.lock;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.renribex.slidemenudemo.activitygroup.PrimaryActivity;
import com.renribex.slidemenudemo.activitygroup.SecondaryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class SDFileOfFolder extends Fragment

{

  /**
   * Shared ImageLoader instance; its work is stopped in onStop when this screen leaves view.
   */
  protected ImageLoader imageLoader = ImageLoader.getInstance();

  private ImageAdapter imageAdapter;
  String parentPath;
  GridView folderImage;
  TextView folderHeader;
  
  MoveFileToAnother moveFileToAnother;



  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    
    View frag2 = inflater.inflate(R.layout.fragment2_layout, container, false);
    folderImage = (GridView)frag2.findViewById(R.id.sdcardfolderimage);
    folderHeader = (TextView)frag2.findViewById(R.id.folder_header);
    
    moveFileToAnother=new MoveFileToAnother();
    
   
    // bar_unlock has no case in fileLockListener, so pressing it only hides the bar.
    getActivity().findViewById(R.id.bar_cancel).setOnClickListener(fileLockListener);
    
    getActivity().findViewById(R.id.bar_lock).setOnClickListener(fileLockListener);

    getActivity().findViewById(R.id.bar_unlock).setOnClickListener(fileLockListener);

    initViews();
    return frag2;
  }
  
  
  /**
   * Replaces this fragment in the main layout instead of popping the back stack, and passes
   * need_indication=true to AllSDFolderFrag. The transaction is not added to the back stack.
   */
  public void onBackPressed()
  {
    AllSDFolderFrag allSDFolderFrag = new AllSDFolderFrag();
    Bundle argum = new Bundle();
    argum.putBoolean("need_indication", true);
    allSDFolderFrag.setArguments(argum);
    FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
    trans.replace(R.id.main_activity_layout, allSDFolderFrag,FragmentTags.FRAGMENT_ONE);
    trans.commit(); 
  }

  @Override
  public void onStop()
  {
    imageLoader.stop();
    super.onStop();
  }


  public void initViews()
  {

    // parentPath is null when no "folder_path" argument was given; the grid then stays empty and
    // the header unset.
    if(parentPath!=null)
    {
      ArrayList<String> pathCollection =new ArrayList<String>();
      File folderFile=new File(parentPath);
      // A path that is not a directory also leaves the grid empty and imageAdapter null.
      if(folderFile.isDirectory())
      {
        folderHeader.setText(""+folderFile.getName());
        File[] listFiles=folderFile.listFiles( new FilenameFilter()
        {
              @Override
              public boolean accept(File dir, String filename)
              {
                return Utils.isImageOrVideo(filename);
              }
        });
        // A null listing from an unreadable folder becomes an empty grid.
        for (File pickFile:listFiles==null ? new File[0] : listFiles)
        {
          pathCollection.add(pickFile.getAbsolutePath());
        }
        imageAdapter = new ImageAdapter(getActivity(), pathCollection, imageLoader,getActivity());
        folderImage.setAdapter(imageAdapter);
      }
    }

  }


  /**
   * Runs before onCreateView, so parentPath is set before initViews reads it.
   */
  public void onCreate(android.os.Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Bundle argument=getArguments();
    if(argument!=null&&argument.containsKey("folder_path"))
    {
      parentPath=argument.getString("folder_path");
    }
  }

  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
  };

      
  View.OnClickListener fileLockListener=new View.OnClickListener()
  {

    @Override
    public void onClick(View v)
    {

      switch (v.getId()) 
      {
        case R.id.bar_lock:
        	
        	// Both change flags are set before the null check, so they are raised even when
        	// nothing is locked.
        	PrimaryActivity.isChangeOccured=true;
          	SecondaryActivity.isChangesOccured=true;
        	
        	// With no adapter, lock does nothing, but the bar below is still hidden.
        	if (imageAdapter==null) break;
        	ArrayList<String> lockPath=imageAdapter.getCheckedItems();
        	moveFileToAnother.moveFiles(lockPath,getActivity().getApplicationContext(),getActivity(),SDFileOfFolder.this);
        	
          break;
          
        case R.id.bar_cancel:
          
          onBackPressed();

          break;

        default:
          break;
      }

      // Reached after every case, so each bar button also hides the lock/unlock bar.
      getActivity().findViewById(R.id.content_lock_unlock).setVisibility(View.GONE);
    }
  };


}
