/*
 * Static screen-scaling helper for the web page layout. setPage stores the activity and the
 * display's pixel width, height and density in shared static fields, and setWidth and setHeight
 * scale design sizes from those fields. Call setPage first, because before that both sizes are
 * zero and every result is 0. Each call replaces the values for every caller.
 */
package com.lorbelix.comm.layout;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.WebView;

public class WebBottomPage {
	static Activity mActivity;
	static int deviceWidth;
	static int deviceHeight;
	static float ratDpi;
	static ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
	static ViewGroup.LayoutParams paramsFill = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

	public static void setPage(Activity ac, WebView webMain) {
		mActivity = ac;
		DisplayMetrics m = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(m);

		int nDpi = m.densityDpi;
		deviceWidth = m.widthPixels;
		deviceHeight = m.heightPixels;

		// Example: a 320 dpi screen gives 320 / 160 = 2.0, so ratDpi becomes 0.5.
		float dpiRatio = (nDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
		ratDpi = 1 / dpiRatio;
	}

	// Scales a value from an 800px-wide design to the device width
	public static int setWidth(int width) {
		return (width * deviceWidth / 800);
	}

	// Scales a value from a 1280px-high design to the device height
	public static int setHeight(int height) {
		// Integer division truncates. For example, 100 on a 1920-high screen gives 192000 / 1280 =
		// 150 exactly, and 101 gives 151.
		return (height* deviceHeight / 1280);
	}
}
