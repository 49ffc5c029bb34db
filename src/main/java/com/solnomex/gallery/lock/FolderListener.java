/*
 * Callbacks for folder cover taps and tick changes, with position and path.
 */
package com.solnomex.gallery.lock;

public interface FolderListener {
	public void FolderClick(int position,String folderpath);
	public void FolderTickerClick(int ClickedPosition,String folderpath,boolean isChecked);
}
