// Stand-in for okhttpfinal: downloads a url into a file with okhttp, reporting progress on the
// main thread.
package cn.finalteam.okhttpfinal;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FileDownloadTask {
    private final String url;
    private final File target;
    private final FileDownloadCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FileDownloadTask(String url, File target, FileDownloadCallback callback) {
        this.url = url;
        this.target = target;
        this.callback = callback;
    }

    public void execute() {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            postFailure();
            return;
        }
        final Call call = OkHttpFinal.getInstance().getClient().newCall(request);
        OkHttpCallManager.getInstance().addCall(url, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                OkHttpCallManager.getInstance().removeCall(url, call);
                postFailure();
            }

            @Override
            public void onResponse(Call c, Response response) {
                boolean ok;
                try {
                    ok = response.isSuccessful() && save(response.body());
                } catch (IOException e) {
                    ok = false;
                } finally {
                    response.close();
                    OkHttpCallManager.getInstance().removeCall(url, call);
                }
                if (ok) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDone();
                        }
                    });
                } else {
                    postFailure();
                }
            }
        });
    }

    private boolean save(ResponseBody body) throws IOException {
        if (body == null) {
            return false;
        }
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        long total = body.contentLength();
        long done = 0;
        int lastPercent = -1;
        long start = SystemClock.elapsedRealtime();
        byte[] buf = new byte[8192];
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(target);
        try {
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    long ms = Math.max(1, SystemClock.elapsedRealtime() - start);
                    postProgress(percent, done * 1000 / ms);
                }
            }
        } finally {
            out.close();
        }
        return true;
    }

    private void postProgress(final int percent, final long speed) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(percent, speed);
            }
        });
    }

    private void postFailure() {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure();
            }
        });
    }

    private void post(Runnable r) {
        if (callback != null) {
            mainHandler.post(r);
        }
    }
}
