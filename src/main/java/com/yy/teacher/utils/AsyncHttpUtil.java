/*
 * The static get and post pass straight through to one shared async client; the handler gets the
 * response later, not when the call returns.
 */
package com.yy.teacher.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 网络请求工具，所有接口共用一个AsyncHttpClient
 */
public class AsyncHttpUtil {

    /**
     * Every request shares this client, so any setting applied to it affects them all.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(url, params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(url, params, responseHandler);
    }
}
