package com.garnotia.sllawer.http;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.FileDownloadCallback;
import cn.finalteam.okhttpfinal.FileDownloadTask;
import cn.finalteam.okhttpfinal.HttpTask;
import cn.finalteam.okhttpfinal.HttpTaskHandler;
import cn.finalteam.okhttpfinal.Method;
import cn.finalteam.okhttpfinal.OkHttpCallManager;
import cn.finalteam.okhttpfinal.RequestParams;
import cn.finalteam.toolsfinal.StringUtils;

import com.garnotia.sllawer.LawApplication;
import com.garnotia.sllawer.constants.SharePreferenceConstant;
import com.garnotia.sllawer.utils.PreferencesUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Wraps the request library so every get, post, put, delete, head and patch call carries the
 * stored cookie and token headers.
 */
public class HttpRequest {
    /**
     * Reloaded from preferences on each request and holds the last value read, which is empty if
     * none was stored.
     */
    private String token;

    /**
     * Context used to read the stored token and cookie.
     */
    protected final LawApplication mApplication;

    /**
     * Protected, so instances come only from subclasses or this package.
     */
    protected HttpRequest(LawApplication mApplication) {
        this.mApplication = mApplication;
    }

    /**
     * 取消一个链接请求
     *
     * @param url 请求的网址
     */
    public static void cancel(String url) {
        // An empty url is ignored. The url entry is removed from the call manager even when no
        // live call was found.
        if (!StringUtils.isEmpty(url)) {
            Call call = OkHttpCallManager.getInstance().getCall(url);
            if (call != null) {
                call.cancel();
            }
            OkHttpCallManager.getInstance().removeCall(url);
        }
    }

    /**
     * 下载文件
     *
     * @param url         下载文件地址
     * @param destFileDir 保存的文件
     */
    public static void download(String url, File destFileDir) {
        // Starts the download with no callback, so the caller gets no result notice.
        download(url, destFileDir, null);
    }

    /**
     * 下载文件
     *
     * @param url          下载文件地址
     * @param destFileDir  保存的文件
     * @param fileCallback 下载文件回调
     */
    public static void download(String url, File destFileDir, FileDownloadCallback fileCallback) {
        // With an empty url or a null directory nothing starts and the callback is never invoked.
        if (!StringUtils.isEmpty(url) && destFileDir != null) {
            FileDownloadTask task = new FileDownloadTask(url, destFileDir, fileCallback);
            task.execute();
        }
    }

    /**
     * Get请求
     *
     * @param url 请求地址
     */
    public void get(String url) {
        get(url, null, null);
    }

    /**
     * Get请求
     *
     * @param url          请求地址
     * @param params       请求参数
     */
    public void get(String url, RequestParams params) {
        get(url, params, null);
    }

    /**
     * Get请求
     *
     * @param url      请求地址
     * @param callback 请求回调
     */
    public void get(String url, BaseHttpRequestCallback callback) {
        get(url, null, callback);
    }

    /**
     * Get请求
     *
     * @param url          请求地址
     * @param params       请求参数
     * @param callback     请求回调
     */
    public void get(String url, RequestParams params, BaseHttpRequestCallback callback) {
        // Every verb overload ends in executeRequest, so all of them share the same header rules.
        executeRequest(Method.GET, url, params, callback);
    }

    /**
     * Post请求
     *
     * @param url 请求地址
     */
    public void post(String url) {
        post(url, null, null);
    }

    /**
     * Post请求
     *
     * @param url      请求地址
     * @param params   请求参数
     */
    public void post(String url, RequestParams params) {
        post(url, params, null);
    }

    /**
     * Post请求
     *
     * @param url      请求地址
     * @param callback 请求回调
     */
    public void post(String url, BaseHttpRequestCallback callback) {
        post(url, null, callback);
    }

    /**
     * Post请求
     *
     * @param url          请求地址
     * @param params       请求参数
     * @param callback     请求回调
     */
    public void post(String url, RequestParams params, BaseHttpRequestCallback callback) {
        executeRequest(Method.POST, url, params, callback);
    }

    /**
     * Put请求
     *
     * @param url 请求地址
     */
    public void put(String url) {
        put(url, null, null);
    }

    /**
     * Put请求
     *
     * @param url     请求地址
     * @param params  请求参数
     */
    public void put(String url, RequestParams params) {
        put(url, params, null);
    }

    /**
     * Put请求
     *
     * @param url      请求地址
     * @param callback 请求回调
     */
    public void put(String url, BaseHttpRequestCallback callback) {
        put(url, null, callback);
    }

    /**
     * Put请求
     *
     * @param url          请求地址
     * @param params       请求参数
     * @param callback     请求回调
     */
    public void put(String url, RequestParams params, BaseHttpRequestCallback callback) {
        executeRequest(Method.PUT, url, params, callback);
    }

    /**
     * Delete请求
     *
     * @param url 请求地址
     */
    public void delete(String url) {
        delete(url, null, null);
    }

    /**
     * Delete请求
     *
     * @param url          请求地址
     * @param params       请求参数
     */
    public void delete(String url, RequestParams params) {
        delete(url, params, null);
    }

    /**
     * Delete请求
     *
     * @param url      请求地址
     * @param callback 请求回调
     */
    public void delete(String url, BaseHttpRequestCallback callback) {
        delete(url, null, callback);
    }

    /**
     * Delete请求
     *
     * @param url          请求地址
     * @param params       请求参数
     * @param callback     请求回调
     */
    public void delete(String url, RequestParams params, BaseHttpRequestCallback callback) {
        executeRequest(Method.DELETE, url, params, callback);
    }

    /**
     * Head请求
     *
     * @param url 请求地址
     */
    public void head(String url) {
        head(url, null, null);
    }

    /**
     * Head请求
     *
     * @param url          请求地址
     * @param params       请求参数
     */
    public void head(String url, RequestParams params) {
        head(url, params, null);
    }

    /**
     * Head请求
     *
     * @param url      请求地址
     * @param callback 请求回调
     */
    public void head(String url, BaseHttpRequestCallback callback) {
        head(url, null, callback);
    }

    /**
     * Head请求
     *
     * @param url          请求地址
     * @param params       请求参数
     * @param callback     请求回调
     */
    public void head(String url, RequestParams params, BaseHttpRequestCallback callback) {
        executeRequest(Method.HEAD, url, params, callback);
    }

    /**
     * Patch请求
     *
     * @param url 请求地址
     */
    public void patch(String url) {
        patch(url, null, null);
    }

    /**
     * Patch请求
     *
     * @param url          请求地址
     * @param params       请求参数
     */
    public void patch(String url, RequestParams params) {
        patch(url, params, null);
    }

    /**
     * Patch请求
     *
     * @param url      请求地址
     * @param callback 请求回调
     */
    public void patch(String url, BaseHttpRequestCallback callback) {
        patch(url, null, callback);
    }

    /**
     * Patch请求
     *
     * @param url          请求地址
     * @param params       请求参数
     * @param callback     请求回调
     */
    public void patch(String url, RequestParams params, BaseHttpRequestCallback callback) {
        executeRequest(Method.PATCH, url, params, callback);
    }

    /**
     * 执行请求
     *
     * @param method       请求方法
     * @param url          请求地址
     * @param params       请求参数
     * @param callback     请求回调
     */

    private void executeRequest(Method method, String url, RequestParams params, BaseHttpRequestCallback callback) {
        // An empty url drops the request silently and the callback never fires.
        if (!StringUtils.isEmpty(url)) {
            // Read on every call, so a token or cookie saved after login applies at once. Missing
            // values become empty strings and are still sent.
            token = PreferencesUtils.getString(mApplication, SharePreferenceConstant.TOKEN, "");
            String cookie = PreferencesUtils.getString(mApplication, "cookie", "");
            if (params == null) {
                // A fresh params object lets the headers be attached. When the caller passes one,
                // that object itself receives the headers.
                params = new RequestParams();
            }
            // The same stored cookie goes out under both header names.
            params.addHeader("Set-Cookie", cookie);
            params.addHeader("cookie", cookie);
            params.addHeader("token", token);
            HttpTask task = new HttpTask(method, url, params, callback);
            task.execute();
        }
    }

    /**
     * 移除标记为key组的请求
     *
     * @param key 每一组请求标记的key
     */
    public void removeTask(String key) {
        // Cancels each task in the group both by url and directly, then drops the key, even if its
        // list was null or empty.
        Map<String, List<HttpTask>> taskMap = HttpTaskHandler.getInstance().getTask();
        if (taskMap.containsKey(key)) {
            List<HttpTask> tasks = taskMap.get(key);
            if (tasks != null && tasks.size() > 0) {
                for (HttpTask task : tasks) {
                    cancel(task.getUrl());
                    // Skips tasks already cancelled, so cancel is not repeated.
                    if (!task.isCancelled()) {
                        task.cancel(true);
                    }
                }
            }
            taskMap.remove(key);
        }
    }

    /**
     * 移除默认类请求
     */
    public void removeAllDefaultRequest() {
        Map<String, List<HttpTask>> taskMap = HttpTaskHandler.getInstance().getTask();
        // Only the default group is cleared, and tasks under other keys keep running.
        String key = "DEFAULT_HTTP_TASK_KEY";
        if (taskMap.containsKey(key)) {
            List<HttpTask> tasks = taskMap.get(key);
            if (tasks != null && tasks.size() > 0) {
                for (HttpTask task : tasks) {
                    cancel(task.getUrl());
                    if (!task.isCancelled()) {
                        task.cancel(true);
                    }
                }
            }
            taskMap.remove(key);
        }
    }

    /**
     * 移除默认组的请求
     */
    public void removeAllRequest() {
        Map<String, List<HttpTask>> taskMap = HttpTaskHandler.getInstance().getTask();
        // Clears the same default group as removeAllDefaultRequest, and other keys are untouched.
        String key = "DEFAULT_HTTP_TASK_KEY";
        if (taskMap.containsKey(key)) {
            List<HttpTask> tasks = taskMap.get(key);
            if (tasks != null && tasks.size() > 0) {
                for (HttpTask task : tasks) {
                    cancel(task.getUrl());
                    if (!task.isCancelled()) {
                        task.cancel(true);
                    }
                }
            }
            taskMap.remove(key);
        }
    }
}
