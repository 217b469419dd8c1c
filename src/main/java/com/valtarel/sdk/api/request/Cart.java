/*
 * Sends cart items to the server through APIManager under "cart.m" and clears them from the local
 * database once they are accepted. request builds the body with getParam, which reads stored cart
 * rows, records their ids in mStrMaxIds and may add one new item. On a "000" response
 * requiredResultProc deletes exactly those recorded ids, so the field links the two steps. The
 * extra item is sent but not stored here.
 */
package com.valtarel.sdk.api.request;

import android.content.Context;
import android.database.Cursor;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.common.util.DataKeyUtil;
import com.valtarel.sdk.common.util.DateUtil;
import com.valtarel.sdk.common.util.StringUtil;
import com.valtarel.sdk.db.APMSDB;
import com.valtarel.sdk.db.TasDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 장바구니 api class
 */
public class Cart implements IAPMSConsts {
    private Context context;
    private APIManager apiManager;
    private APMSDB apmsdb;

    /**
     * 생성자
     * @param context 문맥
     */
    public Cart(Context context) {
        this.context = context;
        apiManager= APIManager.getInstance(context);
        apmsdb = apiManager.getApmsdb();
    }

    /**
     * 전송한 장바구니 ID 목록 (성공 시 DB에서 삭제)
     */
    String[] mStrMaxIds = null;

    /**
     * api로 post 보낼 파라미터 생성
     * @param code 상품 코드
     * @param qunatity 상품 수량
     * @return 파라미터
     */
    private JSONObject getParam(String code, String qunatity) {
        JSONArray array = new JSONArray();
        JSONObject inner = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            // The row limit is the "sender_count" key parsed with Integer.valueOf; a non-numeric
            // value throws NumberFormatException, which the JSONException catch misses and
            // request's catch absorbs, so nothing is sent.
            Cursor cursor = apmsdb.selectAllCart(Integer
                    .valueOf(DataKeyUtil.getDBKey(context, "sender_count")));
            cursor.moveToFirst();
            int cartCnt = cursor.getCount();
            // Sized to the row count so each sent row's id sits at the same index as its JSON
            // entry; with zero rows it is an empty array.
            mStrMaxIds = new String[cartCnt];
            if (cartCnt > 0) {
                int cnt = 0;
                do {
                    com.valtarel.sdk.bean.Cart ct = new com.valtarel.sdk.bean.Cart(
                            cursor);

                    mStrMaxIds[cnt] = ct.id;
                    inner.put("cTime", ct.time);
                    inner.put("itemCode", ct.code);
                    inner.put("itemQuantity", ct.quantity);

                    array.put(inner);
                    // A fresh object per row, since the array keeps a reference to the one just
                    // put.
                    inner = new JSONObject();

                    cnt++;
                    cursor.moveToNext();
                } while (cursor.isAfterLast() == false);
            }
            cursor.close();

            // The caller's item is appended after the stored rows only when both code and quantity
            // are non-empty, stamped with the current date; two stored rows plus this item give
            // three entries.
            if (!StringUtil.isEmpty(code)
                    && !StringUtil.isEmpty(qunatity)) {

                inner.put("cTime", DateUtil.getNowDate());
                inner.put("itemCode", code);
                inner.put("itemQuantity", qunatity);

                array.put(inner);
            }

            param.put("sessionId",
                    TasDatabase.getInstance(context).getValue(context, "session_id"));
            param.put("params", array);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }


    /**
     * 응답값 처리
     * @param jsonobject 응답 객체
     * @return 처리 결과
     */
    private boolean requiredResultProc(JSONObject jsonobject) {

        // Deletes only the ids captured by the latest getParam, so cart rows added after that body
        // was built stay for a later send.
        if (!StringUtil.isEmptyArr(mStrMaxIds)) {
            for (int i = 0; i < mStrMaxIds.length; i++) {
                apmsdb.deleteCart(mStrMaxIds[i]);
            }
        }
        return true;
    }

    /**
     * 장바구니 api 호출
     * @param code 상품 코드
     * @param qunatity 상품 수량
     * @param callback 응답 callback
     */
    public void request(String code, String qunatity, final APIManager.APICallback callback) {
        try {
            apiManager.call("cart.m", getParam(code, qunatity),
                    new APIManager.APICallback() {
                        @Override
                        public void response(String code, JSONObject response) {
                            if ("000".equals(code)) {
                                requiredResultProc(response);
                            }
                            if (callback != null)
                            callback.response(code, response);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
