// File-sync downloader, a working replacement written from its callers: fetches queued URLs into files over HTTP.
package com.b.a.a.a.a;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class a implements Runnable {
    /** Nothing downloaded: every file was current (or nothing was queued). */
    public static final int STATUS_CURRENT = 0;
    /** At least one file downloaded, and the listener handled every downloaded file. */
    public static final int STATUS_UPDATED = 1;
    /** A download failed or the listener could not handle a downloaded file. */
    public static final int STATUS_FAILED = 2;

    /**
     * System property: a base such as "http://127.0.0.1:8080". When set, every download goes to
     * that server (same path and query) instead of the URL's own host.
     */
    public static final String SERVER_PROPERTY = "filesync.server";

    private static final String TAG = "FileSync";
    private static final int TIMEOUT_MS = 15000;

    private final b listener;
    private final List<File> files = new ArrayList<File>();
    private final List<URL> urls = new ArrayList<URL>();
    private boolean checkFreshness;

    public a(b listener) {
        this.listener = listener;
    }

    /** Switches the freshness check (off at first): download only what the listener finds stale. */
    public void a(boolean checkFreshness) {
        this.checkFreshness = checkFreshness;
    }

    /** Queues a download of url into file. */
    public synchronized void a(File file, URL url) {
        files.add(file);
        urls.add(url);
    }

    @Override
    public void run() {
        List<File> runFiles;
        List<URL> runUrls;
        synchronized (this) {
            runFiles = new ArrayList<File>(files);
            runUrls = new ArrayList<URL>(urls);
        }
        int status = STATUS_CURRENT;
        for (int i = 0; i < runFiles.size(); i++) {
            File file = runFiles.get(i);
            URL url = runUrls.get(i);
            if (listener != null) {
                listener.a(file, url);
            }
            try {
                if (!sync(file, redirect(url))) {
                    continue;
                }
                if (listener == null || listener.a(file)) {
                    if (status == STATUS_CURRENT) {
                        status = STATUS_UPDATED;
                    }
                } else {
                    // A file the listener cannot use is dropped, so its readers fall back to what they bundle.
                    file.delete();
                    status = STATUS_FAILED;
                }
            } catch (IOException e) {
                Log.e(TAG, "download failed: " + url + ": " + e.getMessage());
                status = STATUS_FAILED;
            }
        }
        if (listener != null) {
            listener.a(status);
        }
    }

    /** Returns false if the local copy is current, true once the file holds the server's copy. */
    private boolean sync(File file, URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            long lastModified = connection.getLastModified();
            if (checkFreshness && listener != null && lastModified != 0 && !listener.a(lastModified)) {
                return false;
            }
            File parent = file.getAbsoluteFile().getParentFile();
            File part = new File(parent, file.getName() + ".part");
            try {
                copy(connection.getInputStream(), part);
                if (!part.renameTo(file)) {
                    throw new IOException("cannot write " + file);
                }
            } finally {
                part.delete();
            }
            return true;
        } finally {
            connection.disconnect();
        }
    }

    private static void copy(InputStream in, File to) throws IOException {
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private static URL redirect(URL url) throws IOException {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        return new URL(new URL(server), url.getFile());
    }
}
