/*
 * An event object that carries a single Uri for a custom tab to open.
 */
package com.prinotia.downloadimage.event;

import android.net.Uri;

public class OpenChromeCustomTabEvent {
    private Uri uri;

    public OpenChromeCustomTabEvent(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
