/*
 * Holds the SDK's shared constants as an interface, so every field is implicitly public, static
 * and final and any class can read them by name or by implementing the interface. It has no state
 * and no behaviour. The values are storage and property keys, request and response field names,
 * endpoint names, result codes, intent action strings, view-type numbers and two time spans. Each
 * is a compile-time constant, so the Java compiler copies its value into the classes that use it,
 * and a changed value takes effect only in code recompiled against this interface. Several names
 * share one string value, so a key is told apart by its value and by the store or message it is
 * used with, not by its name.
 */
package com.valtarel.sdk;

public interface IAPMSConsts {
	
	/**
	 * Version values are dotted text, not numbers. A plain String.compareTo would order "2.6.40"
	 * before "2.6.9" because '4' sorts before '9', so any version comparison has to split on the
	 * dots and compare the parts as numbers.
	 */
	String APMS_VERSION							= "2.6.40";	
	String APMS_VERSION_UPDATE_DATE				= "202602191336";	
	String TAS_VERSION							= "2.0.1";
	
	/**
	 * The eight view-type numbers run 1 to 8 with no repeats, so they can serve as distinct switch
	 * cases. A new type needs a value outside 1–8 to stay distinct.
	 */
	int TEXTVIEW					=1;
	int LINEARLAYOUT				=2;
	int WEBVIEW						=3;
	int PROGRESSBAR					=4;
	int IMAGEVIEW					=5;
	int BUTTON_VIEW					=6;
	int IMAGE_BUTTON				=7;
	int RELATIVELAYOUT				=8;

	/**
	 * The flags are one-letter strings, so they must be compared with equals, not ==. "Y" is also
	 * the value of NOTIFICATION_STYLE_YOUTUBE and "N" the value of TYPE_NEXT, so a stored letter
	 * alone does not show which constant wrote it.
	 */
	String FLAG_Y					= "Y";
	String FLAG_N 					= "N";
		
	// SharedPreference // DB // Property
	String DB_API_LOG_FLAG 			= "api_log_flag"; 
	String DB_APP_USER_ID 			= "app_user_id";  // 고객정보
	String DB_USER_ID 				= "user_id";
	String DB_API_SERVER_CHECK 		= "api_server_check";  
	String DB_IMMEDIATELY_SENDER 	= "immediately_sender"; 
	String DB_APP_SYSTEM_DATA 		= "app_system_data"; 
	/**
	 * This value equals PRO_TAS_SERVER_URL, and DB_TAS_CHANNEL_KEY equals PRO_TAS_CHANNEL_KEY,
	 * just as DB_APP_KEY equals PRO_APP_KEY. Used in the same key/value store, each pair addresses
	 * one and the same entry.
	 */
	String DB_TAS_SERVER_URL 		= "tas_server_url";
	String DB_TAS_CHANNEL_KEY 		= "tas_channel_key";
	String DB_YESTERDAY 			= "yesterday"; 
	String DB_SENDER_TIME 			= "sender_time"; 
	String DB_SENDER_COUNT 			= "sender_count"; 
	String DB_ONEDAY_LOG 			= "oneday_log"; 
	String DB_GCM_TOKEN 			= "registration_id";
	String DB_USER_DATA 			= "user_data"; 
	String DB_APP_KEY 				= "app_key"; 
	String DB_APP_KEY_CHECK 		= "app_key_check"; 
	String DB_ISPOPUP_ACTIVITY  	= "ispopup_activity";
	String DB_UUID 					= "unique_id";
	/**
	 * The default-dialog keys are camelCase while most keys above are snake_case. Lookups are
	 * case-sensitive and match the string exactly, so callers should pass these constants rather
	 * than retyped text.
	 */
	String DB_DEFAULT_DIALOG_CONTENT_TEXT_SIZE = "contentTextSize";
	String DB_DEFAULT_DIALOG_CONTENT_TEXT_COLOR = "contentTextColor";
	String DB_DEFAULT_DIALOG_BACKGROUND_COLOR = "backgroundColor" ;
	String DB_DEFAULT_DIALOG_LEFT_BUTTON_TEXT = "leftButtonText" ;
	String DB_DEFAULT_DIALOG_LEFT_BUTTON_TEXT_COLOR 	= "leftButtonTextColor"; 
	String DB_DEFAULT_DIALOG_LEFT_BUTTON_TEXT_SIZE 		= "leftButtonTextSize"; 
	String DB_DEFAULT_DIALOG_LEFT_BUTTON_BACKGROUND_COLOR = "leftButtonBackgroundColor";
	String DB_DEFAULT_DIALOG_RIGHT_BUTTON_TEXT = "rightButtonText";
	String DB_DEFAULT_DIALOG_RIGHT_BUTTON_TEXT_COLOR 	= "rightButtonTextColor"; 
	String DB_DEFAULT_DIALOG_RIGHT_BUTTON_TEXT_SIZE 	= "rightButtonTextSize";
	String DB_DEFAULT_DIALOG_RIGHT_BUTTON_BACKGROUND_COLOR = "rightButtonBackgroundColor"; 
	String DB_DEFAULT_DIALOG_TITLE_TEXT_SIZE = "titleTextSize"; 
	String DB_DEFAULT_DIALOG_TITLE_TEXT_COLOR = "titleTextColor";
	String DB_DEFAULT_DIALOG_HAS_SHADOW = "hasShadow";
	String DB_DEFAULT_DIALOG_IS_CANCELLABLE = "isCancellable"; 
	String DB_DEFAULT_DIALOG_IS_DIM_ON_OUTSIDE = "isDimOnOutside"; 
	String DB_DEFAULT_DIALOG_CORNER_STYLE = "cornerStyle"; 
	String DB_DEFAULT_DIALOG_HAS_TRANSITION = "hasTransition"; 
	String DB_DEFAULT_DIALOG_SHOW_ON_LOCK_SCREEN = "showOnLockScreen";
	String DB_DEFAULT_DIALOG_LEFT_BUTTON_CLICK_LISTENER_RECEIVER = "leftButtonClickListenerReceiver"; 
	String DB_DEFAULT_DIALOG_LEFT_BUTTON_CLICK_LISTENER_ACTION = "leftButtonClickListenerAction";
	String DB_DEFAULT_DIALOG_RIGHT_BUTTON_CLICK_LISTENER_RECEIVER = "rightButtonClickListenerReceiver"; 
	String DB_DEFAULT_DIALOG_RIGHT_BUTTON_CLICK_LISTENER_ACTION = "rightButtonClickListenerAction";
	String DB_PRIVATE_FLAG 			= "private_flag";
	String POPUP_ACTIVITY 			= "popup_activity"; 
	String POPUP_BACKGROUND_COLOR 	= "popup_background_color";
	String POPUP_BACKGROUND_RES_ID 	= "popup_background_res_id";
	String TOP_LAYOUT_FLAG 			= "top_layout_flag"; 
	/**
	 * The stored key is "top_text_size", not a form of the constant's name. Reader and writer stay
	 * in step only while both use this constant.
	 */
	String TOP_TITLE_SIZE 			= "top_text_size"; 
	String TOP_TITLE_RES_ID 		= "top_title_res_id";
	String TOP_BACKGROUND_RES_ID 	= "top_background_res_id";
	String TOP_BACKGROUND_COLOR  	= "top_background_color";
	String DB_MKT_FLAG 				= "mkt_flag"; 
	String BOTTOM_BACKGROUND_RES_ID = "bottom_Background_res_id";
	String BOTTOM_BACKGROUND_COLOR  = "bottom_Background_color";	
	String DB_CUSTOMIZED_MKT_FLAG = "customizedMktFlag";
	String DB_SERVER_URL 			= "server_url";
	String PRE_DOWNLOAD_SERVER_URL 	= "download_server_url";
	String DB_SESSION_END_FALG 		= "session_end_falg";
	String DB_SESSION_START_FALG 	= "session_start_falg";
	String DB_APP_FIRST_START 		= "app_first_start";
	String DB_APP_TRACK_FLAG 		= "app_track_flag";
	String DB_ALERT_FLAG 			= "alert_flag"; 
	String DB_NOTI_FLAG 			= "noti_flag";
	String DB_VIBE_FLAG 			= "vibe_flag";
	String DB_RING_FLAG 			= "ring_flag"; 
	String DB_PRIVATE_PROTOCOL 		= "private_protocol"; 
	String DB_MQTT_SERVER_TCP_URL 	= "mqtt_server_tcp_url";  
	String DB_MQTT_SERVER_SSL_URL 	= "mqtt_server_ssl_url"; 
	String DB_MQTT_SERVER_CHECK 	= "mqtt_server_check"; 
	String DB_PRIVATE_LOG_FLAG 		= "private_log_flag"; 
	String DB_NEW_USER 				= "new_user"; 
	String DB_RETAINED_USER 		= "retained_User";
	String DB_UNIQUE_USER 			= "unique_User"; 
	String DB_MSG_FLAG 				= "msg_flag";
	String DB_SESSION_ID 			= "session_id";
	String DB_MAX_USER_MSG_ID 		= "max_user_msg_id"; 
	String DB_LOGINED_CUST_ID 		= "logined_cust_id";	
	String DB_NOTI_CHANNEL_ID 		= "noti_channel_id"; 
	String DB_PAGE_VIEW_LAST 		= "page_view_last";
	String DB_CUST_ID 				= "cust_id";  
	String DB_ETQ_START 			= "etq_start";  
	String DB_ETQ_END 				= "etq_end"; 
	
	String DEFAULT_ENC_KEY 			= "YOUR_ENC_KEY_16B";	
	String API_DEVICE_CERT 			= "deviceCert.m";
	String DB_ENC_KEY				= "enc_key";
	String DB_SSL_SIGN_PASS 	 	= "ssl_sign_pass";
	String DB_SSL_SIGN_KEY	 		= "ssl_sign_key";
	String KEY_SESSION_ID			= "sessionId";
	/**
	 * Result codes are three-character strings, and "000" further down would lose its leading
	 * zeros if parsed to an int. Comparing with equals keeps "105" distinct from the other
	 * SDK-side codes, which run from "100" to "109" below.
	 */
	String CODE_WRONG_SESSION		= "105";
	/**
	 * The 9xx codes here ("902" to "908", "910"), together with "901" near the end of the file,
	 * form a separate series from the 1xx and 2xx codes declared further down.
	 */
	String CODE_CONNECTION_ERROR 	= "902";
	String CODE_NOT_RESPONSE		= "903";
	String CODE_URL_IS_NULL			= "904";
	String CODE_PARAMS_IS_NULL		= "905";
	String CODE_LICENSE_PENDING		= "906";
	String CODE_LICENSE_EXPIRED		= "907";
	String CODE_APP_DENY			= "908";
	String CODE_SDK_ERROR			= "910";
	String XML_AND_DEFAULT_FLAG		= "xml_and_default_flag";
	String NO_TOKEN					= "noToken";
	/**
	 * Protocols are marked by one uppercase letter. "S" also equals NOTIFICATION_CATEGORY_SLIDE.
	 * Because equals is case-sensitive, "T" never matches the lowercase "t" used by PARAM_KEY_TYPE
	 * and KEY_MSG_TYPE.
	 */
	String PROTOCOL_TCP				= "T";
	String PROTOCOL_SSL				= "S";
	
	String KEY_SDK_VERSION			= "sdkVersion";
	/**
	 * This key has the same value, "d", as KEY_API_DEFAULT, so both names address one JSON field.
	 */
	String KEY_DATA					= "d";
	
	String EVENT_ACTION_LOGIN		= "login";
	String EVENT_ACTION_JOIN		= "join";
	String EVENT_ACTION_CART		= "cart";	
	String EVENT_ACTION_PURCHASE	= "purchase";	
	String EVENT_ACTION_CART_ABANDON= "cart_abandon";	
	String EVENT_ACTION_UI			= "ui";
	
	String KEY_OS_VERSION			= "osVersion";
	
	/**
	 * Every API_ value, API_DEVICE_CERT included, is a bare name ending in ".m" with no slash or
	 * scheme. A full request address therefore needs a server base URL joined in front.
	 */
	String API_CRASH				= "crash.m";
	String API_EVENT				= "event.m";
	String API_CART					= "cart.m";
	String API_PURCHASE				= "purchase.m";
	String API_VISIT				= "visit.m";
	String API_NEW_MSG				= "newMsg.m";
	String API_LOGIN_PMS			= "loginPms.m";
	String API_LOGOUT_PMS			= "logoutPms.m";
	String API_READ_MSG				= "readMsg.m";
	String API_CLICK_MSG			= "clickMsg.m";
	String API_GET_SIGNKEY			= "getSignKey.m";
	String API_SESSION_START		= "sessionStart.m";
	String API_SESSION_END			= "sessionEnd.m";
	String API_COLLECT_LOG			= "collectLog.m";
	String API_SET_CONFIG			= "setConfig.m";
	
	/**
	 * These two are file names rather than keys. The second carries the ".properties" extension.
	 */
	String APMS_JS_NAME				= "apms-sdk.js";
	String APMS_PROPERY_NAME		= "apms.properties";
	
	// 프로퍼티 키값
	String PRO_MQTT_SERVER_URL_TCP 	= "mqtt_server_url_tcp"; 
	String PRO_MQTT_SERVER_URL_SSL 	= "mqtt_server_url_ssl"; 
	String PRO_MQTT_SERVER_KEEPALIVE = "mqtt_server_keepalive";
	/**
	 * The property key has the same text, "app_key", as DB_APP_KEY.
	 */
	String PRO_APP_KEY 				= "app_key";	
	String PRO_PUSH_RECEIVER_CLASS  = "push_receiver_class";
	String PRO_PUSH_RECEIVER_ACTION = "push_receiver_action";
	String PRO_API_SERVER_URL  		= "api_server_url";
	String PRO_ENABLE_APMS_UUID  	= "enable_ApmsUUID";
	String PRO_SCREEN_WAKEUP_FLAG   = "screen_wakeup_flag";
	String PRO_DEBUG_FLAG  			= "debug_flag";				
	String PRO_MQTT_FLAG 			= "mqtt_flag";
	String PRO_MQTT_POLLING_FLAG 	= "mqtt_polling_flag";
	String PRO_TAS_SERVER_URL		= "tas_server_url";
	String PRO_TAS_CHANNEL_KEY		= "tas_channel_key";
	String PRO_GCM_PROJECT_ID		= "gcm_project_id";
	String PRO_SET_NOTI_O_BADGE		= "default_noti_badge";
	String PRO_USE_LOCATION 		= "use_location";
	
	String PRO_DEBUG_LOG_FLAG 	= "debug_log_falg";	// debug log 여부	
	String PRO_DEBUG_TAG		= "debug_tag";
	String PRO_BIG_TEXT_MODE 		= "big_text_mode";
	String PRO_TAS_IMAGE_NAME = "tas_image_name";
	String PRO_MQTT_EXTEND_RECEIVER 		= "mqtt_extend_receiver";
	String PRO_MQTT_WAKEUP_TIME 	= "mqtt_wakeup_time";
	
	String PRO_NOTI_O_BADGE			= "noti_o_badge"; // 노티 뱃지 사용여부
	
	// API 응답 키값
	String KEY_API_DEFAULT 		= "d";
	/**
	 * Response keys are short: "d" and "c" are single letters. A parser must read exactly these
	 * strings, since any rename changes which field is read.
	 */
	String KEY_API_CODE 		= "code";
	String KEY_API_MSG 			= "msg";
	String KEY_CONTENTS 		= "c";
	String KEY_IMG 				= "img";
	String KEY_MSG 				= "message";
	
	
	// 에러 타입
	String ERROR_TYPE_CRASH 	= "crash";
	String ERROR_TYPE_ERROR 	= "error";
	
	// 공통 파라미터
	String PARAM_KEY_TYPE 		= "t";
	/**
	 * "t" here is also the value of KEY_MSG_TYPE. PARAM_KEY_TYPE_OS is the key "p", while
	 * PARAM_VALUE_OS is the value "a" sent under some key, so the two are not interchangeable.
	 */
	String PARAM_KEY_TYPE_OS 	= "p";
	String PARAM_KEY_SID 		= "sid";
	String PARAM_KEY_USERID		= "userId";
	String PARAM_KEY_SSID 		= "ssId";
	String PARAM_KEY_MAID 		= "maId";
	String PARAM_KEY_SCREEN_W 	= "cw";
	String PARAM_KEY_SCREEN_H 	= "ch";
	String PARAM_KEY_TIME 		= "ts";	
	
	String PARAM_VALUE_SID 		= "tas";
	String PARAM_VALUE_OS 		= "a";
	
	// 동적 팝업 상수
	// 상단 영역 타입 && 히스토리
	String TOP_TITLE_TYEP 			= "top_title_type";
	/**
	 * "text" and "image" are plain words rather than key-like names. They read as values to store
	 * under TOP_TITLE_TYEP, which is the key.
	 */
	String TOP_TITLE_TEXT 			= "text"; 
	String TOP_TITLE_IMAGE 			= "image"; 
	String TOP_TITLE_TEXT_DATA 		= "top_title_text_data";					
	String TOP_TITLE_TEXT_COLOR 	= "top_text_color";
	
	
	// 텍스트버튼 상수		
	String TYPE_PREV 		= "P";
	/**
	 * "P" is also LICENSE_PENDING and "N" is also FLAG_N, so these letters mean "previous" or
	 * "next" only where a button type is expected.
	 */
	String TYPE_NEXT  		= "N";		
	/**
	 * Both default sizes are plain ints with no unit attached. The title default declared below,
	 * 25, is 10 larger than this text default of 15.
	 */
	int TEXT_DEFAULT_SIZE = 15;
	String CONTENT_BACKGROUND_COLOR = "content_background_color"; 
	String CONTENT_BACKGROUND_RES_ID = "content_background_res_id";
	
	String CONTENT_TEXT_SIZE = "content_text_size";
	String CONTENT_TEXT_COLOR = "content_text_color";
	String BOTTOM_TEXT_BTN_COUNT = "bottom_text_btn_count"; 
	String BOTTOM_BTN_RICH_CLICKLISTENER = "bottom_btn_rich_clickListener";
	String WEB_LINK_RICH_TOUCHLISTENER = "web_link_rich_touchListener";
	String BOTTOM_BTN_TEXT_CLICKLISTENER = "bottom_btn_text_clickListener";
	String BOTTOM_BTN_TEXT_STATE 	= "bottom_btn_text_state";
	String BOTTOM_BTN_RES_ID 		= "bottom_btn_res_id";
	String BOTTOM_BTN_TEXT_NAME 	= "bottom_btn_text_name";
	String BOTTOM_BTN_TEXT_COLOR 	= "bottom_btn_text_color";
	String BOTTOM_BTN_TEXT_SIZE 	= "bottom_btn_text_size";
	
	// 이미지 리치버튼
	String BOTTOM_RICH_BTN_COUNT 	= "bottom_rich_btn_count"; 
	
	// 글로벌 디폴트 히스토리
	String PREF_POPUP_SETTING = "pref_popup_setting";
	
	// 개발자가 직접 구현 했을 경우
	String XML_TEXT_BUTTON_TYPE 			= "xml_text_button_type";
	String XML_RICH_BUTTON_TYPE 			= "xml_rich_button_type";	
	String XML_LAYOUT_TEXT_RES_ID 			= "layout_text_res_id";
	String XML_LAYOUT_RICH_RES_ID 			= "layout_rich_res_id";
	String XML_TEXT_BUTTON_TAG_NAME 		= "xml_text_button_tag_name";
	String XML_RICH_BUTTON_TAG_NAME 		= "xml_rich_button_tag_name";
	
	// 디폴트 팝업 리치 텍스트 설정
	int TITLE_TEXT_DEFAULT_SIZE = 25;
	
	// 푸시메세지의 키 값
	String KEY_NOTI_MSG 		= "notiMsg";
	/**
	 * Push payload keys mix long names with one- and two-letter ones ("i", "t", "ft").
	 * KEY_APP_USER_ID is "id", while KEY_APPUSER_ID below is "appUserId", so the two
	 * near-identical names read different fields.
	 */
	String KEY_NOTI_IMG 		= "notiImg";
	String KEY_NOTI_TITLE 		= "notiTitle";
	String KEY_MSG_ID 			= "i";
	String KEY_MSG_TYPE 		= "t";	
	String KEY_FRAME_DELAY_TIME = "ft";
	String KEY_APP_USER_ID 		= "id"; // appuser_id
	String KEY_DEVICE_ID 		= "deviceId"; // device_id
	String KEY_APPTRACT_STATE 	= "apptractState";
	String KEY_APP_VERSION 		= "appVersion";	
	String KEY_REMOTE_MESSAGE 	= "remoteMessage";
	
	// rest 파라미터
	String KEY_START_TIME 		= "startTime";	
	String KEY_END_TIME 		= "endTime";	
	/**
	 * "data" is also TRACKING_KEY_DATA. Likewise KEY_DEVICE equals TRACKING_SYS_KEY_DEVICE
	 * ("device") and KEY_CATEGORY equals TRACKING_DATA_KEY_CATEGORY ("category").
	 */
	String KEY_ENC_PARAM 		= "data";
	String KEY_DEVICE 			= "device";
	String KEY_STYLE 			= "style";
	String KEY_CATEGORY 		= "category";
	String KEY_DARK_MODE_ON 	= "darkModeOn";
	String KEY_COLORIZE 		= "colorize";
	String KEY_DUR_SECONDS 		= "durSeconds";
	String KEY_RICH_PUSH_TYPE 	= "richPushType";
	String KEY_SOUND			= "sound";
	String KEY_NOTIFICATION_ID 	= "notificationId";
	String KEY_APPUSER_ID		= "appUserId";
	String KEY_UNIQUE_USER		= "uniqueUser";
	String KEY_NEW_USER			= "newUser";
	String KEY_RETAINED_USER	= "retainedUser";
	String KEY_NETWORK_STATE	= "networkState";
	String KEY_PLATFORM			= "platform";
	String KEY_JAILBREAK		= "jailBreak";
	
	String KEY_PUSHTOKEN		= "pushToken";
		
	// SharedPreference 공통 키값 상수
	String PREF_FILE_NAME 				= "pref_pms"; 
	/**
	 * Most preference keys start with "pref_", but PREF_READ_LIST and PREF_CLICK_LIST do not.
	 * Matching on the prefix would therefore miss those two.
	 */
	String PREF_START_TIME  			= "pref_start_time"; 
	String PREF_IS_RETAINED_RUN			= "pref_is_retained_run";
	String PREF_SYSTEM_START_TIME		= "pref_system_start_time";
	String PREF_START_DURATION_TIME		= "pref_start_duration_time";
	String PREF_PREV_EVENT_TIME 		= "pref_prev_event_time";
	String PREF_LAST_START_TIME  		= "pref_last_start_time";
	String PREF_PREV_EVENT_ID 			= "pref_prev_event_id";
	String PREF_APP_USER_ID 			= "pref_app_user_id";
	String PREF_ENC_KEY 				= "pref_enc_key";
	String PREF_DEVICECERT_STATUS		= "pref_devicecert_status";	
	String PREF_SSID_ID					= "pref_ssid";
	String PREF_READ_LIST				= "read_list";
	String PREF_CLICK_LIST				= "click_list";
	String PREF_LAST_API_TIME 			= "pref_last_api_time";
	String PREF_WEB_LINK_URL			= "pref_web_link_url";
	String PREF_LAUNCHER_BADGE_COUNT 	= "pref_badge_count";
	
	/**
	 * The two IDs are kept distinct (4096 and 4097). Android's JobScheduler replaces a pending job
	 * that has the same ID, so sharing one value would let scheduling one job cancel the other.
	 */
	int JOB_SCHEDULER_ID				= 4096;
	int JOB_SCHEDULER_ID_NETWORK_CHANGED = 4097;
	long JOB_SCHEDULER_INTERVAL			= 1000L;
	
	// REST 리턴 코드
	String CODE_SUCCESS					= "000";
	/**
	 * "000" marks success, and the 2xx pair splits errors in two. Like every code in this file,
	 * they are text and must be matched with equals.
	 */
	String CODE_INNER_ERROR				= "200";
	String CODE_EXTRA_ERROR				= "201";
	
	// sdk 에서 사용하는 에러 코드
	String CODE_NULL_PARAM				= "100";
	/**
	 * The SDK-side codes are "100" to "106" and "109", with "105" declared earlier as
	 * CODE_WRONG_SESSION. "999" is the catch-all value.
	 */
	String CODE_WRONG_SIZE_PARAM		= "101";
	String CODE_WRONG_PARAM				= "102";
	String CODE_DECRPYT_FAIL			= "103";
	String CODE_PARSING_JSON_ERROR		= "104";
	String CODE_ENCRYPT_ERROR			= "106";
	String CODE_UNKNOWN					= "999";
	String CODE_API_INVALID				= "109";
	
	// 라이센스 정보
	String LICENSE_PENDING				= "P";
	/**
	 * License states are single uppercase letters. "A" is also NOTIFICATION_CATEGORY_ANIMATED and
	 * "P" is also TYPE_PREV, so the letter alone does not say which field it came from.
	 */
	String LICENSE_EXPIRED				= "E";
	String LICENSE_ACTIVITY				= "A";
	
	String DB_LICENSE_FLAG 				= "license_flag";
	String DB_LICENSE_YESTERDAY			= "license_yesterday";
	
	// RichPushStyle
	String NOTIFICATION_STYLE_DEFAULT 			= "D";
	/**
	 * The five style letters D, F, Y, M and C differ from one another, so a switch over them has
	 * no overlapping cases.
	 */
	String NOTIFICATION_STYLE_FULL_IMAGE 		= "F";
	String NOTIFICATION_STYLE_YOUTUBE 			= "Y";
	String NOTIFICATION_STYLE_MEDIA 			= "M";
	String NOTIFICATION_STYLE_CONVERSATION 		= "C";
	
	/**
	 * There are two categories, "S" and "A", and both letters are reused elsewhere (PROTOCOL_SSL,
	 * LICENSE_ACTIVITY).
	 */
	String NOTIFICATION_CATEGORY_SLIDE			= "S";
	String NOTIFICATION_CATEGORY_ANIMATED		= "A";	
	
	/**
	 * Color and sound defaults both use 0. The no-large-icon marker is -1 so that it differs from
	 * those zero defaults and can be tested separately.
	 */
	int NOTIFICATION_DEFAULT_COLOR				= 0;
	int NOTIFICATION_DEFAULT_SOUND				= 0;
	int NOTIFICATION_NO_LARGE_ICON				= -1;
		
	/**
	 * Tracking types are short codes sent as text. "err" is the crash type, while ERROR_TYPE_CRASH
	 * above is "crash", so the two crash constants do not hold the same value.
	 */
	String TRACKING_TYPE_SYSTEM		= "sys";
	String TRACKING_TYPE_OPEN		= "opn";
	String TRACKING_TYPE_PROP		= "prop";
	String TRACKING_TYPE_PAGE_VIEW	= "view";
	String TRACKING_TYPE_EVENT		= "evt";
	String TRACKING_TYPE_CUSTOM		= "custom";
	String TRACKING_TYPE_CRASH		= "err";
	
	String TRACKING_KEY_SYS					= "system";
	String TRACKING_KEY_CHANNEL_KEY			= "key";
	String TRACKING_KEY_SESSION_START		= "ssStart";
	String TRACKING_KEY_SESSION_END			= "ssEnd";
	String TRACKING_KEY_DATA				= "data";
	
	String TRACKING_DATA_KEY_CATEGORY		= "category";
	String TRACKING_DATA_KEY_VALUE			= "value";
	String TRACKING_DATA_KEY_PAGENAME		= "pageName";
	/**
	 * There are five numbered data slots, data1 to data5, with no further slot declared.
	 */
	String TRACKING_DATA_KEY_DATA1			= "data1";
	String TRACKING_DATA_KEY_DATA2			= "data2";
	String TRACKING_DATA_KEY_DATA3			= "data3";
	String TRACKING_DATA_KEY_DATA4			= "data4";
	String TRACKING_DATA_KEY_DATA5			= "data5";
	String TRACKING_DATA_KEY_TAGS			= "tags";
	String TRACKING_DATA_KEY_ENC			= "enc";
	String TRACKING_DATA_KEY_NAME			= "name";
	String TRACKING_DATA_KEY_EMAIL			= "email";
	String TRACKING_DATA_KEY_PHONE			= "phone";
	
	String TRACKING_DATA_VALUE_ENC_SEED		= "seed";
	
	String TRACKING_SYS_KEY_APP_VER		= "appVer";
	String TRACKING_SYS_KEY_DEVICE		= "device";
	String TRACKING_SYS_KEY_LOCALE		= "locale";
	String TRACKING_SYS_KEY_OS			= "os";
	String TRACKING_SYS_KEY_CARRIER		= "carrierName";
	
	String TRACKING_INFO_KEY_HOSTNAME		= "hostname";
	String TRACKING_INFO_KEY_PAGENAME		= "pagename";
	String TRACKING_INFO_KEY_PAGETITLE		= "pagetitle";
	String TRACKING_INFO_KEY_CURRENTPAGE	= "currPage";
	String TRACKING_INFO_KEY_LASTPAGE		= "lastPage";
	
	/**
	 * These two network-state labels are the only ones declared. The second contains a slash,
	 * "3G/LTE", which matters if it is ever placed in a URL path.
	 */
	String KEY_FULL_NETWORK_STATE_WIFI	= "WIFI";
	String KEY_FULL_NETWORK_STATE_3G	= "3G/LTE";

	String KEY_POPUP_FLAG		= "popupFlag";
	
	String PRF_STRING_ID = "prefTasID";
	
	/**
	 * The four device-certificate states are distinct lowercase strings, so any stored state
	 * matches at most one of them.
	 */
	String DEVICECERT_PENDING	= "devicecert_pending";
	String DEVICECERT_PROGRESS	= "devicecert_progress";	
	String DEVICECERT_COMPLETE 	= "devicecert_complete";
	String DEVICECERT_FAIL 		= "devicecert_fail";
	
	/**
	 * NO_ADID is a named marker string, not an empty value, so an absent advertising ID can be
	 * stored and tested with equals.
	 */
	String NO_ADID = "noADID";
	String DB_ADID = "google_adid";
	
	String KEY_IP_ADDRESS		= "ipAddress";
	
	String KEY_PAYLOAD = "org.mosquitto.android.mqtt.MSG";

	/**
	 * The value is a scheme prefix that already ends in "://", so appending a host or path
	 * directly forms the full link.
	 */
	String KEY_HOST_NAME		= "app://";
	
	// TAS
	String DB_NOTIORPOPUP_SETTING 	= "notiorpopup_setting";
	String DB_NOTIFICATION_CHANNEL_NAME = "notification_channel_name";
	String DB_NOTIFICATION_CHANNEL_DESCRIPTION = "notification_channel_description";
	String DB_NOTIFICATION_PRIORITY = "notification_priority";
	String DB_NOTIFICATION_CHANNEL_MUTED_NAME = "notification_channel_muted_name";
	String DB_NOTIFICATION_CHANNEL_MUTED_DESCRIPTION = "notification_channel_muted_description";
	String DB_LAUNCHER_BADGE_ENABLED = "launcher_badge_enabled";
	String DB_LAUNCHER_BADGE_AUTO_UPDATE_ENABLED = "launcher_badge_auto_update_enabled";
	String DB_LAUNCHER_BADGE_AUTO_CLEAR_ENABLED = "launcher_badge_auto_clear_enabled";
	String DB_NOTIFICATION_STACKABLE = "notification_stackable";
	String DB_NOTIFICATION_SHOW_THUMBNAIL = "notification_show_thumbnail";
	String DB_CAN_MODIFY_NOTIFICATION_CHANNEL_BY_USER = "can_modify_notification_channel_by_user";
	String DB_NOTIFICATION_EXPANDED_IMAGE_SCALE_TYPE="notification_expanded_image_scale_type";
	String DB_NOTIFICATION_SHOW_THUMBNAIL_WHEN_EXPANDED="notification_show_thumbnail_when_expanded";
	String DB_NOTIFICATION_SHOW_LARGE_ICON_WHEN_EXPANDED ="notification_show_large_icon_when_expanded";
	String DB_NOTIFICATION_COLORIZED = "notification_colorized";
	String DB_NOTIFICATION_IMPORTANCE = "notification_importance";
	String DB_NOTIFICATION_INTERCEPTOR_RECEIVER = "notificationInterceptorReceiver";
	String DB_NOTIFICATION_INTERCEPTOR_ACTION ="notificationInterceptorAction";
	String DB_NOTIFICATION_CLICK_ACTIVITY_CLASS  	= "NotificationClickActivityClass"; 
	String DB_NOTIFICATION_CLICK_ACTIVITY_ACTION  = "NotificationClickActivityAction"; 
	String DB_NOTIFICATION_CLICK_ACTIVITY_USE_BACKSTACK   = "NotificationClickActivityUseBackStack"; 
	String DB_SDK_LOCK_FLAG = "sdk_lock_flag";
	String DB_LARGE_ICON_BITMAP				= "largeIconBitmap";
	
	
	String PRO_PUSH_POPUP_ACTIVITY = "push_popup_activity";	
	String PRO_PUSH_POPUP_SHOWINT_FLAG 		= "push_popup_showing_flag";
	String PRO_PUSH_POPUP_SHOWING_TIME = "push_popup_showing_time";
	
	String PRO_MQTT_POLLING_INTERVAL = "mqtt_polling_interval"; // mqtt 폴링 간격
	String PRO_NOTI_GROUP_FLAG		 = 	"noti_group_flag";
	
	
	// 라이브러리용 필요 고객 Property
	String PRO_NOTIFICATION_CLICK_ACTIVITY_CLASS  	= "push_click_activity_class"; 
	String PRO_NOTIFICATION_CLICK_ACTIVITY_ACTION  = "push_click_activity_action"; 
	String PRO_NOTIFICATION_CLICK_ACTIVITY_FLAGS  	= "push_click_activity_flag"; 
	String PRO_NOTIFICATION_CLICK_ACTIVITY_FLAGS_ENABLE  = "push_click_activity_flag_enable";
	String PRO_NOTIFICATION_CLICK_ACTIVITY_USE_BACKSTACK   = "push_click_activity_backstack"; 
	
	String DB_APP_DENY_FLAG			= "app_deny_flag";
	String DB_LOCATION_FLAG			= "location_flag";
	
	String ACTION_BOOT_COMPLETED 				 	= "android.intent.action.BOOT_COMPLETED";
	String ACTION_ACTION_PACKAGE_RESTARTED 			= "android.intent.action.ACTION_PACKAGE_RESTARTED"; 
	/**
	 * The MQTT and SENDER actions carry no package prefix, unlike the platform actions in this
	 * block. Intent filters and senders must use exactly the same string for them to match.
	 */
	String ACTION_START 							= "MQTT.START"; //MQTT 시작
	String ACTION_STOP  							= "MQTT.STOP"; // MQTT 종료 
	String ACTION_RESTART 							= "MQTT.RESTART"; // MQTT 재시작
	String ACTION_RECONNECT 						= "MQTT.RECONNECT"; // MQTT 접속 체크
	
	String ACTION_RECEIVE 						= "com.google.android.fcm.intent.RECEIVE";
	String ACTION_REGISTRATION 						= "com.google.android.c2dm.intent.REGISTRATION";
	
	String ACTION_SENDER_START 						= "SENDER.START";
	String ACTION_SENDER_STOP 						= "SENDER.STOP";
	
	/**
	 * The power, boot and user-present strings equal Android's own broadcast action values, so
	 * they match system broadcasts without any mapping.
	 */
	String ACTION_POWER_DISCONNECTED             	= "android.intent.action.ACTION_POWER_DISCONNECTED";
	String ACTION_POWER_CONNECTED             	 	= "android.intent.action.ACTION_POWER_CONNECTED";
	String ACTION_FORCE_START 						= "MQTT.FORCE_START"; // 강제로 MQTT 시작
	
	String ACTION_SESSION_TIME_OUT 					= "MQTT.SESSION_TIME_OUT";
	
	String ACTION_CHANGERECONNECT 					= "MQTT.CHANGERECONNECT";
	
	String ACTION_MQTT_BUNDLE 						= "MQTT_BUNDLE";
	
	String ACTION_USER_PRESENT 						= "android.intent.action.USER_PRESENT";
	
	String DB_PUSH_MSG_ID							= "push_msg_id";
	
	String RECEIVER_PUSH							= "com.valtarel.sdk.push";
	
	String RECEIVER_CHANGE_POPUP 		= "receiver_popup_change";
	
	String PRO_NOTI_RECEIVER_CLASS  	= "noti_receiver_class";
	String PRO_NOTI_RECEIVER_ACTION 		= "noti_receiver_action";
	
	
	// NETWORK 재시도
	String DB_NETWORK_BACKOFF_MULTIPLIER	= "networkBackoffMultiplier";
	/**
	 * The three network retry settings are stored under these camelCase keys.
	 */
	String DB_NETWORK_RETRY_COUNT	= "networkRetryCount";
	String DB_NETWORK_TIMEOUT	= "networkTimeout";
	
	String KEY_APP_KEY						= "appKey";
	
	/**
	 * "901" joins the 9xx series that starts with "902" near the top of the file.
	 */
	String CODE_SESSION_EXPIRED				= "901";
	
	String KEY_EXTRA_THUMBNAIL 			= "thumbnail";
	
	/**
	 * The product 1000·60·60·24 is 86,400,000, which is 24 hours in milliseconds. It is computed
	 * in int and then widened to long. A larger factor such as 30 days (2,592,000,000) would
	 * overflow int first, so a longer span needs a long literal such as 1000L.
	 */
	long DAY_PERIOD_TO_MILLI_SEC = 1000 * 60 * 60 * 24;
	/**
	 * The product 1000·60·30 is 1,800,000, which is 30 minutes in milliseconds and well within int
	 * range before it is widened to long.
	 */
	long EXPIRE_RETAINED_TIME		= 1000 * 60 * 30;
}
