/*
 * Static screen-scaling helper. setPage stores the activity and reads the display's pixel width,
 * height and density into shared static fields, and setWidth and setHeight scale design values
 * against those fields. setPage must run first, because until then the sizes are zero and every
 * scaled value is 0. A later call overwrites the values for all callers.
 */
package com.lorbelix.comm.layout;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

public class HomeBottomPage {
	static Activity mActivity;
	static int deviceWidth;
	static int deviceHeight;
	static float ratDpi;
	static ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
	static ViewGroup.LayoutParams paramsFill = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

	public static void setPage(Activity ac, int what) {
		mActivity = ac;
		DisplayMetrics m = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(m);

		int nDpi = m.densityDpi;
		deviceWidth = m.widthPixels;
		deviceHeight = m.heightPixels;

		// Example: densityDpi 480 over the default 160 gives 3.0, so ratDpi is about 0.333.
		float dpiRatio = (nDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
		ratDpi = 1 / dpiRatio;
	}

	// Scales a value from an 800px-wide design to the device width
	public static int setWidth(int width) {
		// Multiplying before dividing keeps precision, and the result is truncated. For example,
		// 401 on a 1080-wide screen gives 433080 / 800 = 541.
		return (width * deviceWidth / 800);
	}

	// Scales a value from a 1280px-high design to the device height
	public static int setHeight(int height) {
		return (height* deviceHeight / 1280);
	}
}
