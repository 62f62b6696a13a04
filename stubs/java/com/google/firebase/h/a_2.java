// Stand-in for Firebase Dynamic Links' DynamicLink (obfuscated here as a_2) with its Builder (b_2),
// AndroidParameters (a_3, builder a_4), IosParameters (c_2, builder a_3) and
// SocialMetaTagParameters (d_2, builder a_3). Long links are built locally from the parts; short
// links are made here without the network service.
package com.google.firebase.h;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class a_2 {

    private final Uri uri;

    a_2(Uri uri) {
        this.uri = uri;
    }

    /** The long link. */
    public Uri a() {
        return uri;
    }

    /** Android parameters: the app's package name (apn) and a fallback URL (afl). */
    public static class a_3 {

        final String packageName;
        final Uri fallbackUrl;

        a_3(String packageName, Uri fallbackUrl) {
            this.packageName = packageName;
            this.fallbackUrl = fallbackUrl;
        }

        public static class a_4 {

            private final String packageName;
            private Uri fallbackUrl;

            public a_4(String packageName) {
                this.packageName = packageName;
            }

            /** Sets the fallback URL. */
            public a_4 b(Uri fallbackUrl) {
                this.fallbackUrl = fallbackUrl;
                return this;
            }

            public a_3 a() {
                return new a_3(packageName, fallbackUrl);
            }
        }
    }

    /** iOS parameters: the bundle id (ibi) and App Store id (isi). */
    public static class c_2 {

        final String bundleId;
        final String appStoreId;

        c_2(String bundleId, String appStoreId) {
            this.bundleId = bundleId;
            this.appStoreId = appStoreId;
        }

        public static class a_3 {

            private final String bundleId;
            private String appStoreId;

            public a_3(String bundleId) {
                this.bundleId = bundleId;
            }

            /** Sets the App Store id. */
            public a_3 b(String appStoreId) {
                this.appStoreId = appStoreId;
                return this;
            }

            public c_2 a() {
                return new c_2(bundleId, appStoreId);
            }
        }
    }

    /** Social meta tags: title (st), description (sd) and image URL (si). */
    public static class d_2 {

        final String title;
        final String description;
        final Uri imageUrl;

        d_2(String title, String description, Uri imageUrl) {
            this.title = title;
            this.description = description;
            this.imageUrl = imageUrl;
        }

        public static class a_3 {

            private String title;
            private String description;
            private Uri imageUrl;

            public a_3() {
            }

            /** Sets the title. */
            public a_3 d(String title) {
                this.title = title;
                return this;
            }

            /** Sets the description. */
            public a_3 b(String description) {
                this.description = description;
                return this;
            }

            /** Sets the image URL. */
            public a_3 c(Uri imageUrl) {
                this.imageUrl = imageUrl;
                return this;
            }

            public d_2 a() {
                return new d_2(title, description, imageUrl);
            }
        }
    }

    /** The link builder. */
    public static class b_2 {

        private Uri link;
        private String domainUriPrefix;
        private a_3 androidParameters;
        private c_2 iosParameters;
        private d_2 socialParameters;
        private Uri longLink;

        b_2() {
        }

        /** Sets the deep link. */
        public b_2 f(Uri link) {
            this.link = link;
            return this;
        }

        /** Sets the domain URI prefix, such as https://example.page.link. */
        public b_2 d(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        /** Sets the Android parameters. */
        public b_2 c(a_3 androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        /** Sets the iOS parameters. */
        public b_2 e(c_2 iosParameters) {
            this.iosParameters = iosParameters;
            return this;
        }

        /** Sets the social meta tags. */
        public b_2 h(d_2 socialParameters) {
            this.socialParameters = socialParameters;
            return this;
        }

        /** Sets a ready long link, which then stands for all the other parts. */
        public b_2 g(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        /**
         * The long link: the long link if one was set, else the domain prefix with the parts as
         * URL-encoded query parameters (link, apn, afl, ibi, isi, st, sd, si; unset parts left
         * out). Throws IllegalArgumentException when neither a long link nor a domain is set.
         */
        public a_2 a() {
            if (longLink != null) {
                return new a_2(longLink);
            }
            if (domainUriPrefix == null) {
                throw new IllegalArgumentException(
                        "FDL domain is missing. Set with setDomainUriPrefix() or setDynamicLinkDomain().");
            }
            Uri.Builder builder = Uri.parse(domainUriPrefix).buildUpon();
            append(builder, "link", link);
            if (androidParameters != null) {
                append(builder, "apn", androidParameters.packageName);
                append(builder, "afl", androidParameters.fallbackUrl);
            }
            if (iosParameters != null) {
                append(builder, "ibi", iosParameters.bundleId);
                append(builder, "isi", iosParameters.appStoreId);
            }
            if (socialParameters != null) {
                append(builder, "st", socialParameters.title);
                append(builder, "sd", socialParameters.description);
                append(builder, "si", socialParameters.imageUrl);
            }
            return new a_2(builder.build());
        }

        private static void append(Uri.Builder builder, String key, Object value) {
            if (value != null) {
                builder.appendQueryParameter(key, value.toString());
            }
        }

        /**
         * A short link for the long link of a(): its scheme, host and path with a short hash of
         * the whole long link as the last path segment. The preview link is the short link with
         * d=1. The same long link always gives the same short link.
         */
        public Task<com.google.firebase.h.d_2> b() {
            Uri longUri = a().a();
            String hash = Integer.toString(longUri.toString().hashCode() & 0x7fffffff, 36);
            Uri shortLink = new Uri.Builder()
                    .scheme(longUri.getScheme())
                    .encodedAuthority(longUri.getEncodedAuthority())
                    .encodedPath(longUri.getEncodedPath())
                    .appendPath(hash)
                    .build();
            Uri previewLink = shortLink.buildUpon().appendQueryParameter("d", "1").build();
            return Tasks.forResult(new com.google.firebase.h.d_2(shortLink, previewLink));
        }
    }
}
