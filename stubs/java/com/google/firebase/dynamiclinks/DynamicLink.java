// Stand-in for Firebase Dynamic Links' DynamicLink with its Builder, AndroidParameters,
// IosParameters and SocialMetaTagParameters, each with its own Builder. Long links are built locally from the parts; short
// links are made here without the network service.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DynamicLink {

    private final Uri uri;

    DynamicLink(Uri uri) {
        this.uri = uri;
    }

    /** The long link. */
    public Uri getUri() {
        return uri;
    }

    /** Android parameters: the app's package name (apn) and a fallback URL (afl). */
    public static class AndroidParameters {

        final String packageName;
        final Uri fallbackUrl;

        AndroidParameters(String packageName, Uri fallbackUrl) {
            this.packageName = packageName;
            this.fallbackUrl = fallbackUrl;
        }

        public static class Builder {

            private final String packageName;
            private Uri fallbackUrl;

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            /** Sets the fallback URL. */
            public Builder setFallbackUrl(Uri fallbackUrl) {
                this.fallbackUrl = fallbackUrl;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName, fallbackUrl);
            }
        }
    }

    /** iOS parameters: the bundle id (ibi) and App Store id (isi). */
    public static class IosParameters {

        final String bundleId;
        final String appStoreId;

        IosParameters(String bundleId, String appStoreId) {
            this.bundleId = bundleId;
            this.appStoreId = appStoreId;
        }

        public static class Builder {

            private final String bundleId;
            private String appStoreId;

            public Builder(String bundleId) {
                this.bundleId = bundleId;
            }

            /** Sets the App Store id. */
            public Builder setAppStoreId(String appStoreId) {
                this.appStoreId = appStoreId;
                return this;
            }

            public IosParameters build() {
                return new IosParameters(bundleId, appStoreId);
            }
        }
    }

    /** Social meta tags: title (st), description (sd) and image URL (si). */
    public static class SocialMetaTagParameters {

        final String title;
        final String description;
        final Uri imageUrl;

        SocialMetaTagParameters(String title, String description, Uri imageUrl) {
            this.title = title;
            this.description = description;
            this.imageUrl = imageUrl;
        }

        public static class Builder {

            private String title;
            private String description;
            private Uri imageUrl;

            public Builder() {
            }

            /** Sets the title. */
            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            /** Sets the description. */
            public Builder setDescription(String description) {
                this.description = description;
                return this;
            }

            /** Sets the image URL. */
            public Builder setImageUrl(Uri imageUrl) {
                this.imageUrl = imageUrl;
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(title, description, imageUrl);
            }
        }
    }

    /** The link builder. */
    public static class Builder {

        private Uri link;
        private String domainUriPrefix;
        private AndroidParameters androidParameters;
        private IosParameters iosParameters;
        private SocialMetaTagParameters socialParameters;
        private Uri longLink;

        Builder() {
        }

        /** Sets the deep link. */
        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        /** Sets the domain URI prefix, such as https://example.page.link. */
        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        /** Sets the Android parameters. */
        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        /** Sets the iOS parameters. */
        public Builder setIosParameters(IosParameters iosParameters) {
            this.iosParameters = iosParameters;
            return this;
        }

        /** Sets the social meta tags. */
        public Builder setSocialMetaTagParameters(SocialMetaTagParameters socialParameters) {
            this.socialParameters = socialParameters;
            return this;
        }

        /** Sets a ready long link, which then stands for all the other parts. */
        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        /**
         * The long link: the long link if one was set, else the domain prefix with the parts as
         * URL-encoded query parameters (link, apn, afl, ibi, isi, st, sd, si; unset parts left
         * out). Throws IllegalArgumentException when neither a long link nor a domain is set.
         */
        public DynamicLink buildDynamicLink() {
            if (longLink != null) {
                return new DynamicLink(longLink);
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
            return new DynamicLink(builder.build());
        }

        private static void append(Uri.Builder builder, String key, Object value) {
            if (value != null) {
                builder.appendQueryParameter(key, value.toString());
            }
        }

        /**
         * A short link for the long link of buildDynamicLink(): its scheme, host and path with a short hash of
         * the whole long link as the last path segment. The preview link is the short link with
         * d=1. The same long link always gives the same short link.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            Uri longUri = buildDynamicLink().getUri();
            String hash = Integer.toString(longUri.toString().hashCode() & 0x7fffffff, 36);
            Uri shortLink = new Uri.Builder()
                    .scheme(longUri.getScheme())
                    .encodedAuthority(longUri.getEncodedAuthority())
                    .encodedPath(longUri.getEncodedPath())
                    .appendPath(hash)
                    .build();
            Uri previewLink = shortLink.buildUpon().appendQueryParameter("d", "1").build();
            return Tasks.forResult(new ShortDynamicLink(shortLink, previewLink));
        }
    }
}
