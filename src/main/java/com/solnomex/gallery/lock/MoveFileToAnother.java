/*
 * Moves media files into a store under external storage and brings them back, each on an AsyncTask
 * behind a progress dialog. moveFiles creates the store and a marker file, then MoveFileAsynTask
 * copies each file into a subfolder named after its source folder. It records the stored path
 * against the original path through ApplicationStorage, then overwrites and deletes the original.
 * restoreFiles runs RestoreFiles, which looks that record up and copies each file back, or into
 * SecureLockRestored when no record exists. It then wipes the stored copy and asks the media
 * scanner to index the restored file. Both tasks end by running RefreshSdCard and refreshing or
 * leaving the calling fragment.
 */
package com.solnomex.gallery.lock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.SecureRandom;
import java.util.ArrayList;

public class MoveFileToAnother
{
  public static final String PASS="gallery";
  /**
   * Root of the locked store. Each locked file sits one level below it, in a folder named after
   * the folder it came from.
   */
  public static final String Destination =Environment.getExternalStorageDirectory().getAbsolutePath() +"/Android/data/gallerylockNew";
  /**
   * Base folder for restores that have no recorded original path.
   */
  public static  final String RestoreDestination = ""+Environment.getExternalStorageDirectory().getAbsolutePath();
  Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
  ContentResolver resolver;



  public void moveFiles(ArrayList<String>fileCollection, Context  context,Activity activity,Fragment fragment)
  {
    File nomediaFile = new File(Destination, ".NOMEDIA");

    // mkdirs runs first so that createNewFile has a folder to create the marker in. If the marker
    // already exists, createNewFile just returns false.
    new File(Destination).mkdirs();
    try
    {
      nomediaFile.createNewFile();
    } catch (IOException e)
    {
      e.printStackTrace();
    }



    // An empty list starts no task and shows no dialog, although the store folder and marker are
    // still created.
    if (fileCollection.size()>0)
    {
      // Constructed before the task starts, ahead of the task's static ApplicationStorage calls.
      new ApplicationStorage(context);

      MoveFileAsynTask exec=new MoveFileAsynTask(fileCollection, context,activity,fragment);
      exec.execute();
    }
  }

  public void restoreFiles ( ArrayList<String>fileCollection,Context context,Activity activity, final Fragment fragment)
  {
    if (fileCollection.size()>0)
    {
      new ApplicationStorage(context);

      new RestoreFiles(activity,context,fileCollection,fragment).execute();

    }
  }

  /**
   * fromFile, toFile and backUpFile are overwritten for each path, so after the loop they describe
   * only the last file.
   */
  class MoveFileAsynTask extends AsyncTask<Void,Void,Void>
  {
    ProgressDialog progressDialog;
    File fromFile,toFile,backUpFile;
    ArrayList<String>filesToMove;
    Context mContext;
    Activity activity;
    Fragment fragment;

    public MoveFileAsynTask(ArrayList<String>fileCollection,Context context,Activity activity,Fragment fragment)
    {	
      this.mContext=context;
      this.filesToMove=fileCollection;
      this.activity=activity;
      this.fragment=fragment;

      // Built from the activity with a light theme and made non-cancelable, so the user cannot
      // dismiss it. onPreExecute shows it and onPostExecute dismisses it.
      progressDialog=new ProgressDialog(new ContextThemeWrapper(activity,android.R.style.Theme_Light));
      progressDialog.setMessage("Locking Media");
      progressDialog.setIndeterminate(false);
      progressDialog.setMax(100);
      progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      progressDialog.setCancelable(false);

    }

    @Override
    protected void onPreExecute() {

      progressDialog.show();

      super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {

      for (String filepath:filesToMove)
      {
        fromFile=new File(filepath);

        backUpFile=new File(filepath);

        // Example: /sdcard/DCIM/Camera/a.mp4 goes to Destination/Camera/a.mp4. Files with the same
        // name from two folders that share a folder name map to the same target.
        if(!new File(Destination+"/"+getFolderNameFromFile(fromFile)).exists())
        {
          new File(Destination+"/"+getFolderNameFromFile(fromFile)).mkdirs();
        }

        toFile=new File(Destination+"/"+getFolderNameFromFile(fromFile)+"/"+fromFile.getName());

        Log.e("to file name", toFile.getAbsolutePath());

        // moved becomes true either through a successful rename or through the copy below
        // finishing.
        boolean moved = fromFile.renameTo(toFile);
        FileInputStream in = null;
        FileOutputStream out = null;
        try 
        {
          in = new FileInputStream(fromFile);  
          out = new FileOutputStream(toFile);
          IoUtils.copyStream(in, out);
          out.close();
          in.close();     
          moved = true;
        }

        catch (FileNotFoundException e) 
        {
          e.printStackTrace();
        }
        catch (IOException e) 
        {
          e.printStackTrace();
        }
        finally
        {
          IoUtils.closeSilently(in);
          IoUtils.closeSilently(out);
        }

        // The original is deleted only once the file stands in the locked store.
        if (moved)
        {
          // Keyed by the stored path, which is the key RestoreFiles looks up to find where the
          // file belongs.
          ApplicationStorage.editPreferenceString(""+toFile.getAbsolutePath(), ""+backUpFile.getAbsolutePath());
          
          try
          {
            // Overwrites the original at backUpFile with random bytes and deletes it.
            // deleteMovedFile uses only the path argument.
            deleteMovedFile( Uri.fromFile(toFile),activity,backUpFile.getAbsolutePath());

          }
          catch (Exception e2){}

        }

      }


      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      new RefreshSdCard(mContext,activity).execute();

      // After a lock from a folder view, SDFileOfFolder goes back to its folder list, while
      // AllSDFolderFrag reloads its grid. Any other fragment is left as it is.
      if(fragment instanceof SDFileOfFolder)
      {
        ((SDFileOfFolder)fragment).onBackPressed();
      }
      else if(fragment instanceof AllSDFolderFrag)
      {
        ((AllSDFolderFrag)fragment).initView();
      }

      progressDialog.dismiss();
      super.onPostExecute(result);
    }	
  }


  class RestoreFiles extends AsyncTask<Void,Void,Void>
  {
    ProgressDialog progressDialog;
    File fromFile,toFile,backUpFile;
    ArrayList<String>filesToMove;
    Context mContext;
    Activity mActivity;
    Fragment fragment;


    public RestoreFiles(Activity activity,Context context,ArrayList<String>fileCollection,Fragment  fragment)
    {
      this.mContext=context;
      this.mActivity=activity;
      this.fragment=fragment;
      this.filesToMove=fileCollection;

      progressDialog=new ProgressDialog(new ContextThemeWrapper(activity,android.R.style.Theme_Light));
      progressDialog.setMessage("Restoring Media");
      progressDialog.setIndeterminate(false);
      progressDialog.setMax(100);
      progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      progressDialog.setCancelable(false);



    }

    @Override
    protected void onPreExecute() {
      // When fragment is null the restore runs without a dialog, and onFinish skips the fragment
      // refresh.
      if (fragment!=null)
      {
        progressDialog.show();
      }

      super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {

      for (final String filepath:filesToMove)
      {
        fromFile=new File(filepath);
        backUpFile=new File(filepath);
        boolean restored = false;
        FileInputStream in = null;
        FileOutputStream out = null;

        // The key is the locked file's own path, matching what MoveFileAsynTask stored.
        if(ApplicationStorage.getPreferenceString(""+backUpFile.getAbsolutePath(),null)!=null)
        {
          toFile=new File(  ApplicationStorage.getPreferenceString(""+backUpFile.getAbsolutePath(),null)  );
          // Recreates the original folder in case it was removed after the file was locked.
          new File(toFile.getParent()).mkdirs();

          try 
          {
            in = new FileInputStream(fromFile);  
            out = new FileOutputStream(toFile);
            IoUtils.copyStream(in, out);
            out.close();
            in.close(); 
            restored = true;
          }
          catch (FileNotFoundException e) 
          {
            e.printStackTrace();
          }
          catch (IOException e) 
          {
            e.printStackTrace();
          }
          finally
          {
            IoUtils.closeSilently(in);
            IoUtils.closeSilently(out);
          }

        }
        else
        {
          // Fallback example: Destination/Camera/a.mp4 with no record becomes <external
          // storage>/SecureLockRestored/a.mp4. FileOutputStream truncates any file of that name
          // already there.
          new File(RestoreDestination+"/"+"SecureLockRestored").mkdirs();

          toFile=new File(RestoreDestination +"/"+ "SecureLockRestored"+"/"+fromFile.getName());

          try 
          {
            in = new FileInputStream(fromFile);  
            out = new FileOutputStream(toFile);
            IoUtils.copyStream(in, out);
            out.close();
            in.close(); 
            restored = true;
          }
          catch (FileNotFoundException e) 
          {
            e.printStackTrace();
          }
          catch (IOException e) 
          {
            e.printStackTrace();
          }
          finally
          {
            IoUtils.closeSilently(in);
            IoUtils.closeSilently(out);
          }
        }


        // The locked copy is deleted only once it is restored.
        if (restored)
        try
        {
          // Deletion and the scan run only after a complete copy. The scan broadcast asks the
          // media scanner to index the file at its restored location.
          deleteMovedFile(Uri.fromFile(toFile), mActivity, backUpFile.getAbsolutePath());
          Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
          mediaScanIntent.setData(Uri.fromFile(toFile));
          mContext.sendBroadcast(mediaScanIntent);

        }
        catch (Exception e2){}
      }


      return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {

      new RefreshSdCard(mContext,mActivity).execute();

      // Waits one second before refreshing the UI. onTick fires about every millisecond but does
      // nothing.
      new CountDownTimer(1000,1)
      {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish()
        {
          if (fragment!=null)
          {
            progressDialog.cancel();
            // Folder-level fragments reload their grid, while file-level fragments step back to
            // their parent view.
            if(fragment instanceof LockedImageFolderFragment||fragment instanceof LockedVideoFragment)
            {
              if (fragment instanceof LockedVideoFragment)
              {
                ((LockedVideoFragment)fragment).initView();
              }

              else
              {
                ((LockedImageFolderFragment)fragment).initView();
              }
            }
            else if(fragment instanceof LockImageFileFragment||fragment instanceof LockedVideoFileFragment)
            {
              if (fragment instanceof LockImageFileFragment)
              {
                ((LockImageFileFragment)fragment).onBackPressed();
              }
              else
              {
                ((LockedVideoFileFragment)fragment).onBackPressed();
              }

            }

          }
          // Shown whether or not a fragment was passed.
          Toast.makeText(mContext,"if restored item does not appeared then please 'Refresh' items from setting menu..." ,Toast.LENGTH_LONG).show();


        }
      }.start();



      super.onPostExecute(result);
    }	
  }




  /**
   * Returns the name of the immediate parent folder, for example "Camera" for
   * /sdcard/DCIM/Camera/a.jpg. A path with no parent makes getParentFile return null, so this
   * throws.
   */
  public static  String getFolderNameFromFile(File file)
  {
    return file.getParentFile().getName();
  }








  /**
   * Overwrites the file in whole 64-byte blocks of SecureRandom bytes, then deletes it. A 100-byte
   * file, for example, gets two blocks (128 bytes) before deletion. Mode "rws" writes each block
   * through to storage synchronously. A missing file is ignored.
   */
  public static void secureDelete(File file) throws IOException {
    if (file.exists()) {
      long length = file.length();
      SecureRandom random = new SecureRandom();
      RandomAccessFile raf = new RandomAccessFile(file, "rws");
      raf.seek(0);
      raf.getFilePointer();
      byte[] data = new byte[64];
      long pos = 0;
      while (pos < length) {
        random.nextBytes(data);
        raf.write(data);
        pos += data.length;
      }
      raf.close();
      file.delete();
    }
  }

  /**
   * An IOException is printed and swallowed, so callers cannot tell whether the wipe happened.
   */
  public static void deleteMovedFile(Uri uri, Activity context,String fpath)
  {
    try
    {
      secureDelete(new File(fpath));

    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }







}
