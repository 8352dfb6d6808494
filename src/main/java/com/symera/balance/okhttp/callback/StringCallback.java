/*
 * Reads the whole body into a String on the network thread, before OkHttpUtils closes the
 * response.
 */
package com.symera.balance.okhttp.callback;

import okhttp3.Response;

/**
 * Hands on the answer's body as text.
 */
public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
