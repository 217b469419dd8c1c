package com.valtarel.sdk;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.bean.EventTAS;
import com.valtarel.sdk.bean.TASModelCart;
import com.valtarel.sdk.bean.TASModelCartAbandon;
import com.valtarel.sdk.bean.TASModelCustom;
import com.valtarel.sdk.bean.TASModelLogin;
import com.valtarel.sdk.bean.TASModelPurchase;
import com.valtarel.sdk.bean.TASModelSessionStart;
import com.valtarel.sdk.bean.TASModelUserProperty;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.DateUtil;
import com.valtarel.sdk.common.util.SdkSettings;
import com.valtarel.sdk.db.TasDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TAS implements IAPMSConsts {

    private static TAS instanceTAS;

    private Context context = null;
    private TasDatabase tasDB;

    @Deprecated
    public static void clear(Context context) { instanceTAS = null; }

    public static TAS getInstance(Context context) {
        if (instanceTAS == null) {
            instanceTAS = new TAS(context);
        }

        instanceTAS.setContext(context);

        return instanceTAS;
    }

    private TAS(Context context) {
        tasDB = TasDatabase.getInstance(context);
        CLog.i("Version:2.0.1,UpdateDate:202005281355");
        setContext(context);
    }

    /**
     * 저장된 실패 요청과 함께 tas api 호출
     *
     * @param key tas key
     * @param parameters parameters string
     * @param callback callback
     */
    private void requestTasApi(String key, String parameters, APIManager.APICallback callback) {
        if (TextUtils.isEmpty(getServerUrl()) || TextUtils.isEmpty(getChannelKey())) {
            CLog.e("serverUrl or channelKey cannot be null");
            return;
        }

        final APIManager apiManager = APIManager.getInstance(context);
        List<EventTAS> failedRequestList = new ArrayList<>();

        Cursor cursor = tasDB.queryEvents();
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                EventTAS tas = new EventTAS(cursor);
                failedRequestList.add(tas);
                cursor.moveToNext();
            }
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        if (failedRequestList.size() > 0) {
            CLog.i("requestTasApi() failedRequestList " + failedRequestList.toString());
        }

        EventTAS tas = new EventTAS();
        tas.id = "-1";
        tas.key = key;
        tas.value = parameters;
        failedRequestList.add(tas);

        for (int i = 0; i < failedRequestList.size(); i++) {
            final EventTAS event = failedRequestList.get(i);
            apiManager.callGET(getServerUrl(), event.value, (resultCode, result) -> {
                if ("000".equals(resultCode)) {
                    tasDB.deleteEvent(event.id);
                }
                else {
                    CLog.i("requestTasApi() Request is queued because it was failed " + event.toString());
                    tasDB.insertEventTas(event);
                }

                // the caller hears of its own hit; the resent ones are not its own
                if (callback != null && event == tas) {
                    callback.response(resultCode, result);
                }
            });
        }
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * 새 세션ID 생성 및 세션ID와 시작 시간 전송
     */
    public void createSession() {
        String savedSessionId = tasDB.getValue(context, "session_id");
        if (!TextUtils.isEmpty(savedSessionId)) {
            CLog.i(savedSessionId + " session is refreshed");
            tasDB.deleteAll();
        }
        String uuid = UUID.randomUUID().toString();
        tasDB.saveValue(context, "session_id", uuid);
        CLog.i("session is activated (" + uuid + ")");
        requestTasApi("ssStart", new TASModelSessionStart(uuid, DateUtil.getNowDate()).makeParamString(context), null);
    }

    public String getChannelKey() { return SdkSettings.getChannelKey(context); }

    public String getServerUrl() { return SdkSettings.getServerUrl(context); }

    /**
     * channel key 수정
     *
     * @param channelKey channel key
     */
    public void setChannelKeys(String channelKey) { SdkSettings.saveChannelKey(context, channelKey); }

    /**
     * 장바구니 이탈 보고
     *
     * @param object TASModelCartAbandon
     * @param callback callback
     */
    public void tasCartAbandonEvent(TASModelCartAbandon object, APIManager.APICallback callback) {
        if (object == null) {
            CLog.e("param cannot be null");
            return;
        }

        requestTasApi("cart_abandon", object.makeParamString(context), callback);
    }

    /**
     * 장바구니(CART TAS) 보고
     *
     * @param object TASModelCart
     * @param callback callback
     */
    public void tasCartEvent(TASModelCart object, APIManager.APICallback callback) {
        if (object == null) {
            CLog.e("param cannot be null");
            return;
        }

        requestTasApi("cart", object.makeParamString(context), callback);
    }

    /**
     * 이벤트(CUSTOM TAS) 보고
     *
     * @param object TASModelCustom
     * @param callback callback
     */
    public void tasCustom(TASModelCustom object, APIManager.APICallback callback) {
        if (object == null) {
            CLog.e("param cannot be null");
            return;
        }

        requestTasApi("custom", object.makeParamString(context), callback);
    }

    public void tasLogin(TASModelLogin object, APIManager.APICallback callback) {
        if (object == null) {
            CLog.e("param cannot be null");
            return;
        }

        requestTasApi("login", object.makeParamString(context), callback);
    }

    /**
     * 구매(PURCHASE) TAS
     *
     * @param object TASModelPurchase
     * @param callback callback
     */
    public void tasPurchaseEvent(TASModelPurchase object, APIManager.APICallback callback) {
        if (object == null) {
            CLog.e("param cannot be null");
            return;
        }

        requestTasApi("purchase", object.makeParamString(context), callback);
    }

    /**
     * 회원가입(SIGNUP) TAS
     *
     * @param object TASModelUserProperty
     * @param callback callback
     */
    public void tasSignUp(TASModelUserProperty object, APIManager.APICallback callback) {
        if (object == null) {
            CLog.e("param cannot be null");
            return;
        }

        requestTasApi("prop", object.makeParamString(context), callback);
    }

    /**
     * 회원정보수정(USER INFO MODIFY) TAS
     *
     * @param object TASModelUserProperty
     * @param callback callback
     */
    public void tasUserInfoModify(TASModelUserProperty object, APIManager.APICallback callback) {
        if (object == null) {
            CLog.e("param cannot be null");
            return;
        }

        requestTasApi("prop", object.makeParamString(context), callback);
    }

    public static class Builder {
        private String channelKey;
        private String serverUrl;

        public Builder() {}

        public Builder setChannelKey(String channelKey) {
            this.channelKey = channelKey;
            return this;
        }

        public Builder setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public TAS build(Context context) {
            TAS tas = TAS.getInstance(context);

            if (!TextUtils.isEmpty(channelKey)) {
                SdkSettings.saveChannelKey(context, channelKey);
            }
            SdkSettings.saveServerUrl(context, !TextUtils.isEmpty(serverUrl) ? serverUrl : "https://trk-amc.vendor.example/amc.gif");

            return tas;
        }
    }
}
