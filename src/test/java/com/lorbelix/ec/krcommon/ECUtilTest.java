package com.lorbelix.ec.krcommon;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.webkit.CookieManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ECUtilTest {

    @Test
    public void cookieSnapshotKeepsTheShopPagesCookies() {
        Context context = RuntimeEnvironment.getApplication();
        CookieManager.getInstance().setCookie(ECConstants.BaseUrl.KO.SHILLA_BASE_URL, "cart=3");
        CookieManager.getInstance().setCookie(ECConstants.BaseUrl.KO.SHILLA_BASE_URL_S, "sid=7");
        CookieManager.getInstance().setCookie("https://www.partner.example/", "partner=1");
        for (ECConstants.LANGUAGE language : ECConstants.LANGUAGE.values()) {
            ECUtil.removeECPreferencsAllCookie(context);
            ECUtil.webviewCookieCopyToPreferences(context, language);
            assertEquals("cart=3; sid=7", ECPreferences.getValue(context, ECPreferences.HTTP_ALL_COOKIE_KR, ""));
            assertEquals("cart=3; sid=7", ECPreferences.getValue(context, ECPreferences.HTTPS_ALL_COOKIE_KR, ""));
        }
    }
}
