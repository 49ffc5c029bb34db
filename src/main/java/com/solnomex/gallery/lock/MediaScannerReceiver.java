/*
 * Receives broadcasts and tests for the media-mounted action, but does nothing in any case.
 */
package com.solnomex.gallery.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MediaScannerReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    if(intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED))
    {
      
    }
  }
}
