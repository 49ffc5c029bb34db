/*
 * String constants used as fragment tags in fragment transactions; LockImageFileFragment uses
 * FRAGMENT_LOCKED_FOLDER when it swaps in LockedImageFolderFragment. The fields are public static
 * and not final.
 */
package com.solnomex.gallery.lock;

public class FragmentTags {

	public static String FRAGMENT_ONE = "com.example.fragmentlession1.Fragment1";
	public static String FRAGMENT_TWO = "com.example.fragmentlession1.Fragment2";
	public static String FRAGMENT_THREE = "com.example.fragmentlession1.Fragment3";
	public static String FRAGMENT_LOCKED_FOLDER= "com.example.fragmentlession1.LockedFragment";
	public static String FRAGMENT_LOCKED_IMAGE_FOLDER= "com.example.fragmentlession1.LockedImageFragment";
	public static String FRAGMENT_LOCKED_VIDEO_FOLDER= "com.example.fragmentlession1.LockedVideoFragment";
	public static String FRAGMENT_LOCKED_VIDEO_FILE= "com.example.fragmentlession1.LockedVideofile";
}
