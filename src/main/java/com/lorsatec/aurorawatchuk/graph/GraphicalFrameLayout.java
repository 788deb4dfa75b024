/*
 * Logs and claims every touch event before its children see it, so a chart placed inside never
 * receives touches.
 */
package com.lorsatec.aurorawatchuk.graph;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class GraphicalFrameLayout extends FrameLayout {
	private static final String TAG = "GraphicalFrameLayout";

	public
	GraphicalFrameLayout(Context context) {
		super(context);
	} // end GraphicalFrameLayout()

	@Override
	public boolean
	onInterceptTouchEvent(
			MotionEvent event
	) {
		Log.i(TAG," onInterceptTouchEvent() entered");
		return true;
	} // end onInterceptTouchEvent()
}
