/*
 * Routes each parsed response by its code. Code 200 runs onLogicSuccess and then onComplete. Any
 * other code runs onLogicFailure and then onFailure, which also ends in onComplete. Subclasses
 * override the empty hooks.
 */
package com.garnotia.sllawer.http.callback;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;

import com.garnotia.sllawer.http.response.BaseApiResponse;
import com.garnotia.sllawer.utils.ContextHelper;

import okhttp3.Headers;

public class ModuleBaseHttpRequestCallback<T extends BaseApiResponse> extends BaseHttpRequestCallback<T> {

    @Override
    protected void onSuccess(T t) {
        int code = t.getCode();
        if (code == 200) {
            onLogicSuccess(t);
            onComplete();
        } else {
            onLogicFailure(t);
            onFailure(code, t.getMsg());
        }
    }

    @Override
    protected void onSuccess(Headers headers, T t) {
        super.onSuccess(headers, t);
        // getHeader receives the headers only when the body's code is 200, and only after the
        // superclass has handled the response.
        if (t.getCode() == 200) {
            getHeader(headers);
        }
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        // Codes 30022 and 1002 trigger a logout with the server message before onComplete runs.
        if (errorCode == 30022 || errorCode == 1002) {
            ContextHelper.getInstance().logout(msg);
        }
        onComplete();
    }

    public void onLogicSuccess(T t) {

    }

    public void onLogicFailure(T t) {

    }

    public void onComplete() {

    }

    public void getHeader(Headers headers) {

    }
}
