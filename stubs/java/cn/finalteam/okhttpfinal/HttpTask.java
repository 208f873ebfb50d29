// Stand-in for okhttpfinal: one asynchronous request sent with okhttp; the reply is parsed with
// fastjson into the callback's type argument and reported on the main thread.
package cn.finalteam.okhttpfinal;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpTask {
    private final Method method;
    private final String url;
    private final RequestParams params;
    private final BaseHttpRequestCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile Call call;
    private volatile boolean cancelled;

    public HttpTask(Method method, String url, RequestParams params, BaseHttpRequestCallback callback) {
        this.method = method;
        this.url = url;
        this.params = params == null ? new RequestParams() : params;
        this.callback = callback;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Cancelled through cancel() or through its okhttp Call (e.g. by url).
     */
    private boolean isDead() {
        Call c = call;
        return cancelled || (c != null && c.isCanceled());
    }

    /**
     * Cancels the okhttp call; a cancelled task reports nothing more.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        // This stub always returns true and ignores mayInterruptIfRunning. In the library,
        // HttpTask is an AsyncTask, whose cancel returns false when the task has already completed
        // or was already cancelled, and interrupts the running thread only when
        // mayInterruptIfRunning is true.
        cancelled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
        unregister();
        return true;
    }

    public void execute() {
        HttpTaskHandler.getInstance().addTask(url, this);
        OkHttpFinalConfiguration config = OkHttpFinal.getInstance().getConfiguration();
        Request request;
        try {
            request = buildRequest(config);
        } catch (IllegalArgumentException e) {
            fail(1003, "bad url: " + url);
            return;
        }
        final boolean debug = config.debug;
        Call c = OkHttpFinal.getInstance().getClient().newCall(request);
        call = c;
        OkHttpCallManager.getInstance().addCall(url, c);
        if (cancelled) {
            c.cancel();
        }
        c.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (debug) {
                    Log.d("OkHttpFinal", method + " " + url + " failed: " + e);
                }
                if (e instanceof InterruptedIOException) {
                    fail(1004, "network timeout");
                } else {
                    fail(1003, "network error");
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (debug) {
                    Log.d("OkHttpFinal", method + " " + url + " -> " + response.code());
                }
                try {
                    handleResponse(response);
                } finally {
                    response.close();
                }
            }
        });
    }

    private Request buildRequest(OkHttpFinalConfiguration config) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IllegalArgumentException(url);
        }
        Request.Builder b = new Request.Builder().headers(params.headers(config.commonHeaders));
        switch (method) {
            case GET:
                return b.url(params.queryUrl(httpUrl, config.commonParams)).get().build();
            case HEAD:
                return b.url(params.queryUrl(httpUrl, config.commonParams)).head().build();
            case DELETE:
                return b.url(params.queryUrl(httpUrl, config.commonParams)).delete().build();
            default:
                return b.url(httpUrl).method(method.name(), params.body(config.commonParams)).build();
        }
    }

    private void handleResponse(Response response) {
        int code = response.code();
        if (!response.isSuccessful()) {
            fail(code == 504 ? 1004 : code, response.message());
            return;
        }
        String body;
        try {
            ResponseBody rb = response.body();
            body = rb == null ? null : rb.string();
        } catch (IOException e) {
            fail(e instanceof InterruptedIOException ? 1004 : 1003, "network error");
            return;
        }
        if (body == null || body.trim().length() == 0) {
            fail(1001, "result empty");
            return;
        }
        Object result;
        try {
            Type type = callback == null ? null : resultType(callback.getClass());
            if (type == String.class) {
                result = body;
            } else {
                result = JSON.parseObject(body, type == null ? JSONObject.class : type);
            }
        } catch (Exception e) {
            result = null;
        }
        if (result == null) {
            fail(1002, "json exception");
            return;
        }
        final Headers headers = response.headers();
        final Object t = result;
        finish(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                callback.onSuccess(headers, t);
                callback.onSuccess(t);
            }
        });
    }

    private void fail(final int code, final String msg) {
        finish(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * Unregisters the task, then runs the result and onFinish on the main thread.
     */
    private void finish(final Runnable result) {
        unregister();
        post(new Runnable() {
            @Override
            public void run() {
                result.run();
                callback.onFinish();
            }
        });
    }

    private void post(final Runnable r) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isDead()) {
                    r.run();
                }
            }
        });
    }

    private void unregister() {
        HttpTaskHandler.getInstance().removeTask(url, this);
        Call c = call;
        if (c != null) {
            OkHttpCallManager.getInstance().removeCall(url, c);
        }
    }

    /**
     * The type argument of BaseHttpRequestCallback as seen from cls, following type variables
     * through the superclass chain; null when nothing more specific than Object is known.
     */
    static Type resultType(Class<?> cls) {
        Map<TypeVariable<?>, Type> vars = new HashMap<>();
        Class<?> c = cls;
        while (c != null && c != BaseHttpRequestCallback.class) {
            Type sup = c.getGenericSuperclass();
            Class<?> raw;
            if (sup instanceof ParameterizedType) {
                ParameterizedType pt = (ParameterizedType) sup;
                raw = (Class<?>) pt.getRawType();
                TypeVariable<?>[] formals = raw.getTypeParameters();
                Type[] actuals = pt.getActualTypeArguments();
                Map<TypeVariable<?>, Type> next = new HashMap<>();
                for (int i = 0; i < formals.length; i++) {
                    Type a = actuals[i];
                    next.put(formals[i], a instanceof TypeVariable && vars.containsKey(a) ? vars.get(a) : a);
                }
                vars = next;
            } else if (sup instanceof Class) {
                raw = (Class<?>) sup;
                vars = new HashMap<>();
            } else {
                return null;
            }
            c = raw;
        }
        if (c == null) {
            return null;
        }
        Type t = vars.get(BaseHttpRequestCallback.class.getTypeParameters()[0]);
        if (t == null) {
            t = BaseHttpRequestCallback.class.getTypeParameters()[0];
        }
        // A variable left open (raw subclass) falls back to its bound.
        while (t instanceof TypeVariable) {
            t = ((TypeVariable<?>) t).getBounds()[0];
        }
        return t == Object.class ? null : t;
    }
}
