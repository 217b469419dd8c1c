/*
 * Stores a messaging SDK's local data in one SQLite database: message groups, messages, logs,
 * key-value data, events, visits, cart and purchase rows, and login checks. Callers reach it
 * through the lazily created single instance, which builds every table on first creation and only
 * adds the login-check table on upgrade. Messages are soft-deleted by setting DEL_YN to 'Y', so
 * counts and group cleanup still see flagged rows, while most message reads filter on DEL_YN='N'.
 * Group rows carry an NEW_MSG_CNT that is derived from TBL_MSG by subqueries, so it is refreshed
 * by insertMsgGrp, updateRecentMsgGrp or updateNewMsgCnt rather than kept in step automatically.
 */
package com.valtarel.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.valtarel.sdk.bean.Cart;
import com.valtarel.sdk.bean.Data;
import com.valtarel.sdk.bean.Event;
import com.valtarel.sdk.bean.LoginCheck;
import com.valtarel.sdk.bean.Logs;
import com.valtarel.sdk.bean.Msg;
import com.valtarel.sdk.bean.MsgGrp;
import com.valtarel.sdk.bean.Purchase;
import com.valtarel.sdk.bean.Visit;
import com.valtarel.sdk.common.db.SqlDatabase;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.DateUtil;
import com.valtarel.sdk.common.util.StringUtil;

import java.util.ArrayList;

public class APMSDB extends SqlDatabase {

    /**
     * Single shared instance; set on the first getInstance call and reused afterwards.
     */
    private static APMSDB instance;

    /**
     * Reads a text column by name from the cursor's current row; getColumnIndexOrThrow throws
     * IllegalArgumentException when the column is missing, so the cursor must come from a query
     * that selects that column.
     */
    public static String getStringFromCursor(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * Creates the instance on the first call with the given context; later calls return it and
     * ignore their context argument.
     */
    public static APMSDB getInstance(Context context) {
        if (instance == null) {
            instance = new APMSDB(context);
        }
        return instance;
    }

    /**
     * Private so that instances come only from getInstance; it writes the version and file name
     * into fields inherited from SqlDatabase.
     */
    private APMSDB(Context context) {
        super(context);
        DATABASE_VERSION = 33;
        DATABASE_NAME = "pms_3.0.db";
    }

    /**
     * Builds all nine tables. TBL_DATA and TBL_LOGIN_CHECK have no key column or unique
     * constraint, so repeated inserts of the same key or customer id keep adding rows.
     */
    @Override
    protected void onDBCreate(SQLiteDatabase db) {
        CLog.i("onDBCreate");

        db.execSQL("CREATE TABLE TBL_MSG_GRP" +
                "( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "USER_MSG_ID INTEGER, " +
                "MSG_GRP_NM TEXT, " +
                "MSG_TEXT TEXT, " +
                "MSG_GRP_CD TEXT, " +
                "MSG_ID INTEGER, " +
                "MSG_TYPE TEXT, " +
                "NEW_MSG_CNT INTEGER DEFAULT 0, " +
                "REG_DATE TEXT " +
                ");");

        db.execSQL("CREATE TABLE TBL_MSG" +
                "( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "USER_MSG_ID INTEGER, " +
                "MSG_GRP_NM TEXT, " +
                "APP_LINK TEXT, " +
                "ICON_NAME TEXT, " +
                "MSG_ID INTEGER, " +
                "PUSH_TITLE TEXT, " +
                "PUSH_MSG TEXT, " +
                "MSG_TEXT TEXT, " +
                "MAP1 TEXT, " +
                "MAP2 TEXT, " +
                "MAP3 TEXT, " +
                "MSG_TYPE TEXT, " +
                "READ_YN TEXT, " +
                "DEL_YN TEXT, " +
                "EXPIRE_DATE TEXT, " +
                "REG_DATE TEXT, " +
                "MSG_GRP_CD TEXT " +
                ");");

        db.execSQL("CREATE TABLE TBL_LOGS" +
                "(_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "_DATE TEXT, " +
                "_TIME TEXT, " +
                "LOG_TYPE_FLAG TEXT, " +
                "API TEXT, " +
                "PARAM TEXT, " +
                "RESULT TEXT, " +
                "PRIVATELOG TEXT " +
                ");");

        db.execSQL("CREATE TABLE TBL_DATA" +
                "( KEY TEXT, " +
                "VALUE TEXT " +
                ");");

        db.execSQL("CREATE TABLE TBL_EVENT" +
                "( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "KEY TEXT, " +
                "VALUE TEXT " +
                ");");

        db.execSQL("CREATE TABLE TBL_VISIT" +
                "( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "KEY TEXT, " +
                "TIME TEXT " +
                ");");

        db.execSQL("CREATE TABLE TBL_CART" +
                "( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "KEY TEXT, " +
                "QUANTITY TEXT, " +
                "TIME TEXT " +
                ");");

        db.execSQL("CREATE TABLE TBL_PURCHASE" +
                "( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "KEY TEXT, " +
                "QUANTITY TEXT, " +
                "UNITS TEXT, " +
                "TIME TEXT " +
                ");");

        db.execSQL("CREATE TABLE TBL_LOGIN_CHECK" +
                "( CUST_ID TEXT, " +
                "DATE TEXT " +
                ");");
    }

    /**
     * Whatever oldVersion is, the only change applied is creating TBL_LOGIN_CHECK; the other
     * tables and their data stay as they are.
     */
    @Override
    protected void onDBUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        CLog.i("onUpgrade:Upgrading database from version "
                + oldVersion + " to "
                + newVersion);

        db.execSQL("CREATE TABLE TBL_LOGIN_CHECK" +
                "( CUST_ID TEXT, " +
                "DATE TEXT " +
                ");");

    }

    @Override
    protected void printError(Exception e) {
        CLog.e("printError:" + e.getMessage());
        e.printStackTrace();
    }

    /**
     * Clears message groups, messages and logs; the data, event, visit, cart, purchase and
     * login-check tables are not touched.
     */
    public void deleteAll() {
        delete("TBL_MSG_GRP", null, null);
        delete("TBL_MSG", null, null);
        delete("TBL_LOGS", null, null);
    }

    /**
     * Deletes one cart row by its _id and returns the count from delete, 0 when no row has that
     * id.
     */
    public long deleteCart(String id) {
        return delete("TBL_CART", "_id= ?",
                new String[]{id});
    }

    /**
     * Walks every group row and deletes the group when TBL_MSG has no row with its code. Because
     * message deletion here only sets DEL_YN to 'Y', a group whose messages are all flagged still
     * has rows and is kept.
     */
    public void deleteEmptyMsgGrp() {
        Cursor cursor = selectMsgGrpList();

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            String msgGrpCode = getStringFromCursor(cursor, "MSG_GRP_CD");
            // The same code is bound twice: once for the COUNT subquery and once for the outer
            // WHERE, in placeholder order.
            ArrayList<String> args = new ArrayList<>();
            args.add(String.valueOf(msgGrpCode));
            args.add(String.valueOf(msgGrpCode));
            String query =
                    "DELETE FROM TBL_MSG_GRP" +
                            " WHERE (SELECT COUNT(0) FROM TBL_MSG" +
                            " WHERE MSG_GRP_CD = ?) <= 0 " +
                            " AND MSG_GRP_CD = ?";
            statementSQL(query, args);

            cursor.moveToNext();
        }

        // No try/finally here, so an exception from a statement leaves this cursor open and
        // propagates to the caller.
        if (!cursor.isClosed()) {
            cursor.close();
        }
    }

    public long deleteEvent(String id) {
        return delete("TBL_EVENT", "_id= ?",
                new String[]{id});
    }

    /**
     * Drops the last two digits of both sides before comparing, so rows whose EXPIRE_DATE differs
     * from now only in those digits are kept. Example: if now is 123456 and EXPIRE_DATE is 123401,
     * both become 1234 and the row stays; EXPIRE_DATE 123399 gives 1233 < 1234 and is deleted.
     * CAST AS LONG yields NUMERIC affinity, so digit strings become integers and / 100 truncates
     * as the Java division does.
     */
    public long deleteExpireMsg() {
        // Long.parseLong throws NumberFormatException if getNowDate returns anything other than a
        // plain integer string.
        long nowDate = Long.parseLong(DateUtil.getNowDate());
        String returnNowDate = nowDate / 100 + "";
        return delete("TBL_MSG",
                "CAST(EXPIRE_DATE AS LONG) / 100 < CAST(? AS LONG)",
                new String[]{returnNowDate});
    }

    /**
     * Removes every log row of the given _DATE, whatever its LOG_TYPE_FLAG.
     */
    public long deleteLog(String date) {
        return delete("TBL_LOGS", "_DATE=?", new String[]{date});
    }

    /**
     * Hard-deletes the group row and all its messages, including soft-deleted ones, and returns
     * the sum of both row counts; for example 1 group row plus 7 messages returns 8.
     */
    public long deleteMsgGrp(String msgGrpCode) {
        long affectedRow =
                delete("TBL_MSG_GRP",
                        "MSG_GRP_CD=?",
                        new String[]{msgGrpCode})
                        +
                        delete("TBL_MSG",
                                "MSG_GRP_CD=?",
                                new String[]{msgGrpCode});

        return affectedRow;
    }

    /**
     * Soft delete: flags every message with this MSG_ID as deleted instead of removing it, and
     * returns the number of rows updated.
     */
    public long deleteMsgId(String msgId) {
        ContentValues cv = new ContentValues();
        cv.put("DEL_YN", "Y");

        return update("TBL_MSG", cv,
                "MSG_ID=?",
                new String[]{msgId});
    }

    public long deletePurchase(String id) {
        return delete("TBL_PURCHASE", "_id= ?",
                new String[]{id});
    }

    /**
     * Same soft delete as deleteMsgId but matched on USER_MSG_ID.
     */
    public long deleteUserMsgId(String userMsgId) {
        ContentValues cv = new ContentValues();
        cv.put("DEL_YN", "Y");

        return update("TBL_MSG", cv,
                "USER_MSG_ID=?",
                new String[]{userMsgId});
    }

    public long deleteVisit(String id) {
        return delete("TBL_VISIT", "_id= ?",
                new String[]{id});
    }

    /**
     * Counts unread, non-deleted messages outside group '999999'; the filter is the same as
     * getAllOfUnreadMsgCount, so both return the same number.
     */
    public int getAllMsgsCount() {
        String query = "SELECT COUNT(0) " +
                " FROM TBL_MSG" +
                " WHERE READ_YN='N' AND DEL_YN= 'N' AND MSG_GRP_CD != '999999'";

        Cursor cursor = rawQuery(query, null);

        // A failing read yields 0, so a caller cannot tell an error from an empty table.
        int result = 0;
        try {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            result = 0;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Counts non-deleted messages in one group, read and unread alike.
     */
    public int getAllMsgsCountByMsgGrpCode(String msgGrpCode) {
        String query = "SELECT COUNT(0) " +
                " FROM TBL_MSG" +
                " WHERE DEL_YN= 'N' AND MSG_GRP_CD=?";

        Cursor cursor = rawQuery(query, new String[]{String.valueOf(msgGrpCode)});

        int result = 0;
        try {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            result = 0;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    public int getAllOfUnreadMsgCount() {
        String query = "SELECT COUNT(0) " +
                " FROM TBL_MSG" +
                " WHERE READ_YN='N' AND DEL_YN= 'N' AND MSG_GRP_CD!='999999'";

        Cursor cursor = rawQuery(query, null);

        int result = 0;
        try {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            result = 0;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * The LEFT JOIN is filtered on b.MSG_ID, so only groups that actually hold the message match;
     * when several rows match, the first returned row's code is used.
     */
    public String getMsgGrpCodeByMsgId(String msgId) {
        // Returns "" when no group holds the message and null when the query throws.
        String result = "";
        String query = "SELECT a.MSG_GRP_CD FROM TBL_MSG_GRP as a" +
                " LEFT JOIN TBL_MSG as b ON a.MSG_GRP_CD = b.MSG_GRP_CD" +
                " WHERE b.MSG_ID = ?";

        Cursor cursor = rawQuery(query, new String[]{msgId});
        try {
            if (cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
        } catch (Exception e) {
            CLog.e(e.toString());
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Counts unread, non-deleted messages in one group; updateNewMsgCnt computes its per-group
     * value without the DEL_YN filter, so the two can differ when flagged messages are unread.
     */
    public int getUnreadMsgCountByMsgGrpCode(String msgGrpCode) {
        String query = "SELECT COUNT(0) " +
                " FROM TBL_MSG" +
                " WHERE READ_YN='N' AND DEL_YN= 'N' AND MSG_GRP_CD=?";

        Cursor cursor = rawQuery(query, new String[]{String.valueOf(msgGrpCode)});

        int result = 0;
        try {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            result = 0;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Returns the new row id, or the value insert reports on failure.
     */
    public long insertCart(ContentValues values) {
        return insert("TBL_CART", null, values);
    }

    public long insertCartValue(Cart cart) {
        ContentValues values = new ContentValues();
        values.put("KEY", cart.code);
        values.put("QUANTITY", cart.quantity);
        values.put("TIME", cart.time);
        return insertCart(values);
    }

    /**
     * Inserts a group row from a message, with NEW_MSG_CNT set to the number of TBL_MSG rows
     * already carrying the group code, counting read and deleted rows as well. Insert the messages
     * first if they should be counted.
     */
    public void insertMsgGrp(Msg msg) {
        // Eight arguments bound in order: the first seven fill the column values and the last, the
        // group code again, feeds the COUNT subquery; reordering them shifts every value into the
        // wrong column.
        ArrayList<String> args = new ArrayList<>();
        args.add(msg.userMsgId);
        args.add(msg.msgGrpNm);
        args.add(msg.msgText);
        args.add(msg.msgGrpCd);
        args.add(msg.msgId);
        args.add(msg.msgType);
        args.add(msg.regDate);
        args.add(msg.msgGrpCd);

        String query = "INSERT INTO TBL_MSG_GRP" +
                "(" +
                "USER_MSG_ID," +
                "MSG_GRP_NM," +
                "MSG_TEXT," +
                "MSG_GRP_CD," +
                "MSG_ID," +
                "MSG_TYPE," +
                "REG_DATE," +
                "NEW_MSG_CNT) " +
                " VALUES ( ?, ?, ?, ?, ?, ?, ?, (SELECT COUNT(0) FROM TBL_MSG" +
                " WHERE MSG_GRP_CD = ?))";

        statementSQL(query, args);
    }

    public long insertData(ContentValues values) {
        return insert("TBL_DATA", null, values);
    }

    /**
     * Always inserts a new row; it does not check whether the key exists, so use selectKeyData and
     * updateDataValue to keep one row per key.
     */
    public long insertDataValue(Data data) {
        ContentValues values = new ContentValues();
        values.put("KEY", data.key);
        values.put("VALUE", data.value);
        return insertData(values);
    }

    public long insertEvent(ContentValues values) {
        return insert("TBL_EVENT", null, values);
    }

    public long insertEventValue(Event event) {
        ContentValues values = new ContentValues();
        values.put("KEY", event.key);
        values.put("VALUE", event.value);
        return insertEvent(values);
    }

    /**
     * Date, time and flag are stored for every entry; the other columns depend on the flag.
     */
    public long insertLog(Logs logs) {
        ContentValues values = new ContentValues();

        values.put("_DATE", logs.date);
        values.put("_TIME", logs.time);
        values.put("LOG_TYPE_FLAG", logs.logFlag);

        // Flag "A" stores API, PARAM and RESULT and flag "P" stores PRIVATELOG; any other flag, or
        // null, leaves all four of those columns NULL.
        if ("A".equals(logs.logFlag)) {
            values.put("API", logs.api);
            values.put("PARAM", logs.param);
            values.put("RESULT", logs.result);
        } else if ("P".equals(logs.logFlag)) {
            values.put("PRIVATELOG", logs.privateLog);
        }

        return insert("TBL_LOGS", null, values);
    }

    public long insertMsg(ContentValues values) {
        return insert("TBL_MSG", null, values);
    }

    public long insertMsgGrp(ContentValues values) {
        return insert("TBL_MSG_GRP", null, values);
    }

    /**
     * Writes every message column from the bean; values are stored as given, so DEL_YN and READ_YN
     * must already hold 'Y' or 'N' for the 'N' filters used by the read methods to match.
     */
    public long insertMsg(Msg msg) {
        ContentValues values = new ContentValues();
        values.put("USER_MSG_ID", msg.userMsgId);
        values.put("MSG_GRP_NM", msg.msgGrpNm);
        values.put("APP_LINK", msg.appLink);
        values.put("ICON_NAME", msg.iconName);
        values.put("MSG_ID", msg.msgId);
        values.put("PUSH_TITLE", msg.pushTitle);
        values.put("PUSH_MSG", msg.pushMsg);
        values.put("MSG_TEXT", msg.msgText);
        values.put("MAP1", msg.map1);
        values.put("MAP2", msg.map2);
        values.put("MAP3", msg.map3);
        values.put("MSG_TYPE", msg.msgType);
        values.put("DEL_YN", msg.delYn);
        values.put("READ_YN", msg.readYn);
        values.put("EXPIRE_DATE", msg.expireDate);
        values.put("REG_DATE", msg.regDate);
        values.put("MSG_GRP_CD", msg.msgGrpCd);

        return insertMsg(values);
    }

    public long insertPurchase(ContentValues values) {
        return insert("TBL_PURCHASE", null, values);
    }

    public long insertPurchaseValue(Purchase purchase) {
        ContentValues values = new ContentValues();
        values.put("KEY", purchase.code);
        values.put("QUANTITY", purchase.quantity);
        values.put("UNITS", purchase.units);
        values.put("TIME", purchase.time);
        return insertPurchase(values);
    }

    public long insertVisit(ContentValues values) {
        return insert("TBL_VISIT", null, values);
    }

    public long insertVisitValue(Visit visit) {
        ContentValues values = new ContentValues();
        values.put("KEY", visit.code);
        values.put("TIME", visit.time);
        return insertVisit(values);
    }

    /**
     * Returns true when a message with this MSG_ID already exists in group '999999'; rows in other
     * groups are not considered, and a failing read returns false.
     */
    public boolean isDuplicateMsg(String msgId) {
        String query =
                "SELECT * " +
                        " FROM TBL_MSG" +
                        " WHERE MSG_ID=?" +
                        " AND MSG_GRP_CD='999999'";

        Cursor cursor = rawQuery(query, new String[]{String.valueOf(msgId)});
        if (cursor == null) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return false;
        }

        try {
            if (cursor.getCount() >= 1) {
                return true;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * Oldest rows first by _id; the limit is concatenated into the SQL, and in SQLite a negative
     * LIMIT returns all rows.
     */
    public Cursor selectAllCart(int limit) {
        return rawQuery("SELECT * FROM TBL_CART ORDER BY _id ASC LIMIT " + limit, null);
    }

    /**
     * Newest rows first, unlike the cart and purchase selects which return oldest first.
     */
    public Cursor selectAllEvent(int limit) {
        return rawQuery("SELECT * FROM TBL_EVENT ORDER BY _id DESC LIMIT " + limit, null);
    }

    /**
     * Lists non-deleted messages outside group '999999' with the given read flag, newest REG_DATE
     * first; ties on REG_DATE are broken by USER_MSG_ID read as an integer.
     */
    public Cursor selectAllMsgByReadYN(String readYn) {
        return rawQuery("SELECT * " +
                " FROM TBL_MSG" +
                " WHERE MSG_GRP_CD!='999999'" +
                " AND DEL_YN='N'" +
                " AND READ_YN=?" +
                " ORDER BY REG_DATE DESC, CAST(USER_MSG_ID AS INTEGER) DESC",
                new String[]{String.valueOf(readYn)});
    }

    public Cursor selectAllMsgByReadYNWithMsgGrpCode(String readYn, String msgGrpCode) {
        return rawQuery("SELECT * " +
                " FROM TBL_MSG" +
                " WHERE MSG_GRP_CD=?" +
                " AND DEL_YN='N'" +
                " AND READ_YN=?" +
                " ORDER BY REG_DATE DESC, CAST(USER_MSG_ID AS INTEGER) DESC",
                new String[]{String.valueOf(msgGrpCode), String.valueOf(readYn)}
        );
    }

    /**
     * Same listing as selectAllMsgByReadYN without the read filter; the caller owns and must close
     * the returned cursor.
     */
    public Cursor selectAllOfMsg() {
        return selectQuery("SELECT * " +
                " FROM TBL_MSG" +
                " WHERE MSG_GRP_CD!='999999'" +
                " AND DEL_YN='N'" +
                " ORDER BY REG_DATE DESC, CAST(USER_MSG_ID AS INTEGER) DESC"
        );
    }

    public Cursor selectAllOfMsgByMsgGrpCode(String msgGrpCode) {
        return rawQuery("SELECT * " +
                " FROM TBL_MSG" +
                " WHERE MSG_GRP_CD=?" +
                " AND DEL_YN='N'" +
                " ORDER BY REG_DATE DESC, CAST(USER_MSG_ID AS INTEGER) DESC",
                new String[]{String.valueOf(msgGrpCode)});
    }

    /**
     * Lists every group except '999999' in the same REG_DATE-then-USER_MSG_ID order used for
     * messages.
     */
    public Cursor selectAllOfMsgGrp() {
        return selectQuery("SELECT * " +
                " FROM TBL_MSG_GRP" +
                " WHERE MSG_GRP_CD!='999999'" +
                " ORDER BY REG_DATE DESC, CAST(USER_MSG_ID AS INTEGER) DESC");
    }

    public Cursor selectAllPurchase(int limit) {
        return rawQuery("SELECT * FROM TBL_PURCHASE ORDER BY _id ASC LIMIT " + limit, null);
    }

    public Cursor selectAllVisit(int limit) {
        return rawQuery("SELECT * FROM TBL_VISIT ORDER BY _id DESC LIMIT " + limit, null);
    }

    /**
     * Returns all TBL_DATA rows for the key; since the table has no unique constraint there may be
     * more than one.
     */
    public Cursor selectKey(String key) {
        return rawQuery("SELECT * ".concat(" FROM TBL_DATA WHERE KEY=?"),
                new String[]{String.valueOf(key)});
    }

    /**
     * Returns how many TBL_DATA rows have the key, so 0 means absent and a value above 1 means
     * duplicate rows exist.
     */
    public int selectKeyData(String key) {
        String query = "SELECT COUNT(0) FROM TBL_DATA WHERE KEY=?";

        Cursor cursor = rawQuery(query, new String[]{String.valueOf(key)});

        int result = 0;

        try {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            result = 0;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Returns the highest USER_MSG_ID outside group '999999', deleted rows included. The column
     * has INTEGER affinity, so numeric ids sort by value. Example: with ids 9 and 10 it returns
     * "10". It returns "-1" when there is no row, when the value is empty and when the read fails.
     */
    public String selectLastUserMsgId() {
        String result = "-1";
        String query =
                "SELECT USER_MSG_ID" +
                        " FROM TBL_MSG" +
                        " WHERE MSG_GRP_CD!='999999'" +
                        " ORDER BY USER_MSG_ID" +
                        " DESC LIMIT 1";

        Cursor cursor = rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                String tmp = cursor.getString(0);
                if (!TextUtils.isEmpty(tmp)) {
                    return tmp;
                }
            }
        } catch (Exception e) {
            return "-1";
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Returns log rows of one flag and date in insertion order by _ID.
     */
    public Cursor selectLog(String logFlag, String date) {
        return rawQuery("SELECT * ".concat(" FROM TBL_LOGS WHERE LOG_TYPE_FLAG=?")
                .concat(" AND _DATE=?")
                .concat(" ORDER BY _ID ASC "),
                new String[]{String.valueOf(logFlag), String.valueOf(date)});
    }

    public Boolean selectLoginCheck(String custId) {
        return selectLoginCheck(custId, "TBL_LOGIN_CHECK");
    }

    /**
     * Returns the smallest group code read as an integer, or -1 when TBL_MSG_GRP is empty; codes
     * that are not numeric cast to 0. There is no try block, so a failing read propagates and
     * leaves the cursor open.
     */
    public int selectMinMsgCode() {
        String query = "SELECT IFNULL(MIN(CAST(MSG_GRP_CD AS INTEGER)), -1) " +
                " FROM TBL_MSG_GRP";

        Cursor cursor = rawQuery(query, null);

        cursor.moveToFirst();
        int result = cursor.getInt(0);

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return result;
    }

    /**
     * The range is inclusive at both ends and has no DEL_YN filter, so soft-deleted messages are
     * returned too. Bound text compared with the INTEGER-affinity USER_MSG_ID is compared
     * numerically, so the range 9 to 10 includes both rows.
     */
    public Cursor selectMsgByFirstUserMsgIdAndLastUserMsgId(String msgGrpCode, String firstUserMsgId, String lastUserMsgId) {
        return rawQuery("SELECT *" +
                " FROM TBL_MSG" +
                " WHERE MSG_GRP_CD=?" +
                " AND USER_MSG_ID >= ?" +
                " AND USER_MSG_ID <= ?" +
                " ORDER BY REG_DATE DESC, CAST(USER_MSG_ID AS INTEGER) DESC ",
                new String[]{String.valueOf(msgGrpCode), String.valueOf(firstUserMsgId), String.valueOf(lastUserMsgId)});
    }

    /**
     * Pages are numbered from 1: OFFSET is (currentPage - 1) * pageCount, so page 3 with pageCount
     * 20 skips 40 rows and returns rows 41 to 60.
     */
    public Cursor selectMsgByReadYNPerPage(String readYn, int currentPage, int pageCount) {
        String query =
                "SELECT *" +
                        " FROM TBL_MSG" +
                        " WHERE DEL_YN='N'" +
                        " AND MSG_GRP_CD!='999999'" +
                        " AND READ_YN=?" +
                        " ORDER BY REG_DATE DESC, CAST(USER_MSG_ID AS INTEGER) DESC" +
                        " LIMIT " + pageCount +
                        " OFFSET " + (currentPage - 1) * pageCount;

        return rawQuery(query, new String[]{String.valueOf(readYn)});
    }

    /**
     * Same paging as selectMsgByReadYNPerPage, restricted to one group; the group code binds
     * before the read flag to match the placeholder order.
     */
    public Cursor selectMsgByReadYNWithMsgGrpCodePerPage(String readYn, String msgGrpCode, int currentPage, int pageCount) {
        String query =
                "SELECT *" +
                        " FROM TBL_MSG" +
                        " WHERE DEL_YN='N'" +
                        " AND MSG_GRP_CD=?" +
                        " AND READ_YN=?" +
                        " ORDER BY REG_DATE DESC, CAST(USER_MSG_ID AS INTEGER) DESC" +
                        " LIMIT " + pageCount +
                        " OFFSET " + (currentPage - 1) * pageCount;

        return rawQuery(query, new String[]{String.valueOf(msgGrpCode), String.valueOf(readYn)});
    }

    /**
     * Unlike the other paged lists, this one keeps group '999999' rows, so it pages over every
     * non-deleted message. Page 1 with pageCount 10 returns rows 1 to 10.
     */
    public Cursor selectMsgList(int currentPage, int pageCount) {
        String query =
                "SELECT *" +
                        " FROM TBL_MSG" +
                        " WHERE DEL_YN='N'" +
                        " ORDER BY REG_DATE DESC, CAST(USER_MSG_ID AS INTEGER) DESC" +
                        " LIMIT " + pageCount +
                        " OFFSET " + (currentPage - 1) * pageCount;

        return rawQuery(query, null);
    }

    public Cursor selectMsgList(String msgGrpCode) {
        String query =
                "SELECT * " +
                        " FROM TBL_MSG" +
                        " WHERE MSG_GRP_CD=?" +
                        " AND DEL_YN='N'" +
                        " ORDER BY REG_DATE DESC, CAST(USER_MSG_ID AS INTEGER) DESC";

        return rawQuery(query, new String[]{String.valueOf(msgGrpCode)});
    }

    /**
     * Pages through one group's non-deleted messages with the same OFFSET rule, for example page 2
     * with pageCount 15 starts after row 15.
     */
    public Cursor selectMsgList(String msgGrpCode, int currentPage, int pageCount) {
        String query =
                "SELECT * " +
                        " FROM TBL_MSG" +
                        " WHERE MSG_GRP_CD=?" +
                        " AND DEL_YN='N'" +
                        " ORDER BY REG_DATE DESC, CAST(USER_MSG_ID AS INTEGER) DESC" +
                        " LIMIT " + pageCount +
                        " OFFSET " + (currentPage - 1) * pageCount;

        return rawQuery(query, new String[]{String.valueOf(msgGrpCode)});
    }

    /**
     * Reads the table newest DATE first and compares custId with a LoginCheck built from the
     * cursor on each pass. Each pass overwrites result, so only the last comparison counts: false
     * when it matched, true when it did not. A null cursor, an empty table or an exception before
     * any comparison returns true. The table name is concatenated, so it must be a valid
     * identifier.
     */
    public Boolean selectLoginCheck(String custId, String table) {

        Cursor cursor = rawQuery("SELECT * FROM " + table + " ORDER BY DATE DESC ", null);

        Boolean result = true;

        if (cursor == null) {
            return result;
        }

        try {
            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {
                LoginCheck temp = new LoginCheck(cursor);

                // temp.custid must be non-null here; a NullPointerException is caught below and
                // returns the result reached so far.
                if (temp.custid.equals(custId)) {
                    result = false;
                } else {
                    result = true;
                }
            }
        } catch (Exception e) {
            return result;
        } finally {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Returns the first group row with the code, or null when there is none or the read fails.
     */
    public MsgGrp selectMsgGrp(String msgGrpCode) {
        MsgGrp result = null;
        String query = "SELECT * " +
                " FROM TBL_MSG_GRP" +
                " WHERE MSG_GRP_CD=?";

        Cursor cursor = rawQuery(query, new String[]{String.valueOf(msgGrpCode)});
        try {
            if (cursor.moveToFirst()) {
                result = new MsgGrp(cursor);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Unlike selectAllOfMsgGrp this includes group '999999'; deleteEmptyMsgGrp and updateNewMsgCnt
     * walk this cursor, so those groups are processed as well.
     */
    public Cursor selectMsgGrpList() {
        return rawQuery(
                "SELECT * " +
                        " FROM TBL_MSG_GRP" +
                        " ORDER BY REG_DATE DESC, CAST(USER_MSG_ID AS INTEGER) DESC",
                null);
    }

    /**
     * Returns the first non-deleted message with this MSG_ID outside group '999999', or null when
     * none matches or building the Msg throws.
     */
    public Msg selectMsgWhereMsgId(String msgId) {

        String query =
                "SELECT * " +
                        " FROM TBL_MSG" +
                        " WHERE MSG_ID=?" +
                        " AND DEL_YN='N'" +
                        " AND MSG_GRP_CD!='999999'";

        Msg msg = null;
        Cursor cursor = rawQuery(query, new String[]{String.valueOf(msgId)});

        try {
            if (cursor.moveToFirst()) {
                msg = new Msg(cursor);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return msg;
    }

    /**
     * Same lookup as selectMsgWhereMsgId, matched on USER_MSG_ID instead.
     */
    public Msg selectMsgWhereUserMsgId(String userMsgId) {
        String query =
                "SELECT * " +
                        " FROM TBL_MSG" +
                        " WHERE USER_MSG_ID=?" +
                        " AND DEL_YN='N'" +
                        " AND MSG_GRP_CD!='999999'";

        Msg msg = null;
        Cursor cursor = rawQuery(query, new String[]{String.valueOf(userMsgId)});

        try {
            if (cursor.moveToFirst()) {
                msg = new Msg(cursor);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return msg;
    }

    public Cursor selectQuery(String query) {
        return rawQuery(query, null);
    }

    /**
     * The table name is concatenated because SQL placeholders cannot stand for identifiers; a
     * failing query, such as one on a missing table, returns 0.
     */
    public int selectRowTotalCnt(String table) {
        String query = "SELECT COUNT(0)" + " FROM " + table + " ;";

        Cursor cursor = rawQuery(query, null);

        int result = 0;
        try {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            result = 0;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Logs each named table's column names and rows through CLog.d as pipe-separated text.
     */
    public void showAllTable(String... tables) {
        StringBuilder sb;

        for (String table : tables) {
            CLog.d("-----------------------------------table name:" + table + "-----------------------------------");

            Cursor cursor = query(table, null, null, null, null, null, null);

            CLog.d("======== column ========");
            sb = new StringBuilder();
            for (String column : cursor.getColumnNames()) {
                sb.append(column + "|");
            }
            CLog.d(sb.toString());

            // The builder starts as the data header and is logged only when the next row is
            // reached, so each row's text is printed one iteration late.
            sb = new StringBuilder();
            sb.append("========  data  ========");
            while (cursor.moveToNext()) {
                CLog.d(sb.toString());
                sb = new StringBuilder();
                for (String column : cursor.getColumnNames()) {
                    sb.append(getStringFromCursor(cursor, column) + "|");
                }
                sb.append("\n");
            }
            // the last row (or the data header when the table is empty) is still pending
            CLog.d(sb.toString());

            CLog.d("----------------------------------------------------------------------");
            CLog.d(" ");

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Updates every row with the key and returns how many changed; 0 means the key is absent and
     * insertDataValue is needed.
     */
    public long updateDataValue(String key, String value) {
        ContentValues cv = new ContentValues();
        cv.put("VALUE", value);

        return update("TBL_DATA", cv, "KEY=?", new String[]{key});
    }

    /**
     * Rewrites the message identified by USER_MSG_ID. MSG_ID is not written, so it keeps its
     * stored value.
     */
    public long updateMsg(Msg msg) {
        ContentValues values = new ContentValues();
        values.put("USER_MSG_ID", msg.userMsgId);
        values.put("MSG_GRP_NM", msg.msgGrpNm);
        values.put("APP_LINK", msg.appLink);
        values.put("ICON_NAME", msg.iconName);
        values.put("PUSH_TITLE", msg.pushTitle);
        values.put("PUSH_MSG", msg.pushMsg);
        values.put("MSG_TEXT", msg.msgText);
        values.put("MAP1", msg.map1);
        values.put("MAP2", msg.map2);
        values.put("MAP3", msg.map3);
        // A group code of "-1" leaves the stored MSG_GRP_CD unchanged; msgGrpCd must be non-null
        // or equals throws NullPointerException.
        if (!msg.msgGrpCd.equals("-1")) {
            values.put("MSG_GRP_CD", msg.msgGrpCd);
        }
        values.put("MSG_TYPE", msg.msgType);
        // An empty delete flag is stored as 'N', so an updated message stays visible to the
        // DEL_YN='N' queries.
        values.put("DEL_YN", StringUtil.isEmpty(msg.delYn) ? "N" : msg.delYn);
        values.put("READ_YN", msg.readYn);
        values.put("EXPIRE_DATE", msg.expireDate);
        values.put("REG_DATE", msg.regDate);

        return updateMsg(msg.userMsgId, values);
    }

    public long updateMsg(String userMsgId, ContentValues msgValues) {
        return update("TBL_MSG", msgValues,
                "USER_MSG_ID=?",
                new String[]{userMsgId});
    }

    /**
     * Recomputes NEW_MSG_CNT for every group as the count of its unread messages, soft-deleted
     * ones included, running one UPDATE per group.
     */
    public void updateNewMsgCnt() {
        Cursor cursor = selectMsgGrpList();

        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String msgGrpCode = getStringFromCursor(cursor, "MSG_GRP_CD");
                // Both placeholders take the group code: the first for the subquery, the second
                // for the outer WHERE.
                ArrayList<String> args = new ArrayList<>();
                args.add(String.valueOf(msgGrpCode));
                args.add(String.valueOf(msgGrpCode));
                String query = "UPDATE TBL_MSG_GRP" +
                        " SET NEW_MSG_CNT = " +
                        "CAST (" +
                        "( SELECT COUNT(0) " +
                        " FROM TBL_MSG" +
                        " WHERE "
                        + "READ_YN = 'N' "
                        + "AND MSG_GRP_CD =?"
                        + " )"
                        + " AS INTEGER) "
                        + "WHERE MSG_GRP_CD=?";
                statementSQL(query, args);

                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Writes every group column, including the NEW_MSG_CNT held by the bean, so a stale bean count
     * overwrites the derived value; the row is matched by msgGrpCd.
     */
    public long updateMsgGrp(MsgGrp msgGrp) {
        ContentValues values = new ContentValues();
        values.put("USER_MSG_ID", msgGrp.userMsgId);
        values.put("MSG_GRP_NM", msgGrp.msgGrpNm);
        values.put("MSG_TEXT", msgGrp.msgText);
        values.put("MSG_GRP_CD", msgGrp.msgGrpCd);
        values.put("MSG_ID", msgGrp.msgId);
        values.put("MSG_TYPE", msgGrp.msgType);
        values.put("REG_DATE", msgGrp.regDate);
        values.put("NEW_MSG_CNT", msgGrp.newMsgCnt);
        return updateMsgGrp(msgGrp.msgGrpCd, values);
    }

    public long updateMsgGrp(String msgGrpCode, ContentValues msgGrpValues) {
        return update("TBL_MSG_GRP", msgGrpValues,
                "MSG_GRP_CD=?",
                new String[]{msgGrpCode});
    }

    /**
     * Marks one group's messages as read when USER_MSG_ID lies in the inclusive range; as in
     * selectMsgByFirstUserMsgIdAndLastUserMsgId, the bounds compare numerically, so 9 to 10 covers
     * both ids.
     */
    public long updateReadMsg(String msgGrpCode, String firstMsgId, String lastMsgId) {
        ContentValues cv = new ContentValues();
        cv.put("READ_YN", "Y");
        return update("TBL_MSG", cv,
                "MSG_GRP_CD=? AND USER_MSG_ID>=? AND USER_MSG_ID<=?",
                new String[]{msgGrpCode, firstMsgId, lastMsgId});
    }

    /**
     * Marks every message with this MSG_ID as read, in any group and whether deleted or not.
     */
    public long updateReadMsgWhereMsgId(String msgId) {
        ContentValues cv = new ContentValues();
        cv.put("READ_YN", "Y");
        return update("TBL_MSG", cv,
                "MSG_ID=?",
                new String[]{msgId});
    }

    public long updateReadMsgWhereUserMsgId(String userMsgId) {
        ContentValues cv = new ContentValues();
        cv.put("READ_YN", "Y");
        return update("TBL_MSG", cv,
                "USER_MSG_ID=?",
                new String[]{userMsgId});
    }

    /**
     * Overwrites the group row with the given message's fields and recounts its unread messages in
     * the same statement.
     */
    public void updateRecentMsgGrp(Msg msg) {

        // Nine arguments in placeholder order: seven SET values, then the group code for the COUNT
        // subquery and again for the WHERE clause.
        ArrayList<String> args = new ArrayList<>();
        args.add(msg.userMsgId);
        args.add(msg.msgGrpNm);
        args.add(msg.msgText);
        args.add(msg.msgGrpCd);
        args.add(msg.msgId);
        args.add(msg.msgType);
        args.add(msg.regDate);
        args.add(msg.msgGrpCd);
        args.add(msg.msgGrpCd);

        // No row is inserted when the group does not exist yet; insertMsgGrp creates it.
        String query = "UPDATE TBL_MSG_GRP SET " +
                "USER_MSG_ID=?, " +
                "MSG_GRP_NM=?, " +
                "MSG_TEXT=?, " +
                "MSG_GRP_CD=?, " +
                "MSG_ID=?, " +
                "MSG_TYPE=?, " +
                "REG_DATE=?, " +
                "NEW_MSG_CNT = " +
                "CAST ("
                + "( SELECT COUNT(0) FROM TBL_MSG"
                + " WHERE READ_YN = 'N'"
                + " AND MSG_GRP_CD =? ) AS INTEGER) "

                + "WHERE MSG_GRP_CD=? ";

        statementSQL(query, args);

    }

    /**
     * Insert helpers for login checks; the overloads without a table name write to
     * TBL_LOGIN_CHECK, the others insert into the named table.
     */
    public long insertLoginId(ContentValues values) {
        return insert("TBL_LOGIN_CHECK", null, values);
    }

    public long insertLoginId(ContentValues values, String table) {
        return insert(table, null, values);
    }

    public long insertLoginId(LoginCheck loginCheck) {
        return insertLoginId(loginCheck, "TBL_LOGIN_CHECK");
    }

    /**
     * Copies the bean's customer id and date into a new row; earlier rows are kept, and
     * selectLoginCheck later orders them by DATE.
     */
    public long insertLoginId(LoginCheck loginCheck, String table) {
        ContentValues values = new ContentValues();
        values.put("CUST_ID", loginCheck.custid);
        values.put("DATE", loginCheck.date);
        return insertLoginId(values, table);
    }
}
