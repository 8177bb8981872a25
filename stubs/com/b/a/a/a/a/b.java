// Listener of the file-sync downloader (com.b.a.a.a.a.a), a replacement written from its callers.
package com.b.a.a.a.a;

import java.io.File;
import java.net.URL;

public abstract class b {
    /** The downloader is about to sync file from url; a(long) that follows is about this file. */
    public void a(File file, URL url) {
    }

    /**
     * Freshness check (when switched on): lastModified is the server's Last-Modified in ms.
     * True means the server copy is newer and the file is downloaded; false keeps the local copy.
     */
    public boolean a(long lastModified) {
        return true;
    }

    /** file was just downloaded; true if the listener handled it, false drops the file. */
    public boolean a(File file) {
        return true;
    }

    /** End of a run: a.STATUS_CURRENT, a.STATUS_UPDATED or a.STATUS_FAILED. */
    public void a(int status) {
    }
}
