// Stand-in for Firebase Dynamic Links' FirebaseDynamicLinks (obfuscated here as b_2): c() the
// service, b(Intent) the link an opened intent carries, a() a new link builder. No network.
package com.google.firebase.h;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class b_2 {

    private static b_2 instance;

    private b_2() {
    }

    /** The service instance. */
    public static synchronized b_2 c() {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }

    /**
     * The deep link of the intent's data: a dynamic link's "link" query parameter, else the data
     * URL itself. The task gives null when the intent has no data.
     */
    public Task<c_2> b(Intent intent) {
        Uri data = intent != null ? intent.getData() : null;
        if (data == null) {
            return Tasks.forResult(null);
        }
        String link = data.isHierarchical() ? data.getQueryParameter("link") : null;
        return Tasks.forResult(new c_2(link != null ? Uri.parse(link) : data));
    }

    /** A new, empty link builder. */
    public a_2.b_2 a() {
        return new a_2.b_2();
    }
}
