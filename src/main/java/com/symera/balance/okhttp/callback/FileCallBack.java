/*
 * Streams the response body to a file on the network thread, in 8 KB reads, and posts progress to
 * the main thread after every read. It returns the file, which OkHttpUtils then delivers through
 * onResponse. A failure to create the directory or to write throws, so it reaches onError with the
 * HTTP status.
 */
package com.symera.balance.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

/**
 * Saves the answer's body as destFileDir/destFileName, reporting progress, and hands on the file.
 */
public abstract class FileCallBack extends Callback<File> {
    private final String destFileDir;
    private final String destFileName;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws Exception {
        // contentLength is -1 when the server sends no length, and the total > 0 check then keeps
        // progress at 0.
        final long total = response.body().contentLength();
        File dir = new File(destFileDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, destFileName);
        byte[] buffer = new byte[8192];
        long sum = 0;
        // An existing file of that name is overwritten. try-with-resources closes both streams
        // even when a read or write fails.
        try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                sum += len;
                // For example, with total 16384 the first 8192-byte read posts 0.5 and the second
                // posts 1.0.
                final float progress = total > 0 ? sum * 1.0f / total : 0f;
                // These runnables are queued on the main looper before OkHttpUtils posts
                // onResponse, so all progress reports arrive first.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(progress, total, id);
                    }
                });
            }
        }
        return file;
    }
}
