/*
 * Holds app-wide constants: server hosts, intent extra keys, broadcast actions, package names,
 * splash request parameters, push settings and splash cache settings. The four host fields are not
 * final, and changeRootUrls swaps them for the QA or DEV set. The BaseUrl strings read those
 * fields when their interfaces are first initialised, so the order of calls decides which host the
 * URLs contain.
 */
package com.lorbelix.ec.krcommon;

public class ECConstants {

    public enum LANGUAGE{ KO, CN }

    /**
     * Fixed QA targets that changeRootUrls copies into the mutable host fields when it is passed
     * "QA".
     */
    public static final String QA_SHILLA_HOST = "203.0.113.20:4111";
    public static final String QA_SHILLA_API_ROOT = "203.0.113.20:4111";
    public static final String QA_SHILLA_DOMAIN = "203.0.113.20:4111";
    public static final String QA_SHILLA_DOMAIN_S = "203.0.113.20:4111";


   /**
    * Targets that changeRootUrls uses for any argument other than "QA".
    */
   public static final String DEV_SHILLA_HOST = "203.0.113.10:4111";
    public static final String DEV_SHILLA_API_ROOT = "203.0.113.10:4111";
    public static final String DEV_SHILLA_DOMAIN = "203.0.113.10:4111";
    public static final String DEV_SHILLA_DOMAIN_S = "203.0.113.10:4111";

    /**
     * Mutable static fields that hold the release hosts until changeRootUrls overwrites them;
     * every later reader sees the new values.
     */
    public static String SHILLA_HOST = "dutyfree.example";
    public static String SHILLA_API_ROOT = "www.dutyfree.example";
    public static String SHILLA_DOMAIN= "www.dutyfree.example";
    public static String SHILLA_DOMAIN_S= "www.dutyfree.example";

    /**
     * Keys for intent extras about landing pages; the code that sends an intent and the code that
     * receives it must use the same constant.
     */
    public static final String INTENT_LANDING = "landing";
    public static final String INTENT_HOWPAGE = "howpage";
    public static final String INTENT_LANDINGPAGE_TYPE = "land_type";
    public static final String INTENT_LANDINGPAGE_APPTYPE = "land_type_app";
    public static final String INTENT_LANDINGPAGE_WHERE = "land_type_where";
    public static final String INTENT_LANDINGPAGE_TITLE = "land_title";
    public static final String INTENT_LANDINGPAGE_MSG = "land_msg";
    public static final String INTENT_LANDINGPAGE_URL = "land_url";

    public static final String BIO_KEY_NAME = "lorbelix";

    public static final class BROADCAST_ACTIONS {
        public static final String PUSHPIA_PUSH_INIT = "com.lorbelix.kr.PUSHPIA_PUSH_INIT";
        public static final String PUSHPIA_DEVICE_CERT = "com.lorbelix.kr.PUSHPIA_DEVICE_CERT";
    }

    /**
     * PUSHSERVICE, value 0, is the only landing source defined here.
     */
    public interface LANDINGWHERE {
        public static final int PUSHSERVICE = 0;
    }

    /**
     * Three distinct values, so a login mode that was never set (-1) can be told apart from an
     * explicit choice of not automatic (0) or automatic (1).
     */
    public interface USERLOGININFO {
        public static final int DEFAULT = -1;
        public static final int NOT_AUTO = 0;
        public static final int AUTO = 1;
    }

    public static final class PackageName {
        public static final class KO {
            public static final String SHILL_DFS_KR = "com.lorbelix.kr";
        }
        public static final class CN {
            public static final String SHILL_DFS_CN = "com.lorbelix.cn";
            public static final String SHILL_DFS_CN_NOTE = "com.lorbelix.cn.note";

            public static final String SHILL_DFS_CN_PROMOTION = "com.lorbelix.cn.promotion";
            public static final String SHILL_DFS_CN_PROMOTION_NOTE5 = "com.lorbelix.cn.promotionNote5";
            public static final String SHILL_DFS_CN_PROMOTION_A8 = "com.lorbelix.cn.promotionA8";



        }

    }

    /**
     * Interface fields that are not compile-time constants are initialised on first access to the
     * interface, reading the host fields at that moment. changeRootUrls must therefore run before
     * any BaseUrl field is read; otherwise these URLs keep the release host for the rest of the
     * process.
     */
    public interface BaseUrl {

        public interface KO {
            /**
             * KO and CN differ only in the final path segment, ko versus zh; one uses http and the
             * other https, each with its own host field.
             */
            public static final String SHILLA_BASE_URL = "http://" + SHILLA_DOMAIN + "/estore/kr/ko";
            public static final String SHILLA_BASE_URL_S = "https://" + SHILLA_DOMAIN_S + "/estore/kr/ko";
        }

        public interface CN {
            public static final String SHILLA_BASE_URL = "http://" + SHILLA_DOMAIN + "/estore/kr/zh";
            public static final String SHILLA_BASE_URL_S = "https://" + SHILLA_DOMAIN_S + "/estore/kr/zh";
        }

    }

    public static class SplashRequest {

        public final class Path {
            public static final String GET_VERSION = "/getSplashVersion";
        }

        /**
         * Sent as two-digit string codes under the parameter names given here.
         */
        public final class Locale {
            public static final String PARAM_NAME = "code";
            public static final String KO = "01";
            public static final String CN = "02";
        }
        public final class Platform{
            public static final String PARAM_NAME = "platformCode";
            public static final String ANDRIOD = "01";
            public static final String IOS = "02";
        }
    }

    public static final class PUSHPIA {
        public static final String ServerUrl = "https://api.pushpia.com:444/";
        public static final String ServerAppKey = "YOUR_PUSHPIA_APP_KEY";
        public static final String FirebaseSenderId = "YOUR_FIREBASE_SENDER_ID";
    }

    public static class SplashConfig {
        public static final String IMAGE_CACHE_NAME = "SPCCH";
        public static final String IMAGE_NAME = "SPIMG";
        public static final int IMAGE_CACHE_SIZE = 1024 * 20;
        public static final int IMAGE_TRANSIT_DELAY = 1000;
    }


    public static final String WEB2APP = "shillaiparkcn://";

    public static final long SPLASHDELAY = 1500L;

    /**
     * Only the exact, case-sensitive string "QA" selects the QA hosts; any other value, including
     * null, selects DEV. Calling equals on the literal means a null argument causes no exception.
     */
    public static final void changeRootUrls(String isQa) {
            if ("QA".equals(isQa)) {
                SHILLA_HOST = QA_SHILLA_HOST;
                SHILLA_API_ROOT = QA_SHILLA_API_ROOT;
                SHILLA_DOMAIN = QA_SHILLA_DOMAIN;
                SHILLA_DOMAIN_S = QA_SHILLA_DOMAIN_S;
            } else {
                SHILLA_HOST = DEV_SHILLA_HOST;
                SHILLA_API_ROOT = DEV_SHILLA_API_ROOT;
                SHILLA_DOMAIN = DEV_SHILLA_DOMAIN;
                SHILLA_DOMAIN_S = DEV_SHILLA_DOMAIN_S;
            }
    }

}
