/*
 * Supplies LoginToAddConnectionFragment with its preferenceHelper and imageLoader. injectMembers
 * reads one value from each stored provider and passes it to a matching static setter. Code that
 * already holds these objects can call the setters directly and skip the providers.
 */
package com.melnelix.arbor_android.fragment;

import com.melnelix.arbor_android.Util.PreferenceHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginToAddConnectionFragment_MembersInjector implements MembersInjector<LoginToAddConnectionFragment> {
    private final Provider<PreferenceHelper> preferenceHelperProvider;
    private final Provider<ImageLoader> imageLoaderProvider;

    public LoginToAddConnectionFragment_MembersInjector(Provider<PreferenceHelper> preferenceHelperProvider, Provider<ImageLoader> imageLoaderProvider) {
        this.preferenceHelperProvider = preferenceHelperProvider;
        this.imageLoaderProvider = imageLoaderProvider;
    }

    /**
     * Does the same as the constructor, with parameters in the same order. The two Provider types
     * differ, so swapping the arguments fails to compile.
     */
    public static MembersInjector<LoginToAddConnectionFragment> create(
            Provider<PreferenceHelper> preferenceHelperProvider,
                                                                       Provider<ImageLoader> imageLoaderProvider) {
        return new LoginToAddConnectionFragment_MembersInjector(preferenceHelperProvider,
                imageLoaderProvider);
    }

    /**
     * preferenceHelper is set before imageLoader's provider is asked. So if
     * imageLoaderProvider.get() throws, the fragment keeps the new preferenceHelper and an
     * unchanged imageLoader.
     */
    @Override
    public void injectMembers(LoginToAddConnectionFragment instance) {
        injectPreferenceHelper(instance, preferenceHelperProvider.get());
        injectImageLoader(instance, imageLoaderProvider.get());
    }

    public static void injectPreferenceHelper(LoginToAddConnectionFragment instance,
                                              PreferenceHelper preferenceHelper) {
        instance.preferenceHelper = preferenceHelper;
    }

    /**
     * Overwrites any earlier value, so calling it again replaces the loader. A null value is
     * stored as given.
     */
    public static void injectImageLoader(LoginToAddConnectionFragment instance, ImageLoader imageLoader) {
        instance.imageLoader = imageLoader;
    }
}
