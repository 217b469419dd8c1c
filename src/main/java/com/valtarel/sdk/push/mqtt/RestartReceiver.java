/*
 * Starts a short-lived MQTT push connection when it receives the "MQTT.START" or
 * "MQTT.FORCE_START" action. It reads the server URL and app user id and passes scheme, host and
 * port to MqttBinder.connect with a 60-second keep-alive. It then starts the connection with a
 * listener that schedules the close once connected, so each broadcast opens a window of about 65
 * seconds.
 */
package com.valtarel.sdk.push.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.common.util.APMSUtil;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.push.mqtt.MqttBinder.ConnectionListener;
import com.valtarel.sdk.push.mqtt.MqttBinder.MqttConnection;

import java.net.URI;

public class RestartReceiver extends BroadcastReceiver implements IAPMSConsts {

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        // Null intents, empty actions and other actions are only logged.
        if (intent != null) {
            final String intentAction = intent.getAction();

            if (!TextUtils.isEmpty(intentAction)) {
                if ("MQTT.FORCE_START".equals(intentAction) || "MQTT.START".equals(intentAction)) {
                    try {
                        String url = APMSUtil.getMqttServerUrl(context);

                        // Without a server URL nothing is connected.
                        if (TextUtils.isEmpty(url)) {
                            CLog.w("url is empty");
                            return;
                        }

                        URI serverUri = new URI(url);
                        String scheme = serverUri.getScheme();
                        String host = serverUri.getHost();
                        // getPort returns -1 when the URL has no explicit port, and that value is
                        // passed on as is.
                        int port = serverUri.getPort();
                        String clientId = APMSUtil.getAppUserId(context);

                        // The app user id serves as both the MQTT client id and user name; without
                        // it no connection is made.
                        if (!TextUtils.isEmpty(clientId)) {
                            MqttBinder.getInstance(context).connect(clientId, scheme, host, port, 60);
                            // connect can leave no connection, e.g. after dropping one without a
                            // protocol, so the result is checked for null.
                            MqttConnection connection = MqttBinder.requireInstance().getBinder();

                            if (connection != null) {
                                connection.start(new ConnectionListener() {
                                    // scheduleClose adds 5 seconds, so the client closes about 65
                                    // seconds after connecting unless a later connect changes the
                                    // close id first.
                                    @Override
                                    public void onConnected(MqttConnection connection) {
                                        //Connection  상태 ok
                                        connection.scheduleClose(60 * 1000);
                                    }

                                    @Override
                                    public void onClosed() {
                                        //Connection 종료 ok
                                        CLog.d("[ Binder finish ]");
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        // Any failure, including a malformed URL, is logged and the broadcast
                        // ends.
                        CLog.e("Receiver error(mqtt) " + e.getMessage());
                    }

                } else {
                    CLog.w("[ RestartReceiver ] not support action: " + intentAction);
                }

            } else {
                CLog.w("[ RestartReceiver ] intent action is empty");
            }
        } else {
            CLog.w("[ RestartReceiver ] intent is null");
        }
    }

}
