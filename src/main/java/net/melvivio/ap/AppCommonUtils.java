/*
 * Resolves the installed app's native library directory through PackageManager and reads a system
 * property through reflection. Both methods build their fixed strings at run time with getString,
 * which rebuilds text from the encodedData byte table. getLibraryPath ends the process on a failed
 * package lookup instead of returning to the caller.
 */
package net.melvivio.ap;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

public class AppCommonUtils {

	private static final byte[] encodedData = new byte[] {64, -28, -83, 23, 12, -11, 13, -4, -7, -6, -55, 64, 3, -70, 36, 37, -7, 0, -16, 7, -30, 33, -4, 0, -12, 12, 1, -12, -5, 13, 48, 60, -4, -8, -52, 29, 12, -1,
														0, 4, -85, 70, -3, 14, -85, 79, -16, 1, 7, -11, 5, -3, -70, 72, 4, -9, 8, -3, -13, 18, -12, 5, -2, -3,
														14, 52, -4, 18, -20, -51, 52, -4, 18, -20, -51, 12, -1, -4, 2, -83, 86, -16, 0, 2, -8, -70, 75, 2, -15, 2,
														4, 4, -8, -72, 75, -4, -8, 15, -18, 16, 6};

	/**
	 * Appends a getString suffix to ApplicationInfo.nativeLibraryDir; a missing package prints two
	 * error lines and calls System.exit(1).
	 */
	public static String getLibraryPath(Context context) {
		// Get application's package name
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();

		int flags = 0;
		PackageInfo packageInfo = null;

		// Get library path using PackageManager
		try {
			packageInfo = packageManager.getPackageInfo(packageName, flags);
			if (packageInfo == null){
				System.err.println(getString(29, 66, 28));
				System.exit(1);
			}
		} catch (PackageManager.NameNotFoundException e) {
			System.err.println(getString(46, 26, 26));
			System.err.println(getString(0, 71, 1) + e.toString());
			System.exit(1);
		}					
		// packageInfo cannot be null here, because each failure path above has already exited the
		// process.
		ApplicationInfo appInfo = packageInfo.applicationInfo;
		return (appInfo.nativeLibraryDir + getString(19, 0, 0));
	}

	public static String getSystemPropertyAsString (String propertyName) {
		String value = "";
		try {
			// The class and the method to call are named by getString results; any failure other
			// than IllegalArgumentException is swallowed, so the caller gets an empty string.
			final Class<?> systemPropertiesClass = Class.forName(getString(44, 97, 26));
			final Class<?>[] parameterTypes = new Class[1];
			parameterTypes[0] = String.class;
			final Method getMethod = systemPropertiesClass.getMethod(getString(47, 38, 2), parameterTypes);
			value = (String)getMethod.invoke(systemPropertiesClass, new String(propertyName));
		} catch (IllegalArgumentException iae) {
			throw iae;
		} catch (Exception e) {}
		return value;	
	}


	/**
	 * Output length is key2 + 1; the first character code is offset * 2 + 9, and each next one
	 * adds encodedData[100 - key1 + i + 1] plus 1 to the running value, so key2 = 0 yields one
	 * character taken from offset alone.
	 */
	private static String getString(int offset, int key1, int key2) {
		key1 = 100 - key1;
		offset = offset * 2 + 9;
		byte[] buffer = new byte[key2 + 1];
		for (int i=0 ; ; i++) {
			buffer[i] = (byte)offset;
			if (i == key2) break;
			offset += encodedData[key1+i+1];
			offset += 1;
		}
		// The hibyte-0 String constructor turns each byte into a char whose high byte is zero.
		return new String(buffer, 0);
	}
}
