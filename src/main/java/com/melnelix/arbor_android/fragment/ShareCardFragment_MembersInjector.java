/*
 * Gives a ShareCardFragment its ImageLoader, either from a stored provider or passed directly to
 * the static setter.
 */
package com.melnelix.arbor_android.fragment;

import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShareCardFragment_MembersInjector implements MembersInjector<ShareCardFragment> {
    private final Provider<ImageLoader> imageLoaderProvider;

    public ShareCardFragment_MembersInjector(Provider<ImageLoader> imageLoaderProvider) {
        this.imageLoaderProvider = imageLoaderProvider;
    }

    public static MembersInjector<ShareCardFragment> create(Provider<ImageLoader> imageLoaderProvider) {
        return new ShareCardFragment_MembersInjector(imageLoaderProvider);
    }

    /**
     * get() runs on every call, so repeated injection may store a different loader, depending on
     * the provider's binding.
     */
    @Override
    public void injectMembers(ShareCardFragment instance) {
        injectImageLoader(instance, imageLoaderProvider.get());
    }

    /**
     * Assigns directly, so the field must be visible from this package. Null is accepted.
     */
    public static void injectImageLoader(ShareCardFragment instance, ImageLoader imageLoader) {
        instance.imageLoader = imageLoader;
    }
}
