/*
 * Builds one instance eagerly when the class loads, and its constructor creates the single static
 * AsyncHttpClient. Every caller of getAsyncHttpClient() therefore shares that client and its
 * settings.
 */
package com.lorbelix.ec.krcommon.helper.server;

import com.loopj.android.http.AsyncHttpClient;

/**
 * Async HTTP Client를 생산하는 singleton 기반 팩토리 객체
 */
public class ClientSourceFactory {
    private static ClientSourceFactory m_source = new ClientSourceFactory();
    private static AsyncHttpClient m_client;

    private ClientSourceFactory() {
        m_client = new AsyncHttpClient();
    }

    public static ClientSourceFactory getInstance() {
        return m_source;
    }

    public AsyncHttpClient getAsyncHttpClient() {
        return m_client;
    }
}
