// Stand-in for okhttpfinal: the live okhttp Call of each url, so a request can be cancelled by url.
package cn.finalteam.okhttpfinal;

import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;

public class OkHttpCallManager {
    private static final OkHttpCallManager INSTANCE = new OkHttpCallManager();

    private final ConcurrentHashMap<String, Call> calls = new ConcurrentHashMap<>();

    public static OkHttpCallManager getInstance() {
        return INSTANCE;
    }

    void addCall(String url, Call call) {
        calls.put(url, call);
    }

    /**
     * The latest call started for url, or null.
     */
    public Call getCall(String url) {
        return url == null ? null : calls.get(url);
    }

    public void removeCall(String url) {
        if (url != null) {
            calls.remove(url);
        }
    }

    /**
     * Drops the entry only if it still holds this call.
     */
    void removeCall(String url, Call call) {
        calls.remove(url, call);
    }
}
