package com.melnelix.arbor_android.activity;

import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the image loader field on MainActivity. The lateinit property compiles to a public field,
 * which is written directly.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
    private final Provider<ImageLoader> imageLoaderProvider;

    public MainActivity_MembersInjector(Provider<ImageLoader> imageLoaderProvider) {
        this.imageLoaderProvider = imageLoaderProvider;
    }

    public static MembersInjector<MainActivity> create(Provider<ImageLoader> imageLoaderProvider) {
        return new MainActivity_MembersInjector(imageLoaderProvider);
    }

    @Override
    public void injectMembers(MainActivity instance) {
        injectImageLoader(instance, imageLoaderProvider.get());
    }

    public static void injectImageLoader(MainActivity instance, ImageLoader imageLoader) {
        instance.imageLoader = imageLoader;
    }
}
