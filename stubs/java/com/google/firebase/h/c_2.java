// Stand-in for Firebase Dynamic Links' PendingDynamicLinkData (obfuscated here as c_2): the deep
// link an opened dynamic link carries.
package com.google.firebase.h;

import android.net.Uri;

public class c_2 {

    private final Uri link;

    c_2(Uri link) {
        this.link = link;
    }

    /** The deep link. */
    public Uri a() {
        return link;
    }
}
