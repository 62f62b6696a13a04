// Stand-in for Firebase Dynamic Links' ShortDynamicLink.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class ShortDynamicLink {

    private final Uri shortLink;
    private final Uri previewLink;

    ShortDynamicLink(Uri shortLink, Uri previewLink) {
        this.shortLink = shortLink;
        this.previewLink = previewLink;
    }

    /** The short link. */
    public Uri getShortLink() {
        return shortLink;
    }

    /** The preview (debug) page of the link. */
    public Uri getPreviewLink() {
        return previewLink;
    }
}
