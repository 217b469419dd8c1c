package com.lorbelix.comm.layout;

import android.app.Activity;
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

	/**
	 * This leaves every static field unchanged, so setWidth and setHeight keep returning 0.
	 */
	public static void setPage(Activity ac, WebView webMain) {
	}

	// Scales a value from an 800px-wide design to the device width
	public static int setWidth(int width) {
		// With deviceWidth never set, this always returns 0.
		return (width * deviceWidth / 800);
	}

	// Scales a value from a 1280px-high design to the device height
	public static int setHeight(int height) {
		return (height* deviceHeight / 1280);
	}
}
