/*
 * Registers this device and its user with the push service through its SDK, and sets the user's
 * notification consent there. deviceCert, LoginPms and SetConfig each refresh the shared mAPms and
 * mPrefs fields through apmsSetting. Each then starts a thread whose only work is to post the
 * request back to the main looper, so every SDK request is issued from the main thread. deviceCert
 * chains into SetConfig once certification succeeds. Outcomes are kept as flags in the SDK Prefs
 * or in ECPreferences, or shown as a toast; none is returned.
 */
package com.lorbelix.ec.krcommon.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.valtarel.sdk.APMS;
import com.valtarel.sdk.api.request.DeviceCert;
import com.valtarel.sdk.api.request.LoginPms;
import com.valtarel.sdk.api.request.SetConfig;
import com.valtarel.sdk.bean.APIResult;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.Prefs;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lorbelix.ec.krcommon.ECPreferences;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class PushpiaApiCallKr implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final String PAGE_ROW = "100";
	private static final boolean isPopup = false;

	
	private String mstrCustId = "";
	private JSONObject mJoUserData = null;
	/**
	 * Transient, so a deserialized instance holds null here until one of the public request
	 * methods calls apmsSetting again.
	 */
	private transient APMS mAPms = null;
	private transient Prefs mPrefs = null;

	/**
	 * Builds a new JSON object from nine known map keys, replacing any earlier one; a missing key
	 * yields null, which org.json's put treats as removing that name. A null map throws on the
	 * first put, the exception is swallowed, and the object stays empty.
	 */
	public void setLoginInfo(Map<String, String> mpPmsUserData) {
		mJoUserData = new JSONObject();

		try {
			mJoUserData.put("custName", mpPmsUserData.get("custName"));
			mJoUserData.put("phoneNumber", mpPmsUserData.get("phoneNumber"));
			mJoUserData.put("birthday", mpPmsUserData.get("birthday"));
			mJoUserData.put("location1", mpPmsUserData.get("location1"));
			mJoUserData.put("location2", mpPmsUserData.get("location2"));
			mJoUserData.put("gender", mpPmsUserData.get("gender"));
			mJoUserData.put("data1", mpPmsUserData.get("data1"));
			mJoUserData.put("data2", mpPmsUserData.get("data2"));
			mJoUserData.put("data3", mpPmsUserData.get("data3"));
		} catch (Exception e) {
		}
	}

	private void apmsSetting(Context context) {
		mPrefs = new Prefs(context);
		mAPms = APMS.getInstance(context);
	}

	public void deviceCert(final Context context) {
		Handler handler = new Handler(Looper.getMainLooper());
		apmsSetting(context);

		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						
				        FirebaseMessaging.getInstance().getToken()
				                .addOnCompleteListener(new OnCompleteListener<String>() {
				                    @Override
				                    public void onComplete(Task<String> task) {
				                        // A failed token fetch still goes on to certification,
				                        // just without updating the push token held by the SDK.
				                        if (task.isSuccessful()) {
				                            String token = task.getResult();
				                            mAPms.setPushToken(token); 
				                        }
				                        
				                        DeviceCert mDeviceCert = new DeviceCert(context);
										mDeviceCert.request(new DeviceCert.Callback() {
											@Override
											public void response(APIResult result) {
												if (result.isSuccess()) {						
													// The receive-allow flag defaults to true, so a
													// device that never saved a choice is configured as
													// consenting ("Y").
													if(ECPreferences.getValue(context, "PUSH_RECV_ALLOW_KR_FCM", true)) {
														SetConfig(context, "Y");
													}
													else {
														SetConfig(context, "N");
													}
													
													// Set only after a successful certification; on
													// failure nothing is stored, so the flag keeps its
													// earlier value.
													mPrefs.putBoolean("PUSHPIA_IS_CERTED_FCM", true);
                                            	   	CLog.d("PushPia", "인증이 완료되었습니다.");
												} else {
                                            	   	CLog.d("PushPia", "Device Cert 서버와 통신 중 오류가 발생하였습니다.");
												}
											}
										});
				                    }
				                });

					}
				});
			}
		}).start();
	}
	
	public void LoginPms(final Context context, final String userid) {
		Log.d("Kr","LoginPms():"+userid);
		// A null id returns before apmsSetting runs, so no fields change and no request is sent;
		// an empty string still goes through.
		if(userid == null) {
			return;
		}
		
		Handler handler = new Handler(Looper.getMainLooper());
		apmsSetting(context);

		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						LoginPms mLoginPms = new LoginPms(context);
						mLoginPms.request(userid, new LoginPms.Callback() {
							@Override
							public void response(APIResult result, String code, String errCode, String message) {
								Log.d("Pushpia","LoginPms()"+code);
								if (result.isSuccess()) {
									ECPreferences.put(context, "PUSHIPIA_LOGINED_KR_FCM", true);
								}
							}
						});

					}
				});
			}
		}).start();
	}
	
	// yn : "Y" = 알림 수신동의 / "N" = 알림 수신거부
	public void SetConfig(final Context context, final String yn) {
		// Null returns before any setup or request; any other text, such as "y", is sent to the
		// server unchanged.
		if(yn == null) {
			return;
		}
		
		Handler handler = new Handler(Looper.getMainLooper());
		apmsSetting(context);

		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						SetConfig mSetConfig = new SetConfig(context);
						// yn fills the third argument; the remaining fixed values are passed
						// through as written.
						mSetConfig.request("Y","Y",yn,"2359","0001", new SetConfig.Callback() {
							@Override
							public void response(APIResult result,String code, String errCode, String message, String alertOn, String agreeYn) {
								if (result.isSuccess()) {	
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy년 MM월 dd일");
									String currentTime = sdf.format(new Date() );
									// Only the exact string "Y" picks the consent message; "N", or
									// any other value such as "y", shows the refusal message. The
									// date shown is the device's current day in year-month-day
									// form.
									if("Y".equals(yn)){
										Toast.makeText(context, currentTime +" 기준으로 알림 서비스 수신동의가 정상적으로 처리되었습니다.", Toast.LENGTH_SHORT).show();
									}else{
										Toast.makeText(context, currentTime +" 기준으로 알림 서비스 수신거부가 정상적으로 처리되었습니다.", Toast.LENGTH_SHORT).show();
									}

									Log.d("Pushpia","SetConfig()"+alertOn);
								}
							}
						});

					}
				});
			}
		}).start();
	}
}
