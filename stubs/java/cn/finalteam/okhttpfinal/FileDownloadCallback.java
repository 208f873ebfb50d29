// Stand-in for okhttpfinal: download progress callback, called on the main thread.
package cn.finalteam.okhttpfinal;

public class FileDownloadCallback {

    public FileDownloadCallback() {
    }

    public void onStart() {
    }

    /**
     * @param progress     percent done, 0-100 (0 while the length is unknown)
     * @param networkSpeed bytes per second so far
     */
    public void onProgress(int progress, long networkSpeed) {
    }

    public void onFailure() {
    }

    public void onDone() {
    }
}
