/*
 * Handles Firebase Cloud Messaging callbacks. A new token is stored under "registration_id". An
 * incoming message is dropped with a warning if it or its sender is empty; otherwise its sender
 * must match the configured project id. Its data map is then broadcast to PushReceiver as a JSON
 * string, together with the RemoteMessage itself. Exceptions from dispatching are caught and
 * printed, so the callback always returns normally.
 */
package com.valtarel.sdk.push;

import android.content.Intent;
import android.text.TextUtils;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.common.util.APMSUtil;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.DataKeyUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

public class FCMPushService extends FirebaseMessagingService implements IAPMSConsts {

  private void dispatchToReceiver(RemoteMessage remoteMessage){
    final String projectId = APMSUtil.getGcmProjectId(this);
    // A substring test: the sender passes if its text occurs anywhere in the configured id string.
    if( projectId.contains(remoteMessage.getFrom()) ){
      // Nothing is broadcast unless PushReceiver is declared; otherwise only an error is logged.
      if(APMSUtil.hasReceiver(getApplicationContext(),PushReceiver.class)){
        Intent intent = new Intent(getApplicationContext(), PushReceiver.class);
        intent.setAction("com.google.android.fcm.intent.RECEIVE");
        intent.addCategory(getApplication().getPackageName());
        // The data map is serialised as one JSON object string, e.g. {title=Hi} becomes
        // {"title":"Hi"}.
        intent.putExtra("org.mosquitto.android.mqtt.MSG", new JSONObject(remoteMessage.getData()).toString());
        // RemoteMessage is Parcelable, so the whole message can travel as an extra as well.
        intent.putExtra("remoteMessage", remoteMessage);
        sendBroadcast(intent);
      }else CLog.e("you must declare "+PushReceiver.class.getCanonicalName()+" on your AndroidManifest.xml first");
    }else CLog.e("No Match SenderID from:"+remoteMessage.getFrom()+" set:"+projectId);
  }

  @Override
  public void onNewToken(String token) {
    super.onNewToken(token);
    String tokenInfoMessage = "";
    // A null or empty token is not stored, so any previously stored id stays.
    if(TextUtils.isEmpty(token)) tokenInfoMessage =  "onNewToken() token is null";
    else{
      DataKeyUtil.setDBKey(getApplicationContext(), "registration_id", token);
      tokenInfoMessage = "onNewToken, registration ID = " + token;
    }
    CLog.i(tokenInfoMessage);
  }

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    String messageInfo = "";

    if( remoteMessage == null ) messageInfo = "remoteMessage is null";
    else if( TextUtils.isEmpty(remoteMessage.getFrom())) messageInfo = "remoteMessage.getFrom() is empty";
    else {
      CLog.i("FCM OnMessageReceived From : " + remoteMessage.getFrom() + "\npayload : " + remoteMessage.getData() );

      try {
        dispatchToReceiver(remoteMessage);
      }catch (Exception e){
        e.printStackTrace();
      }

      // Returning here skips the warning below, which is logged only for the two rejected cases.
      return;
    }

    CLog.w(messageInfo);
  }

  @Override
  public void onMessageSent(String msg) {
    CLog.i("onMessageSent() " + msg);
    super.onMessageSent(msg);
  }

  @Override
  public void onSendError(String msg, Exception exception) {
    CLog.i("onSendError() " + msg + ", " + exception.toString());
    super.onSendError(msg, exception);
  }
}
