// Stands in for Firebase Dynamic Links' DynamicLink builders. buildShortDynamicLink makes the long
// link (deep link plus the Android and iOS parameters), gives it a random short path on the link
// domain and records the pair.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;

public final class DynamicLink {
    private static final String SUFFIX_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    public static final class Builder {
        private Uri mLink;
        private String mDomain;
        private AndroidParameters mAndroidParameters;
        private IosParameters mIosParameters;

        Builder() {
        }

        public Builder setLink(Uri link) {
            mLink = link;
            return this;
        }

        public Builder setDynamicLinkDomain(String domain) {
            mDomain = domain;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            mAndroidParameters = parameters;
            return this;
        }

        public Builder setIosParameters(IosParameters parameters) {
            mIosParameters = parameters;
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            TaskCompletionSource<ShortDynamicLink> source = new TaskCompletionSource<>();
            if (mLink == null || mDomain == null) {
                source.setException(new IllegalArgumentException("A dynamic link needs a link and a domain."));
                return source.getTask();
            }
            Uri.Builder longLink = new Uri.Builder().scheme("https").authority(mDomain)
                    .appendQueryParameter("link", mLink.toString());
            if (mAndroidParameters != null) {
                longLink.appendQueryParameter("apn", mAndroidParameters.mPackageName)
                        .appendQueryParameter("amv", String.valueOf(mAndroidParameters.mMinimumVersion));
            }
            if (mIosParameters != null) {
                longLink.appendQueryParameter("ibi", mIosParameters.mBundleId)
                        .appendQueryParameter("isi", mIosParameters.mAppStoreId)
                        .appendQueryParameter("imv", mIosParameters.mMinimumVersion);
            }
            StringBuilder suffix = new StringBuilder();
            SecureRandom random = new SecureRandom();
            for (int i = 0; i < 17; i++) {
                suffix.append(SUFFIX_CHARS.charAt(random.nextInt(SUFFIX_CHARS.length())));
            }
            Uri shortLink = new Uri.Builder().scheme("https").authority(mDomain).path(suffix.toString()).build();
            // The pair is kept only in this app's preferences, so the short link resolves only
            // through this app's getDynamicLink; Firebase serves short links from the link domain
            // to any browser or device.
            FirebaseDynamicLinks.links().edit().putString(shortLink.toString(), longLink.build().toString()).apply();
            // The task is complete on return and no network is used; Firebase shortens the link on
            // its servers and completes the task later.
            source.setResult(new ShortDynamicLink(shortLink));
            return source.getTask();
        }
    }

    public static final class AndroidParameters {
        final String mPackageName;
        final int mMinimumVersion;

        private AndroidParameters(String packageName, int minimumVersion) {
            mPackageName = packageName;
            mMinimumVersion = minimumVersion;
        }

        public static final class Builder {
            private final String mPackageName;
            private int mMinimumVersion;

            public Builder(String packageName) {
                mPackageName = packageName;
            }

            public Builder setMinimumVersion(int minimumVersion) {
                mMinimumVersion = minimumVersion;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(mPackageName, mMinimumVersion);
            }
        }
    }

    public static final class IosParameters {
        final String mBundleId;
        final String mAppStoreId;
        final String mMinimumVersion;

        private IosParameters(String bundleId, String appStoreId, String minimumVersion) {
            mBundleId = bundleId;
            mAppStoreId = appStoreId;
            mMinimumVersion = minimumVersion;
        }

        public static final class Builder {
            private final String mBundleId;
            private String mAppStoreId;
            private String mMinimumVersion;

            public Builder(String bundleId) {
                mBundleId = bundleId;
            }

            public Builder setAppStoreId(String appStoreId) {
                mAppStoreId = appStoreId;
                return this;
            }

            public Builder setMinimumVersion(String minimumVersion) {
                mMinimumVersion = minimumVersion;
                return this;
            }

            public IosParameters build() {
                return new IosParameters(mBundleId, mAppStoreId, mMinimumVersion);
            }
        }
    }
}
