/*
 * Base of the request callbacks. parseNetworkResponse runs on the network thread to build the
 * result, and onResponse or onError gets it on the main thread. inProgress is only called by
 * subclasses that report progress, such as FileCallBack.
 */
package com.symera.balance.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Told of one request's outcome on the main thread. The int of onError is 0 when no answer came
 * (no connection, timeout) and the HTTP status when the answer was not a success; the int of
 * onResponse is the HTTP status.
 */
public abstract class Callback<T> {
    /**
     * Turns a successful answer into the result, on the network thread.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /**
     * e is the IOException from the connection, an IOException naming a non-success status, or
     * whatever parseNetworkResponse threw.
     */
    public abstract void onError(Call call, Exception e, int id);

    /**
     * Not called for a call that was cancelled before delivery.
     */
    public abstract void onResponse(T response, int id);

    /**
     * Download progress from 0 to 1 of total bytes, on the main thread.
     */
    public void inProgress(float progress, long total, int id) {
    }
}
