/*
 * Keeps one process-wide MQTT connection to the push server and turns each received message into a
 * broadcast to PushReceiver. Callers first call getInstance and then connect. connect stores the
 * credentials in static fields, builds or reuses the MqttConnection and advances a persisted
 * close-message id. Callers then fetch the connection with getBinder and call start. The
 * connection connects asynchronously, subscribes on success and reports through a
 * ConnectionListener, and a main-thread Handler closes it when a message from scheduleClose
 * arrives whose id still equals the current one.
 */
package com.valtarel.sdk.push.mqtt;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valtarel.sdk.common.security.TrustedSslFactory;
import com.valtarel.sdk.common.util.APMSUtil;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.DataKeyUtil;
import com.valtarel.sdk.common.util.Prefs;
import com.valtarel.sdk.push.PushReceiver;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;
import org.eclipse.paho.client.mqttv3.logging.MLog;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttBinder {

	/**
	 * Preferences key under which the last close-message id is stored, so ids keep advancing
	 * across process restarts.
	 */
	private static String closeIdKey = "KEY_HANDLER_CLOSE_ID";
	private static MqttBinder instance;
	/**
	 * The single live connection; it is static, so every MqttBinder call and MqttConnection
	 * callback sees the same one.
	 */
	private static MqttConnection binder;
	/**
	 * Message "what" used for delayed closes; it changes on every connect, so a close scheduled
	 * before a later connect no longer matches.
	 */
	private static int messageId;
	/**
	 * clientId and password are static and read by configureOptions, connect and the disconnect
	 * calls, so connect sets them before any connection is configured.
	 */
	private static String clientId;
	private static String password;
	private Prefs prefs;
	public Context context;
	private String serverUrl;

	/**
	 * Lazily creates the singleton; the context from the first call is kept, and contexts passed
	 * later are ignored.
	 */
	public static MqttBinder getInstance(Context context){
		if(instance == null){
			instance = new MqttBinder(context);
		}

		return instance;
	}

	public void connect(String clientId, String protocol, String host, int port, int keepAlive){
		MqttBinder.clientId = clientId;
		this.serverUrl = protocol + "://" + host + ":" + port;
		MqttBinder.password = APMSUtil.getAppKey(context);
		this.prefs = new Prefs(context);

		// No connection yet builds a new one; an existing connection with the same protocol is
		// reconnected in place; a different protocol closes the old client and builds a fresh one.
		if(MqttBinder.binder == null){
			MqttBinder.binder = new MqttConnection(context,protocol , serverUrl, keepAlive);
			MqttBinder.binder.configureOptions();
			MqttBinder.binder.createClient(serverUrl);

		} else {
			String alreadyProtocol = MqttBinder.binder.protocol;

			// A connection without a protocol is closed and dropped; this call returns before
			// advancing the close id, and the next connect builds a new connection.
			if(alreadyProtocol == null){
				CLog.w("The protocol already created is empty.");
				MqttBinder.binder.closeClient();
				MqttBinder.binder = null;
				return;
			}

			if(alreadyProtocol.equals(protocol)){
				MqttBinder.binder.reconnect();
			} else {
				// forceClose only starts an asynchronous disconnect, so the old client may still
				// be disconnecting while the new one is created.
				MqttBinder.binder.forceClose();

				MqttBinder.binder = new MqttConnection(context, protocol, serverUrl, keepAlive);
				MqttBinder.binder.configureOptions();
				MqttBinder.binder.createClient(serverUrl);
			}
		}

		// Starts at 1001 when nothing is stored; past 1000000 it wraps, e.g. stored 1000000 gives
		// 1000001, which becomes 1000.
		int id = this.prefs.getInt(closeIdKey, 1000);
		id += 1;

		if(id > 1000000){
			id = 1000;
		}

		messageId = id;

		this.prefs.putInt(closeIdKey, id);
	}

	private MqttBinder(Context context){
		this.context = context;
	}

	/**
	 * Does not create the singleton; before any getInstance call it logs an error and returns
	 * null.
	 */
	public static MqttBinder requireInstance() {
		if (instance == null) CLog.e("MQTTBinder is null");
		return instance;
	}

	public MqttConnection getBinder(){
		return MqttBinder.binder;
	}

	/**
	 * Wraps one MqttAsyncClient with its options, callbacks and delayed-close handler; client is
	 * set to null after a close so connect can rebuild it.
	 */
	public static class MqttConnection{

		private Context context;
		private MqttConnectOptions connectOptions;
		public int retryCount;
		public String protocol;
		private String serverUri;
		private MqttAsyncClient client;
		private ConnectionListener listener;
		private int keepAlive;

		/**
		 * Receives the result of client.connect: on success it subscribes and notifies the
		 * listener, on failure it logs, waits and closes.
		 */
		private IMqttActionListener connectListener = new IMqttActionListener(){
			@Override
			public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
				String message = null;

				if(exception != null){
					message = "[[ onFailure ]] currentUri:" + client.getCurrentServerURI() + " " + MLog.getMessageByResponseCode(exception.toString());
				} else {
					message = "[[ onFailure ]] currentUri:" + client.getCurrentServerURI();
				}

				CLog.w(message);

				try{
					// Blocks the callback thread for 2 seconds before the client is closed.
					Thread.sleep(2000);
				} catch(Exception e){

				}

				CLog.d("[[ onFailure ]] currentCnt(" + MqttBinder.MqttConnection.this.retryCount + ")");

				// Both branches close the client; the first failure raises retryCount to 1 and the
				// next resets it to 0, so the count alternates between 0 and 1.
				if(1 > MqttBinder.MqttConnection.this.retryCount){
					MqttBinder.MqttConnection.this.retryCount += 1;

					try{
						closeClient();
					} catch(Exception e){
						CLog.w("[[ onFailure ]] retryConnect: " + e.getMessage());
					}

				} else {

					try{
						MqttBinder.MqttConnection.this.retryCount = 0;
						closeClient();
					} catch(Exception e){
						CLog.w(e.getMessage());
					}

				}
			}

			@Override
			public void onSuccess(IMqttToken asyncActionToken) {
				try{
					MqttBinder.MqttConnection.this.retryCount = 0;
					// Subscribes with QoS 1 to the topic named by the app key held in password,
					// before the listener is told the connection is up.
					client.subscribe(password, 1);

					if(listener != null){
						// Passes the static binder, which is this connection unless connect has
						// since replaced it.
						listener.onConnected(MqttBinder.binder);
					}

				} catch(MqttException e){
					CLog.e("[[ onSuccess ]] " + MLog.getMessageByResponseCode(e.toString()));
				}
			}
		};

		// setCallback()
		private MqttCallback mqttCallback = new MqttCallback(){
			@Override
			public void connectionLost(Throwable cause) {
				String message = null;

				if(cause != null){
					message = "[[ connectionLost ]]" + MLog.getMessageByResponseCode(cause.toString());
				} else {
					message = "[[ connectionLost ]]";
				}

				CLog.w(message);

			}

			@Override
			public void deliveryComplete(IMqttDeliveryToken token) {

			}

			@Override
			public void messageArrived(String topic, MqttMessage message) {
				if(message != null){
					if(message.getPayload() != null){
						// The payload is decoded with the platform default charset; a null message
						// or payload is only logged.
						String msg = new String(message.getPayload());
						Intent pushRevceiverIntent = new Intent(context, PushReceiver.class);
						pushRevceiverIntent.setAction("org.mosquitto.android.mqtt.MSGRECVD");
						pushRevceiverIntent.putExtra("org.mosquitto.android.mqtt.MSG", msg);
						context.sendBroadcast(pushRevceiverIntent);

					} else{
						CLog.w("[[ messageArrived ]] message payload is empty");
					}
				} else {
					CLog.w("[[ messageArrived ]] message is empty");
				}
			}
		};

		/**
		 * Bound to the main looper, so delayed closes run there whatever thread scheduled them.
		 */
		private Handler handler = new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				int receivedId = msg.what;

				// A message scheduled before a later connect carries an older id and is dropped
				// here without closing anything.
				if(receivedId == messageId){
					this.removeMessages(messageId);
					closeClient();
				}
			}

		};

		private MqttConnection(Context context, String protocol, String serverUri, int keepAlive){
			this.context = context;
			this.protocol = protocol;
			this.serverUri = serverUri;
			this.keepAlive = keepAlive;
		}

		/**
		 * A connected client is disconnected with no quiesce time and connected again once the
		 * disconnect succeeds; a disconnected client is connected directly; with no client nothing
		 * happens.
		 */
		private void reconnect() {
			if (client != null) {
				boolean isConnect = client.isConnected();
				CLog.i("[[ beforeStopAfterRun ]] isConnect: " + isConnect);

				if (isConnect) {
					try{
						client.disconnect(0, clientId, new IMqttActionListener(){
							@Override
							public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
								CLog.d("[[ beforeStopAfterRun, onFailure ]] " + exception);
							}

							@Override
							public void onSuccess(IMqttToken asyncActionToken) {
								CLog.d("[[ beforeStopAfterRun, onSuccess ]] ");
								connect();
							}
						});

					} catch (MqttException e) {
						CLog.w("[[ beforeStopAfterRun ]] " + MLog.getMessageByResponseCode(e.toString()));

					} catch (Exception e) {
					}
				} else {
					connect();
				}
			}
		}

		/**
		 * Disconnects, then closes the client, sets it to null and calls onClosed; a client that
		 * is not connected is left as is, so onClosed runs only after a successful disconnect.
		 */
		private void closeClient(){
			if (client != null) {
				boolean isConnect = client.isConnected();
				CLog.i("[[ close ]] isConnect: " + isConnect);

				if(isConnect) {
					try{
						client.disconnect(0, clientId, new IMqttActionListener(){
							@Override
							public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
								CLog.d("[[ close, onFailure ]] ");
							}

							@Override
							public void onSuccess(IMqttToken asyncActionToken) {
								CLog.d("[[ close, onSuccess ]] ");

								try{
									client.close();
									CLog.i("[[ close, isConnect ]] " + client.isConnected());
								} catch(MqttException e){
									CLog.w("Client is not close: " + e.getMessage());

								} finally {
									// A null client makes the next connect rebuild options and
									// client.
									client = null;

									if(listener != null){
										listener.onClosed();
									}
								}
							}
						});
					} catch (MqttException e) {
						CLog.w("[[ close ]] " + MLog.getMessageByResponseCode(e.toString()));

					} catch (Exception e) {
					}
				}
			} else {
				CLog.w("[[ disconnect ]] client is null");
			}
		}

		/**
		 * Same disconnect-and-close sequence as closeClient, but the listener is not notified.
		 */
		private void forceClose(){
			if (client != null) {
				boolean isConnect = client.isConnected();
				CLog.i("[[ close ]] isConnect: " + isConnect);

				if(isConnect) {
					try{
						client.disconnect(0, clientId, new IMqttActionListener(){
							@Override
							public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
								CLog.d("[[ close, onFailure ]] ");
							}

							@Override
							public void onSuccess(IMqttToken asyncActionToken) {
								CLog.d("[[ close, onSuccess ]] ");

								try{
									client.close();
									client = null;
								} catch(MqttException e){
									// client is not close
								} finally {
									client = null;
								}
							}
						});
					} catch (MqttException e) {
						CLog.w("[[ forceClose ]] " + MLog.getMessageByResponseCode(e.toString()));

					} catch (Exception e) {
					}
				}
			} else {
				CLog.w("[[ forceClose ]] client is null");
			}
		}

		/**
		 * Synchronized on this connection, so calls from start and from the disconnect callback in
		 * reconnect run one at a time.
		 */
		private synchronized final void connect(){
			try{
				// After closeClient the client is null, so options and client are rebuilt from the
				// stored server URI.
				if(client == null){
					configureOptions();
					createClient(serverUri);
				}

				client.setCallback(mqttCallback);
				// Asynchronous: the result arrives in connectListener; the catch blocks only cover
				// a request that fails immediately.
				client.connect(connectOptions, clientId, connectListener);

			} catch (MqttSecurityException ms){
				CLog.e("[[ start ]] " + ms.getMessage());

			} catch (MqttException me){
				CLog.e("[[ start ]] " + MLog.getMessageByResponseCode(me.toString()));
			}
		}

		/**
		 * Builds fresh options on each call; it reads clientId and password, so both must already
		 * be set.
		 */
		private void configureOptions(){
			connectOptions = new MqttConnectOptions();

			if("ssl".equals(protocol)){
				// the SSL socket factory is built from the stored signing key and password
				try{
					String key = DataKeyUtil.getDBKey(context, "ssl_sign_key");
					String serverSignPassword = DataKeyUtil.getDBKey(context, "ssl_sign_pass");
					InputStream inputStream = new ByteArrayInputStream(key.getBytes());

					connectOptions.setSocketFactory(TrustedSslFactory.createTrustedFactory(inputStream, serverSignPassword));

				} catch(Exception e){
					CLog.e("[[ ConnectInfo ]] " + e.getMessage());
					// The options then keep their defaults, with no keep-alive, user name or
					// password set.
					return;
				}
			}

			// With a clean session the server keeps no subscriptions between connects, so
			// onSuccess subscribes again each time.
			connectOptions.setCleanSession(true);
			connectOptions.setKeepAliveInterval(keepAlive);
			connectOptions.setUserName(clientId);
			connectOptions.setPassword(password.toCharArray());
			connectOptions.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1);
		}

		/**
		 * Removes only pending close messages that carry the current messageId.
		 */
		public void cancelPendingClose() {
			MqttBinder.MqttConnection.this.handler.removeMessages(messageId);
		}

		/**
		 * If creation fails, client keeps its previous value and the error is logged.
		 */
		private void createClient(String serverUri){
			try {
				this.client = new MqttAsyncClient(serverUri, clientId, new MemoryPersistence());

			} catch (MqttException mqttException) {
				CLog.e(MLog.getMessageByResponseCode(mqttException.toString()));
			}
		}

		/**
		 * Adds 5 seconds, e.g. 60000 ms schedules the close after 65000 ms.
		 */
		public void scheduleClose(long delay){
			this.handler.sendEmptyMessageDelayed(messageId, delay + (5 * 1000));
		}

		/**
		 * A null listener keeps the previously set one.
		 */
		public final synchronized void start(ConnectionListener listener){
			if (listener != null) {
				this.listener = listener;
			}
			connect();
		}
	}

	/**
	 * onConnected follows a successful connect and subscribe; onClosed follows closeClient
	 * finishing.
	 */
	public interface ConnectionListener{
		void onConnected(MqttConnection connection);
		void onClosed();
	}
}
