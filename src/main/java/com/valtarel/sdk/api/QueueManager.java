/*
 * Holds a process-wide Volley RequestQueue with no cache and six network threads, built and
 * started when the singleton is first used, into which APIManager adds its requests. Its network
 * layer is a HurlStack using a TlsSocketFactory built on the platform's default trust managers.
 */
package com.valtarel.sdk.api;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;
import com.valtarel.sdk.common.security.TlsSocketFactory;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.TrustManagerFactory;

/**
 * Volley Queue Manager
 *
 */

public class QueueManager {
    /**
     * Number of network dispatcher threads started for the shared queue.
     */
    private final int THREAD_POOL_COUNT = 6;

    private RequestQueue requestQueueForApplication = null;

    /**
     * The holder class defers building the queue until getInstance() is first called, and JVM
     * class initialisation creates it once across threads.
     */
    private static class SingletonHolder {
        private static final QueueManager INSTANCE = new QueueManager();
    }

    public static QueueManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    private QueueManager() {

        NoCache cache = new NoCache();
        Network network = getUnsafeNetwork();

        requestQueueForApplication = new RequestQueue(cache, network, THREAD_POOL_COUNT);
        requestQueueForApplication.start();

    }

    private Network getUnsafeNetwork(){

        TlsSocketFactory mTlsSocketFactory = null;
        try {
            // platform default trust managers, so server certificates are verified
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            mTlsSocketFactory = new TlsSocketFactory(trustManagerFactory.getTrustManagers(), new SecureRandom());
        } catch (KeyManagementException | NoSuchAlgorithmException | KeyStoreException e) {
            e.printStackTrace();
        }

        // The null first argument means no URL rewriting.
        HurlStack hurlStack = new HurlStack(null, mTlsSocketFactory);
        return new BasicNetwork(hurlStack);
    }


    public void addRequestQueue(StringRequest request) {

        // After stop() the field is null and requests are dropped without notice, so their
        // listeners never run.
        if (requestQueueForApplication != null) {
            requestQueueForApplication.add(request);
        }
    }

    /**
     * Returns a separate queue that is not started; the caller has to start() and later stop() it.
     */
    public RequestQueue getNewRequestQueue(int threadCount) {
        return new RequestQueue(new NoCache(), getUnsafeNetwork(), threadCount);
    }

    public RequestQueue getRequestQueueForApplication() {
        return requestQueueForApplication;
    }

    @Deprecated
    public void stop() {
        if (requestQueueForApplication != null) {
            requestQueueForApplication.stop();
            requestQueueForApplication = null;
        }
    }

}
