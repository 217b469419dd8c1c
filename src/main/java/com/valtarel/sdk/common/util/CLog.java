/*
 * Writes Android logcat messages prefixed with the caller's source file (or class) and line
 * number, found by walking the current thread's stack. It also holds the on/off flag and default
 * tag that gate and label those messages. Each public level method builds the prefix through
 * getFileLine, which asks getFileName, getClassName and getLineNumber for one fixed stack frame,
 * then passes the text to a printLog overload. setDebugMode and setDebugName store their value
 * through DataKeyUtil and also update the static fields that printLog reads.
 */
package com.valtarel.sdk.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.valtarel.sdk.IAPMSConsts;

import java.util.regex.Pattern;

public class CLog implements IAPMSConsts{

	private final static int LOG_D = 0;
	private final static int LOG_I = 1;
	private final static int LOG_W = 2;
	private final static int LOG_E = 3;

	public final static int DEBUG_LEVEL = 0;
	public final static byte[] LOG_SPLIT_ITEM = new byte[] { (byte) ',' };
	public final static byte[] LOG_SPLIT_LINE = new byte[] { (byte) '\r' };

	private static final ThreadLocal<Object> thread_local_formatter = new ThreadLocal<Object>();

	// 디버그 여부
	private static Boolean isPrintLog = Boolean.TRUE;
	/**
	 * Starts as APMS in every process; setDebugName overwrites it in memory for the untagged
	 * methods.
	 */
	private static String TAG = "APMS";

	public static final void d(String msg) {
		// getFileLine(4) picks a frame by fixed position from the top of the stack, matched to the
		// chain public method -> getFileLine -> getFileName; calling getFileLine from a different
		// nesting depth would report the wrong frame.
		printLog(LOG_D, getFileLine(4) + "> " + msg);
	}

	public static final void e(String msg) {
		printLog(LOG_E, getFileLine(4) + "> " + msg);
	}

	public static final void i(String msg) {
		printLog(LOG_I, getFileLine(4) + "> " + msg);
	}

	/**
	 * logcat을 출력한다.
	 *
	 * @param type
	 *            - Log type
	 * @param msg
	 *            - 디버그 메세지
	 */
	private static void printLog(int type, String msg) {
		// isPrintLog gates every level, and debug output also needs DEBUG_LEVEL to be 0, which the
		// constant holds.
		if (isPrintLog) {
			if (type == LOG_D) {
				if (DEBUG_LEVEL == 0)
					Log.d(TAG, msg);
			}
			if (type == LOG_I)
				Log.i(TAG, msg);
			if (type == LOG_W)
				Log.w(TAG, msg);
			if (type == LOG_E)
				Log.e(TAG, msg);
		}
	}

	public static final void w(String msg) {
		printLog(LOG_W, getFileLine(4) + "> " + msg);
	}

	public static final void d(String strTag, String strMsg) {
		printLog(strTag, LOG_D, getFileLine(4) + "> " + strMsg);
	}

	public static final void e(String strTag, String strMsg) {
		printLog(strTag, LOG_E, getFileLine(4) + "> " + strMsg);
	}

	public static final void i(String strTag, String strMsg) {
		printLog(strTag, LOG_I, getFileLine(4) + "> " + strMsg);
	}

	/**
	 * logcat을 출력한다.
	 *
	 * @param strTag
	 *            - TAG 메세지
	 * @param type
	 *            - Log type
	 * @param strMsg
	 *            - 디버그 메세지
	 */
	private static void printLog(String strTag, int type, String strMsg) {
		// Same dispatch as the untagged overload, but labels output with the caller's tag instead
		// of TAG.
		if (isPrintLog) {
			if (type == LOG_D) {
				if (DEBUG_LEVEL == 0)
					Log.d(strTag, strMsg);
			}
			if (type == LOG_I)
				Log.i(strTag, strMsg);
			if (type == LOG_W)
				Log.w(strTag, strMsg);
			if (type == LOG_E)
				Log.e(strTag, strMsg);
		}
	}

	public static final void w(String strTag, String strMsg) {
		printLog(strTag, LOG_W, getFileLine(4) + "> " + strMsg);
	}

	/**
	 * Treats null as empty: {1,2} and null give {1,2}, and two nulls give a zero-length array.
	 */
	public static byte[] addBytes(byte[] array1, byte[] array2) throws Exception {
		int array1Len = 0;
		int array2Len = 0;
		if (array1 != null) {
			array1Len = array1.length;
		}
		if (array2 != null) {
			array2Len = array2.length;
		}
		int bytesLength = array1Len + array2Len;
		byte[] bytes = new byte[bytesLength];
		if (array1 != null) {
			System.arraycopy(array1, 0, bytes, 0, array1Len);
		}
		if (array2 != null) {
			System.arraycopy(array2, 0, bytes, array1Len, array2Len);
		}
		return bytes;
	}

	public static String format(String msg, Object... args) {
		return String.format(msg, args);
	}

	/**
	 * Level 지정하여 클래스 이름 반환
	 *
	 **/
	private static final String getClassName(int depth) {
		try {
			StackTraceElement[] ste = Thread.currentThread().getStackTrace();
			String strClassName = ste[depth].getClassName();
			if (TextUtils.isEmpty(strClassName)) return "";
			// Pattern.quote is needed because split takes a regex, where a bare dot matches any
			// character; "a.b.Foo" yields "Foo".
			String[] arrClassName = strClassName.split(Pattern.quote("."));
			return arrClassName[arrClassName.length - 1];
		} catch (Throwable e) {
		}
		return "";
	}

	/**
	 * DebugMode 확인
	 *
	 * @param context
	 * @return
	 */
	private static boolean getDebugMode(Context context) {
		boolean bRet = false;
		// A stored value takes precedence, and the asset property decides only when the database
		// returns empty; either source means debug only for exactly "Y".
		String strDBResult = DataKeyUtil.getDBKey(context, "debug_flag");
		if (!TextUtils.isEmpty(strDBResult)) {
			bRet = strDBResult.equals("Y");
		} else {
			bRet = AssetConfig.getProperty(context, "debug_flag").equals("Y");
		}
		return bRet;
	}

	/**
	 * Debug 태그 이름 확인
	 *
	 * @param context
	 * @return
	 */
	public static String getDebugName(Context context) {
		// An empty stored tag falls through to the asset property.
		String strResult = DataKeyUtil.getDBKey(context, "debug_tag");
		if (!TextUtils.isEmpty(strResult)) {
			return strResult;
		} else {
			return AssetConfig.getProperty(context, "debug_tag");
		}
	}

	/**
	 * Level 쌓인 정보를 가져오 라인번호, 파일 명 포함
	 *
	 **/
	private static final String getFileLine(int depth) {

		String strLine = "";
		// Adds one because the stack is read inside getFileName, getClassName and getLineNumber,
		// one call below getFileLine.
		int level = depth + 1;

		StringBuilder sb = new StringBuilder();
		String source = getFileName(level);

		// A frame without source information gives a null file name, so the class name stands in;
		// the result looks like "Foo.java:42", or just "42" when neither is known.
		if (TextUtils.isEmpty(source)) source = getClassName(level);
		if (!TextUtils.isEmpty(source)) {
			sb.append(source).append(":");
		}
		sb.append(getLineNumber(level));
		strLine = sb.toString();

		return strLine;
	}

	/**
	 * Level 쌓인 정보를 가져와 파일명을 반환 함
	 *
	 **/
	private static final String getFileName(int depth) {
		String strReturn = "FFF";
		try {
			StackTraceElement[] ste = Thread.currentThread().getStackTrace();
			// "FFF" remains only if reading the frame throws.
			strReturn = ste[depth].getFileName();
		} catch (Throwable e) {
		}
		return strReturn;
	}

	/**
	 * Full Log Message 반환
	 *
	 **/
	protected static String getFullMsg(String msg) {
		String strParam = "";
		if (msg == null) {
			strParam = "";
		} else {
			strParam = msg;
		}
		StackTraceElement[] ste = Thread.currentThread().getStackTrace();
		// Fixed index 4 is read directly, so the reported class and method depend on how many
		// calls sit between the original caller and this method; output looks like "Foo.bar: msg".
		String strClassName = ste[4].getClassName();
		return strClassName.substring(strClassName.lastIndexOf(".") + 1) + "." + ste[4].getMethodName() + ": "
			+ strParam;
	}

	/**
	 * Level을 인자로 Line Number를 반환 함
	 *
	 **/
	private static final String getLineNumber(int depth) {
		String strReturn = "LLL";
		try {
			StackTraceElement[] ste = Thread.currentThread().getStackTrace();
			// Unknown line numbers come back negative from StackTraceElement; "LLL" remains only
			// if reading the frame throws.
			strReturn = String.valueOf(ste[depth].getLineNumber());
		} catch (Throwable e) {
		}
		return strReturn;
	}

	public static final void logE(Throwable e) {
		// Only the throwable's toString is logged, not its stack trace.
		printLog(LOG_E, getFileLine(4) + "> " + e.toString());
	}

	/**
	 * Debug mode를 지정한다.
	 *
	 * @param isDebug
	 *            mode를 지정한다. [true : 디버그 모드 활성활, flase : 디버그 모드 비활성화]
	 */
	public static void setDebugMode(Context context, boolean isDebug) {
		// Stored as "Y"/"N" so that getDebugMode's "Y" check reads it back, while the static flag
		// takes effect at once.
		DataKeyUtil.setDBKey(context, "debug_flag", isDebug ? "Y" : "N");
		isPrintLog = isDebug;
	}

	/**
	 * Debug use custom tag
	 *
	 * @param debugName tag를 지정한다. [Default : APMS]
	 */
	public static void setDebugName(Context context, String debugName) {
		DataKeyUtil.setDBKey(context, "debug_tag", debugName);
		TAG = debugName;
	}

	/**
	 * Big-endian, highest byte first: 258 gives {0,0,1,2}.
	 */
	public static byte[] writeByteInt(int value) throws Exception {
		byte[] bytes = new byte[4];
		bytes[0] = (byte) ((value >> 24) & 0xFF);
		bytes[1] = (byte) ((value >> 16) & 0xFF);
		bytes[2] = (byte) ((value >> 8) & 0xFF);
		bytes[3] = (byte) (value & 0xFF);
		return bytes;
	}

	public static byte[] writeByteOne(int value) throws Exception {
		byte[] bytes = new byte[1];
		// Keeps only the low 8 bits, so 300 becomes 44.
		bytes[0] = (byte) (value & 0xFF);
		return bytes;
	}
}
