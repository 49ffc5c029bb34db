package com.renribex.slidemenudemo.activitygroup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AUtils {

	/** Opens the app's page in the store. */
	public static void rate(Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
	}
}
