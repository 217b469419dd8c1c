package com.lorbelix.kr;

import com.lorbelix.ec.krcommon.ECConstants;

/**
 * The run's setting, in the one place every test and the start run share: Robolectric creates
 * this application in MainApplication's place (its "Test" + application name rule), before any
 * test code runs. MainApplication points the root-URL fields at the build's QA hosts; this then
 * points them at the shop's names, which stubs/hosts resolves to the stand-in, before any app code
 * reads them (ECConstants.BaseUrl's constants are fixed when first read).
 */
public class TestMainApplication extends MainApplication {

    /** The secure domain MainApplication set, before the run's setting replaced it. */
    String buildsDomainS;

    @Override
    public void onCreate() {
        // super must run first: it sets the QA hosts, which are then overwritten; the other order
        // would leave the QA hosts.
        super.onCreate();
        // Read before the overwrite, so it keeps the build's value.
        buildsDomainS = ECConstants.SHILLA_DOMAIN_S;
        ECConstants.SHILLA_HOST = "dutyfree.example";
        ECConstants.SHILLA_API_ROOT = "www.dutyfree.example";
        ECConstants.SHILLA_DOMAIN = "www.dutyfree.example";
        ECConstants.SHILLA_DOMAIN_S = "www.dutyfree.example";
    }
}
