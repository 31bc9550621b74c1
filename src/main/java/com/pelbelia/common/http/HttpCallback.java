/*
 * Base for API answers: subclasses must handle onSuccess and may override onFinish, which
 * HttpClient calls last for every request.
 */
package com.pelbelia.common.http;

/**
 * Answer of an API request, called on the main thread. onFinish follows every request, answered
 * or failed.
 */
public abstract class HttpCallback {

    /**
     * @param info the elements of the reply's info array, each as JSON text
     */
    public abstract void onSuccess(int code, String msg, String[] info);

    public void onFinish() {
    }
}
