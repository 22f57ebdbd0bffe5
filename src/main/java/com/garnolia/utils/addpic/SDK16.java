/*
 * Runs a Runnable on the view's next animation frame, using the API 16 call.
 */
package com.garnolia.utils.addpic;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	public static void postOnAnimation(View v, Runnable action) {
		v.postOnAnimation(action);
	}
}
