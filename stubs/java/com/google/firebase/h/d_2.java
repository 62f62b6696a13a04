// Stand-in for Firebase Dynamic Links' ShortDynamicLink (obfuscated here as d_2).
package com.google.firebase.h;

import android.net.Uri;

public class d_2 {

    private final Uri shortLink;
    private final Uri previewLink;

    d_2(Uri shortLink, Uri previewLink) {
        this.shortLink = shortLink;
        this.previewLink = previewLink;
    }

    /** The short link. */
    public Uri Q() {
        return shortLink;
    }

    /** The preview (debug) page of the link. */
    public Uri A() {
        return previewLink;
    }
}
