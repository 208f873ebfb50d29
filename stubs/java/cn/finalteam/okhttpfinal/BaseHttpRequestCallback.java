// Stand-in for okhttpfinal: request callback; HttpTask calls it on the main thread with the reply
// parsed into T.
package cn.finalteam.okhttpfinal;

import okhttp3.Headers;

public class BaseHttpRequestCallback<T> {

    public BaseHttpRequestCallback() {
    }

    /**
     * Called first on success; it does not forward to onSuccess(T), which is called right after.
     */
    protected void onSuccess(Headers headers, T t) {
    }

    protected void onSuccess(T t) {
    }

    public void onFailure(int errorCode, String msg) {
    }

    /**
     * Always the last call of a request that was not cancelled.
     */
    public void onFinish() {
    }
}
