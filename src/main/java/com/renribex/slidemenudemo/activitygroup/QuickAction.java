/*
 * Builds a popup from the vertical layout, adds one text row per action item to its track
 * container, and shows it as a drop-down under an anchor view. Row positions follow the order of
 * addActionItem calls, starting at 0. Each row reads the listener only when tapped, so setting it
 * before or after adding items gives the same result; after reporting position and item id the row
 * dismisses the window.
 */
package com.renribex.slidemenudemo.activitygroup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnomex.gallery.lock.R;

import java.util.ArrayList;

/**
 * A popup at an anchor view that lists action items; a tap on one calls the listener and closes
 * the popup.
 */
public class QuickAction {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private final LayoutInflater inflater;
	private final PopupWindow window;
	private final LinearLayout tracks;
	private final ArrayList<ActionItem> actionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener listener;

	/** Only the vertical list (orientation 1) has a layout. */
	public QuickAction(Context context, int orientation) {
		inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.popup_vertical, null);
		tracks = (LinearLayout) root.findViewById(R.id.tracks);
		window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Color 0 is fully transparent, so the layout's own background shows; together with
		// setOutsideTouchable a touch outside the popup closes it.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem action) {
		// The position is taken before the add, so the first item gets 0 and the second 1; the
		// click handler captures it and looks the item up again in the list.
		final int pos = actionItems.size();
		actionItems.add(action);
		TextView title = (TextView) inflater.inflate(R.layout.action_item_vertical, tracks, false);
		title.setText(action.getTitle());
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(QuickAction.this, pos, actionItems.get(pos).getActionId());
				}
				window.dismiss();
			}
		});
		tracks.addView(title);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		window.showAsDropDown(anchor);
	}

	/** Any style other than 0 opens the popup with the platform's dialog animation. */
	public void setAnimStyle(int animStyle) {
		window.setAnimationStyle(animStyle == 0 ? 0 : android.R.style.Animation_Dialog);
	}
}
