/*
 * Reads and writes string values by key in the APMSDB key/value store, which backs CLog's stored
 * debug flag and tag. Both methods log an error and return early on null inputs. A read returns an
 * empty string when the cursor is null or the row cannot be read.
 */
package com.valtarel.sdk.common.util;

import android.content.Context;
import android.database.Cursor;

import com.valtarel.sdk.bean.Data;
import com.valtarel.sdk.db.APMSDB;

public class DataKeyUtil {

	public static String getDBKey(Context context, String key) {
		String strResult = "";
		if (context == null) {
			CLog.e("[DataKeyUtil] context cannot be null");
			return strResult;
		}

		if (key == null) {
			CLog.e("[DataKeyUtil] key cannot be null");
			return strResult;
		}

		APMSDB db = APMSDB.getInstance(context);
		Cursor c = db.selectKey(key);

		if (c != null) {
			// The cursor is closed in finally so it is released even if building Data throws; such
			// a failure leaves the result empty.
			try {
				c.moveToFirst();
				Data item = new Data(c);
				strResult = item.value;
			} catch (Exception e) {
			} finally {
				if (!c.isClosed()) {
					c.close();
				}
			}
		} else {
			CLog.e("[DataKeyUtil] getDBKey: Cursor null");
		}

		return strResult;
	}

	public static void setDBKey(Context context, String key, String value) {
		if (context == null) {
			CLog.e("[DataKeyUtil] context cannot be null");
			return;
		}

		if (key == null) {
			CLog.e("[DataKeyUtil] key cannot be null");
			return;
		}

		if (value == null) {
			CLog.e("[DataKeyUtil] value cannot be null");
			return;
		}

		APMSDB db = APMSDB.getInstance(context);
		// The row count decides between update and insert, so this method never inserts a second
		// row for an existing key.
		int nCount = db.selectKeyData(key);

		if (nCount > 0) {
			Cursor c = db.selectKey(key);
			c.moveToFirst();
			Data item = new Data(c);
			// The write is skipped when the stored value already matches.
			if (!value.equals(item.value)) {
				db.updateDataValue(key, value);
			}
			if (!c.isClosed()) {
				c.close();
			}
		} else {
			Data dataKey = new Data();
			dataKey.key = key;
			dataKey.value = value;
			db.insertDataValue(dataKey);
		}
	}
}
