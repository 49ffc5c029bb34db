/*
 * Hosts three child activities inside a SlideMenu, as a left pane, a right pane and the main
 * content, and sends user input to whichever one the slide state shows. setContentView triggers
 * onContentChanged, which starts the children through the LocalActivityManager and attaches their
 * decor views. onCreate then looks the same children up again by id. Lock taps, key presses and
 * refreshes read the current slide state to pick a child, while pause and resume go to all three.
 * A settings popup starts lock-setup screens, and onActivityResult saves a newly drawn pattern to
 * default shared preferences.
 */
package com.renribex.slidemenudemo.activitygroup;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.renribex.slidemenu.SlideMenu;
import com.renribex.slidemenu.SlideMenu.LayoutParams;
import com.solnomex.gallery.lock.HelpScreen;
import com.solnomex.gallery.lock.R;
import com.solnomex.gallery.lock.SelectImage;
import com.solnomex.gallery.lock.SetPassword;
import com.solnomex.gallery.lock.SetTextPassword;
import com.solnomex.gallery.lock.Utils;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

public class SlideMenuWithActivityGroup extends ActivityGroup{

	private SlideMenu mSlideMenu;
	/**
	 * Static so the static universalLockAnimation can reach it without an instance; each onCreate
	 * overwrites it, together with context.
	 */
	static ImageButton lockBtn;
	QuickAction quickAction;

	PrimaryActivity primaryActivity;
	ContentActivity contentActivity;
	SecondaryActivity secondaryActivity;
	static Context context;
	/**
	 * Ids of the popup entries, matched against actionId in onItemClick; the popup's position
	 * argument is not used.
	 */
	private static final int ID_REFRESH=1;
	private static final int ID_LOCK_TYPE=2;
	private static final int ID_LOCK_SCREEN_IMAGE=3;
	private static final int ID_CHANGE_PATTERN=4;
	private static final int ID_CHANGE_PASSWORD=5;
	private static final int ID_HELP=6;
	private static final int ID_RATE=7;
	/**
	 * Request codes compared in onActivityResult; they share values with the popup ids, but the
	 * two sets are never compared with each other.
	 */
	private static final int CHANGE_PASSWORD=222;
	private static final int REQ_CREATE_PATTERN=1;
	private static final int CHANGE_PATTERN=333;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// requestWindowFeature has to come before setContentView, or the framework throws; the
		// fullscreen flag has no such ordering rule.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Installing the layout runs onContentChanged, which assigns mSlideMenu and starts the
		// children, so everything below can use them.
		setContentView(R.layout.activity_slidemenu);
		// This only shows a dialog; onCreate goes on at once without waiting for the user's
		// answer.
		restoreThread(this);
		
		context=this;
		findViewById(R.id.universal_setting).setOnClickListener(universalSettingListener);
		lockBtn=(ImageButton) findViewById(R.id.universal_lock);
		ActionItem mRefresh=new ActionItem(ID_REFRESH,"Refresh Items");
		ActionItem mLockType=new ActionItem(ID_LOCK_TYPE,"Lock Type");
		ActionItem mLockScreenImage=new ActionItem(ID_LOCK_SCREEN_IMAGE,"Lock Srceen Image");
		ActionItem mChangePattern=new ActionItem(ID_CHANGE_PATTERN,"Change Pattern");
		ActionItem mChangePassword=new ActionItem(ID_CHANGE_PASSWORD,"Change Password");
		ActionItem mHelp=new ActionItem(ID_HELP,"Help");
		ActionItem mRate=new ActionItem(ID_RATE,"Rate");
		
		quickAction = new QuickAction(this, 1);
		quickAction.addActionItem(mRefresh);
		quickAction.addActionItem(mLockType);
		quickAction.addActionItem(mLockScreenImage);
		quickAction.addActionItem(mChangePattern);
		quickAction.addActionItem(mChangePassword);
		quickAction.addActionItem(mHelp);
		quickAction.addActionItem(mRate);
		// Choices are dispatched by actionId, so reordering the addActionItem calls changes only
		// the display order.
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				switch (actionId) {
				case ID_REFRESH:{
					// Refresh only acts in state 0 and STATE_CLOSE; in every other state the menu item
					// does nothing.
					switch (mSlideMenu.getCurrentState()) {
					case 0:
						contentActivity.forceRefreshed();
						break;
					case SlideMenu.STATE_CLOSE:
						contentActivity.forceRefreshed();
						break;

					default:
						break;
					}
				}
					break;
				case ID_LOCK_TYPE:{
					LockType();
				}
					break;
				case ID_LOCK_SCREEN_IMAGE:{
					startActivity(new Intent(SlideMenuWithActivityGroup.this, SelectImage.class));
				}
					break;
				case ID_CHANGE_PATTERN:{
					changePattern();
				}
					break;
				case ID_CHANGE_PASSWORD:{
					Intent i=new Intent(SlideMenuWithActivityGroup.this, SetPassword.class);
					i.putExtra("change", "chnage");
					startActivity(i);
				}
					break;
				case ID_HELP:{
					startActivity(new Intent(SlideMenuWithActivityGroup.this, HelpScreen.class));
				}
					break;
				case ID_RATE:{
					AUtils.rate(contentActivity);
				}
					break;
				default:
					break;
				}
			
			}
		});
		// These ids must match the ones used in onContentChanged; getActivity returns null for an
		// unknown id, and the null would then fail in the state switches.
		contentActivity=(ContentActivity) getLocalActivityManager().getActivity("com.renribex.slidemenudemo.activitygroup.ContentActivity");
		primaryActivity=(PrimaryActivity) getLocalActivityManager().getActivity("com.renribex.slidemenudemo.activitygroup.PrimaryActivity");
		secondaryActivity=(SecondaryActivity) getLocalActivityManager().getActivity("com.renribex.slidemenudemo.activitygroup.SecondaryActivity");
		// mSlideMenu is non-null here only because setContentView already ran onContentChanged.
		mSlideMenu.setOnSlideStateChangeListener(changeListener);
		findViewById(R.id.universal_lock).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The slide state decides which child handles the lock. State 0 and STATE_CLOSE go to
				// the content activity, STATE_OPEN_LEFT to primary and STATE_OPEN_RIGHT to secondary;
				// any other state does nothing.
				switch (mSlideMenu.getCurrentState()) {
				case 0:
					contentActivity.LockClicked();
					break;
				case SlideMenu.STATE_CLOSE:
					contentActivity.LockClicked();
					break;
				case SlideMenu.STATE_OPEN_LEFT:
					primaryActivity.LockClicked();
					break;
				case SlideMenu.STATE_OPEN_RIGHT:
					secondaryActivity.LockClicked();
					break;
				default:
					break;
				}
				
			}
		});
	}
	
	/**
	 * Callback interface that carries a single boolean to whoever implements it.
	 */
	public interface BackListener{
		public void isBackClicked(boolean condition);
	}
	
	/**
	 * This is a field initializer that runs before onCreate, but it reads quickAction only on a
	 * click, and onCreate has set it by then.
	 */
	View.OnClickListener universalSettingListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			quickAction.show(v);
			quickAction.setAnimStyle(4);
			
		}
	};
	
	/**
	 * Refreshes the child that has just become visible: opening left refreshes primary, opening
	 * right refreshes secondary, and state 0 or STATE_CLOSE forces a content refresh. Offset
	 * changes during a drag are ignored.
	 */
	SlideMenu.OnSlideStateChangeListener changeListener=new SlideMenu.OnSlideStateChangeListener() {

		@Override
		public void onSlideOffsetChange(float offset) {}

		@Override
		public void onSlideStateChange(int state) {
			
			switch (state) {
			case SlideMenu.STATE_OPEN_LEFT:
				primaryActivity.refreshViews();
				
				break;
			case 0:
				contentActivity.forceRefreshed();
				break;
			case SlideMenu.STATE_OPEN_RIGHT:
				secondaryActivity.refreshViews();
				break;
			case SlideMenu.STATE_CLOSE:
				contentActivity.forceRefreshed();
				break;
			default:
				break;
			}
			
		}
		
	};
	
	/**
	 * Asks for confirmation only when Utils.checkForRestore() is true. Because
	 * setCancelable(false) is set, back or an outside tap cannot dismiss the dialog, so the user
	 * has to press Yes, which runs the restore with the given activity, or No.
	 */
	private void restoreThread(final Activity context){
		if(Utils.checkForRestore()){
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
			// set title
			alertDialogBuilder.setTitle("Confirmation for restore..");
			 
			// set dialog message
			alertDialogBuilder
				.setMessage("Dear User..we found some locked media from previous version..Do you want to restore them..?")
				.setCancelable(false)
				.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						Utils.restoreAllImageFromPreVersion(context);
					}
				  })
				.setNegativeButton("No",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
		}
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		
		// Forwards the key to the visible child using the same state mapping as the lock button.
		// The child's return value is dropped, and this method always reports the key as
		// unhandled.
		switch (mSlideMenu.getCurrentState()) {
		case 0:{
			contentActivity.onKeyDown(keyCode, event);
				
		}break;
		case SlideMenu.STATE_CLOSE:{
			contentActivity.onKeyDown(keyCode, event);
		}
		
			break;
		case SlideMenu.STATE_OPEN_LEFT:
			primaryActivity.onKeyDown(keyCode, event);
			break;
		case SlideMenu.STATE_OPEN_RIGHT:
			secondaryActivity.onKeyDown(keyCode, event);
			break;
		default:
			break;
		}
		
			
		
		return false;
	}
	
	@Override
	 protected void onPause() {
		// Forwarded to all three children whatever the slide state, before the group's own pause;
		// every child must have been started.
		primaryActivity.onpause();
		contentActivity.onpause();
		secondaryActivity.onpause();
	  super.onPause();
	}
	
	@Override
	 protected void onResume() {
		primaryActivity.onresume();
		contentActivity.onresume();
		secondaryActivity.onresume();
	  super.onResume();
	}
	
	@Override
	 protected void onStop() {
	  super.onStop();
	}
	
	/**
	 * Plays the scale animation on the lock button of the most recently created group; before any
	 * onCreate has run, context and lockBtn are null.
	 */
	public static void universalLockAnimation(){
		
		Animation animation = AnimationUtils.loadAnimation(context,R.anim.scale_animation);
		lockBtn.startAnimation(animation);
	}
	
	@Override
	public void onContentChanged() {
		
		super.onContentChanged();
		// Each id string given to startActivity is the key onCreate later passes to getActivity,
		// so both places must change together. The content view is added last, after the two side
		// panes.
		mSlideMenu=(SlideMenu) findViewById(R.id.slideMenu);
		LocalActivityManager activityManager=getLocalActivityManager();
		View primaryActivityView=activityManager.startActivity("com.renribex.slidemenudemo.activitygroup.PrimaryActivity", new Intent(this,PrimaryActivity.class)).getDecorView();
		mSlideMenu.addView(primaryActivityView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,1));
		
		View secondaryActivityView=activityManager.startActivity("com.renribex.slidemenudemo.activitygroup.SecondaryActivity", new Intent(this,SecondaryActivity.class)).getDecorView();
		mSlideMenu.addView(secondaryActivityView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,2));
		
		View contentActivityView=activityManager.startActivity("com.renribex.slidemenudemo.activitygroup.ContentActivity", new Intent(this,ContentActivity.class)).getDecorView();
		mSlideMenu.addView(contentActivityView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,0));
		
	}
	
	/**
	 * Shows a single-choice list with nothing preselected (-1). Choosing an entry starts that
	 * lock's setup screen and dismisses the dialog in the same tap.
	 */
	private void LockType(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		CharSequence[] items = {"TextPassword","Numeric","Pattern"};
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(SlideMenuWithActivityGroup.this);
				SharedPreferences.Editor editor = p.edit();
				switch (which) {
				case 0:
					editor.commit();
					startActivity(new Intent(SlideMenuWithActivityGroup.this, SetTextPassword.class));
					break;
				case 1:
					startActivity(new Intent(SlideMenuWithActivityGroup.this, SetPassword.class));
					editor.commit();
					break;
				case 2:
					editor.commit();
					// Pattern setup is started for a result so that onActivityResult can store the
					// drawn pattern; the stored "background" int, or 1 if it is missing, is passed
					// on to LockPatternActivity.
					Intent pattern=new Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null,
							SlideMenuWithActivityGroup.this, LockPatternActivity.class);
					pattern.putExtra("background", PreferenceManager.getDefaultSharedPreferences(SlideMenuWithActivityGroup.this).getInt("background", 1));
					startActivityForResult(pattern, REQ_CREATE_PATTERN);
					break;
				default:
					break;
				}
				
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Builds the same pattern request as the Pattern choice in LockType, so the new pattern is
	 * saved through the same REQ_CREATE_PATTERN path.
	 */
	private void changePattern(){
		
		Intent pattern=new Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null,
				SlideMenuWithActivityGroup.this, LockPatternActivity.class);
		pattern.putExtra("background", PreferenceManager.getDefaultSharedPreferences(SlideMenuWithActivityGroup.this).getInt("background", 1));
		startActivityForResult(pattern, REQ_CREATE_PATTERN);
		
	}
	
	private void rate(){}
	private void help(){}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(SlideMenuWithActivityGroup.this);
		SharedPreferences.Editor e = p.edit();
	    switch (requestCode) {
	    case REQ_CREATE_PATTERN: {
	    	
	        if (resultCode == Activity.RESULT_OK) {
	            char[] pattern = data.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN);
	            String patt=String.valueOf(pattern);
	            e.putString("patternlock", patt);
	            e.putString("type", "2");
	            e.commit();
	        }
	        break;
	    }
	    case CHANGE_PATTERN:{
	    	// When the returned "checkpassword" extra is true, pattern creation starts again under
	    	// REQ_CREATE_PATTERN, so its result ends up in the case above.
	    	boolean chk = data.getBooleanExtra("checkpassword", false);
	    	if(chk){
	    		Intent pattern=new Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null,
						SlideMenuWithActivityGroup.this, LockPatternActivity.class);
	    		
				startActivityForResult(pattern, REQ_CREATE_PATTERN);
	    	}
	    	break;
	    }
	    case CHANGE_PASSWORD:{
	    	// Opens SetPassword only if "checkpassword" came back true; the result code is not
	    	// checked for this request.
	    	boolean chk1 = data.getBooleanExtra("checkpassword", false);
	    	if(chk1)
	    	startActivity(new Intent(SlideMenuWithActivityGroup.this, SetPassword.class));
	    }
	    	break;
	    }
	    super.onActivityResult(requestCode, resultCode, data);
	  
	}
	
}
