/*
 * Reports messages as read to the server through the "readMsg.m" call and hands failed reports to
 * ReadMsgResendScheduler for retry. Every input form (a Msg, a message id, a list of either, or a
 * prepared JSONArray) becomes an array of read params, wrapped as {"reads": array} and sent. The
 * Callback overloads all route through the JSONArray overload, which wraps its answer in an
 * APIResult. On code "000" the sent ids are marked read in APMSDB, the stored pending read list is
 * cleared and the "PREF_READMSG_RESEND_COUNT" preference, shared with the scheduler, is set to 0.
 * On any other code the array is added to that pending list and the scheduler is woken, while
 * requestResend does the same without adding the array again.
 */
package com.valtarel.sdk.api.request;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.bean.APIResult;
import com.valtarel.sdk.bean.Msg;
import com.valtarel.sdk.common.util.APMSUtil;
import com.valtarel.sdk.db.APMSDB;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReadMsg extends BaseRequest{
	/**
	 * Listener for the Callback overloads: it gets the code, the message from parseResponseMsg and
	 * the raw JSON together in one APIResult.
	 */
	public interface Callback {
		public void response(APIResult result);
	};

    public ReadMsg(Context context) {
		super(context);
	}

    /**
     * 필수 리턴값 처리
     */
    private boolean requiredResultProc(JSONObject json) {
        // No-op hook run after each successful answer, and every caller ignores its result.
        return true;
    }

    /**
	 * ONLINE READ MSG 보내고 실패하면 메세지를 따로 보관하여 SCHEDULER을 통해 재 리트라이 한다.
     *
     * @param jsonArray
     */
	private void sendReadEventToBatch(JSONArray jsonArray, boolean fromBatch) {
		// Nothing is stored or broadcast unless APMSUtil.hasReceiver finds the scheduler as a
		// receiver, so otherwise a failed read report is simply dropped.
		if (APMSUtil.hasReceiver(mContext, ReadMsgResendScheduler.class)){
			// A resend sends the array the scheduler read from the pending list, so that array is
			// not stored a second time.
			if (!fromBatch){
				APMSUtil.addReadMessages(mContext, jsonArray);
			}

			// The broadcast goes out on every failure, including failed resends, and the scheduler
			// then uses the resend count to decide whether to set another alarm.
			Intent intent = new Intent(mContext, ReadMsgResendScheduler.class);
			intent.setAction(ReadMsgResendScheduler.ACTION_RESEND_START_FROM_READMSG);
			mContext.sendBroadcast(intent);
		}
	}

    /**
     * getReadParam 호출 메소드
     * @param msg Msg
     * @return JSONArray
     */
    public JSONArray getJsonArrayFromMsg(Msg msg){
        // A null msg yields an empty array, which is still sent as "reads": [].
        JSONArray jsonArray = new JSONArray();
        if (msg != null){
            jsonArray.put(APMSUtil.getReadParam(msg.msgId));
        }
        return jsonArray;
    }

    /**
     * getReadParam 호출 메소드
     * @param msgId String
     * @return JSONArray
     */
    public JSONArray getJsonArrayFromMsgId(String msgId){
        JSONArray jsonArray = new JSONArray();
        // TextUtils.isEmpty treats null and "" alike, so both give an empty array.
        if (!TextUtils.isEmpty(msgId)){
            jsonArray.put(APMSUtil.getReadParam(msgId));
        }
        return jsonArray;
    }

    /**
     * getReadParam 호출 메소드
     * @param msgIdList List
     * @return JSONArray
     */
    public JSONArray getJsonArrayFromMsgIdList(List<String> msgIdList){
        JSONArray jsonArray = new JSONArray();
        if (msgIdList != null){
            // Null or empty ids are skipped, so the array can be shorter than the list; e.g. ["a",
            // null, ""] gives one entry.
            for (int i=0; i < msgIdList.size(); i++){
                if (!TextUtils.isEmpty(msgIdList.get(i))){
                    jsonArray.put(APMSUtil.getReadParam(msgIdList.get(i)));
                }
            }
        }
        return jsonArray;
    }

    /**
     * getReadParam 호출 메소드
     * @param msgList List
     * @return JSONArray
     */
    public JSONArray getJsonArrayFromMsgList(List<Msg> msgList){
        JSONArray jsonArray = new JSONArray();
        if (msgList != null){
            for (int i=0; i < msgList.size(); i++){
                // Only null entries are skipped: a non-null Msg passes its msgId to getReadParam
                // without the empty check the id-list builder makes.
                if (msgList.get(i) != null){
                    jsonArray.put(APMSUtil.getReadParam(msgList.get(i).msgId));
                }
            }
        }
        return jsonArray;
    }

    /**
     * 파라메터 생성
     * @return JSONObject
     */
    public JSONObject getParamFromJsonArray(JSONArray readParams){
        // A null readParams leaves out the "reads" key and sends {}, while an empty array sends
        // {"reads": []}; null is returned only if building the object throws.
        JSONObject json = null;
        try{
            json = new JSONObject();
            if (readParams != null){
                json.put("reads", readParams);
            }
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
        return json;
    }

        /**
         * 요청
         * @param msg Msg
         * @param apiCallback APICallback
         */
        public void request(final Msg msg, final APIManager.APICallback apiCallback) {
            try {
                final JSONArray jsonArray = getJsonArrayFromMsg(msg);
                apiManager.call("readMsg.m", getParamFromJsonArray(jsonArray), new APIManager.APICallback() {
                    @Override
                    public void response(String code, JSONObject json) {
                        // Only "000" counts as success, and any other code goes to the retry path.
                        if ("000".equals(code)) {
                            // Guarded because a null msg still reaches this callback, with an
                            // empty array having been sent.
                            if (msg != null) {
                                APMSDB.getInstance(mContext).updateReadMsgWhereMsgId(msg.msgId);
                            }

                            requiredResultProc(json);

                            // Success clears the pending list kept for the scheduler, and the
                            // count reset lets a later failure start again from zero against the
                            // scheduler's limit.
                            APMSUtil.clearReadList(mContext);

                            // 카운트 초기화
                            mPrefs.putInt("PREF_READMSG_RESEND_COUNT", 0);

                        } else {
                            // Passing false adds the array to the pending list before the
                            // scheduler is woken.
                            sendReadEventToBatch(jsonArray, false);
                        }

                        // The caller's callback runs after the success or failure handling,
                        // whatever the code.
                        if (apiCallback != null) {
                            apiCallback.response(code, json);
                        }
                    }
                });

            } catch (Exception e) {
                // Exceptions from building or sending the call are only printed and are not
                // reported to apiCallback from here.
                e.printStackTrace();
            }
        }

    /**
     * 요청
     * @param msg Msg
     * @param rc Callback
     */
    public void request(final Msg msg, final Callback rc) {
        // Delegates to the JSONArray overload, so success marks messages read by the "msgId" field
        // of each built element rather than by msg.msgId directly.
        JSONArray jsonArray = getJsonArrayFromMsg(msg);
        request(jsonArray, rc);
    }

    /**
     * 요청
     * @param msgId String
     * @param apiCallback APICallback
     */
    public void request(final String msgId, final APIManager.APICallback apiCallback) {
        try {
            final JSONArray jsonArray = getJsonArrayFromMsgId(msgId);
            apiManager.call("readMsg.m", getParamFromJsonArray(jsonArray), new APIManager.APICallback() {
                @Override
                public void response(String code, JSONObject json) {
                    if ("000".equals(code)) {
                        // Runs even for a null or empty msgId, in which case the request carried
                        // an empty array.
                        APMSDB.getInstance(mContext).updateReadMsgWhereMsgId(msgId);

                        requiredResultProc(json);

                        APMSUtil.clearReadList(mContext);

                        // 카운트 초기화
                        mPrefs.putInt("PREF_READMSG_RESEND_COUNT", 0);

                    } else {
                        sendReadEventToBatch(jsonArray, false);
                    }

                    if (apiCallback != null) {
                        apiCallback.response(code, json);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 요청
     * @param msgId String
     * @param rc Callback
     */
    public void request(String msgId, final Callback rc) {
        request(getJsonArrayFromMsgId(msgId), rc);
    }

        /**
         * 요청
         * @param msgList List
         * @param apiCallback APICallback
         */
        public void request(final ArrayList<Msg> msgList, final APIManager.APICallback apiCallback) {
            try {
                final JSONArray jsonArray = getJsonArrayFromMsgList(msgList);
                apiManager.call("readMsg.m", getParamFromJsonArray(jsonArray), new APIManager.APICallback() {
                    @Override
                    public void response(String code, JSONObject json) {
                        if ("000".equals(code)) {
                            APMSDB apmdb = APMSDB.getInstance(mContext);
                            // The null check sits in the loop condition, so a null list, which
                            // produced an empty array, skips the updates.
                            for (int i = 0; msgList != null && i < msgList.size(); i++) {
                                try {
                                    // Each update has its own try, so a null Msg that the builder
                                    // skipped throws here, is printed, and doesn't stop the
                                    // remaining updates.
                                    apmdb.updateReadMsgWhereMsgId(msgList.get(i).msgId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            requiredResultProc(json);

                            APMSUtil.clearReadList(mContext);

                            // 카운트 초기화
                            mPrefs.putInt("PREF_READMSG_RESEND_COUNT", 0);

                        } else {
                            sendReadEventToBatch(jsonArray, false);
                        }

                        if (apiCallback != null) {
                            apiCallback.response(code, json);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    /**
     * 요청
     * @param msgList List
     * @param rc Callback
     */
    public void request(ArrayList<Msg> msgList, final Callback rc) {
        JSONArray jsonArray = getJsonArrayFromMsgList(msgList);
        request(jsonArray, rc);
    }

    /**
     * 요청
     * @param msgIdList List
     * @param apiCallback APICallback
     */
    public void request(final List<String> msgIdList, final APIManager.APICallback apiCallback) {
        try {
            final JSONArray jsonArray = getJsonArrayFromMsgIdList(msgIdList);
            apiManager.call("readMsg.m", getParamFromJsonArray(jsonArray), new APIManager.APICallback() {
                @Override
                public void response(String code, JSONObject json) {
                    if ("000".equals(code)) {
                        APMSDB apmdb = APMSDB.getInstance(mContext);
                        for (int i = 0; msgIdList != null && i < msgIdList.size(); i++) {
                            try {
                                // Marks every id of the original list, including null or empty
                                // ones the builder left out of the request; each failure is caught
                                // on its own.
                                apmdb.updateReadMsgWhereMsgId(msgIdList.get(i));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        requiredResultProc(json);

                        APMSUtil.clearReadList(mContext);

                        // 카운트 초기화
                        mPrefs.putInt("PREF_READMSG_RESEND_COUNT", 0);

                    } else {
                        sendReadEventToBatch(jsonArray, false);
                    }

                    if (apiCallback != null) {
                        apiCallback.response(code, json);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 요청
     * @param msgIdList List
     * @param rc Callback
     */
    public void request(List<String> msgIdList, final Callback rc) {
        JSONArray jsonArray = getJsonArrayFromMsgIdList(msgIdList);
        request(jsonArray, rc);
    }

    /**
     * 요청
     * @param jsonArray JSONArray
     * @param apiCallback APICallback
     */
    public void request(final JSONArray jsonArray, final APIManager.APICallback apiCallback) {
		try {
            apiManager.call("readMsg.m", getParamFromJsonArray(jsonArray), new APIManager.APICallback() {
                @Override
                public void response(String code, JSONObject json) {
                    if ("000".equals(code)) {
                        APMSDB apmdb = APMSDB.getInstance(mContext);
                        // Ids are read back from the array, so each element must be an object with
                        // a "msgId" string; one that isn't throws, is printed and is skipped.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                apmdb.updateReadMsgWhereMsgId(jsonArray.getJSONObject(i).getString("msgId"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        requiredResultProc(json);

                        APMSUtil.clearReadList(mContext);

                        // 카운트 초기화
                        mPrefs.putInt("PREF_READMSG_RESEND_COUNT", 0);

                    } else {
                        sendReadEventToBatch(jsonArray, false);
                    }

                    if (apiCallback != null) {
                        apiCallback.response(code, json);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    /**
     * 요청
     * @param jsonArray JSONArray
     * @param rc Callback
     */
    public void request(JSONArray jsonArray, final Callback rc){
        // Adapts the Callback to APIManager.APICallback so that the JSONArray overload does the
        // success and failure handling for every Callback overload.
        request(jsonArray, new APIManager.APICallback() {
            @Override
            public void response(String code, JSONObject json) {
                if (rc != null) {
                    rc.response(new APIResult(code, parseResponseMsg(json), json));
                }
            }
        });
    }

    // 스케줄러에서 호출되는 재전송 요청 (실패 시 보관 목록에 다시 추가하지 않음)
    protected void requestResend(final JSONArray jsonArray, final APIManager.APICallback apiCallback) {
        try {
            apiManager.call("readMsg.m", getParamFromJsonArray(jsonArray), new APIManager.APICallback() {
                @Override
                public void response(String code, JSONObject json) {
                    if ("000".equals(code)) {
                        APMSDB apmdb = APMSDB.getInstance(mContext);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                apmdb.updateReadMsgWhereMsgId(jsonArray.getJSONObject(i).getString("msgId"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        requiredResultProc(json);

                        APMSUtil.clearReadList(mContext);

                        // 카운트 초기화
                        mPrefs.putInt("PREF_READMSG_RESEND_COUNT", 0);

                    } else {
                        // Passing true still wakes the scheduler, which is how a failed resend
                        // leads to the next alarm or, once the limit is reached, to the end of the
                        // series.
                        sendReadEventToBatch(jsonArray, true);
                    }

                    if (apiCallback != null) {
                        apiCallback.response(code, json);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
