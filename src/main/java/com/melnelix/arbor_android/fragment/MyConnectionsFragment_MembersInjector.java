/*
 * Injects a HomeViewModel, an ImageLoader and a PreferenceHelper into an existing
 * MyConnectionsFragment. The constructor keeps one provider for each. injectMembers pulls a value
 * from each provider in turn and hands it to the matching static setter. The setters use only
 * their arguments, so they can also be called without an injector.
 */
package com.melnelix.arbor_android.fragment;

import com.melnelix.arbor_android.Util.PreferenceHelper;
import com.melnelix.arbor_android.viewModel.HomeViewModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * A new value is requested from every provider on each injection. The injector itself caches
 * nothing.
 */
public final class MyConnectionsFragment_MembersInjector implements MembersInjector<MyConnectionsFragment> {
    private final Provider<HomeViewModel> viewModelProvider;
    private final Provider<ImageLoader> imageLoaderProvider;
    private final Provider<PreferenceHelper> preferenceHelperProvider;

    public MyConnectionsFragment_MembersInjector(Provider<HomeViewModel> viewModelProvider,
                                                  Provider<ImageLoader> imageLoaderProvider,
                                                  Provider<PreferenceHelper> preferenceHelperProvider) {
        this.viewModelProvider = viewModelProvider;
        this.imageLoaderProvider = imageLoaderProvider;
        this.preferenceHelperProvider = preferenceHelperProvider;
    }

    /**
     * Takes the same three providers in the same order as the constructor. Because the generic
     * types differ, mixing them up fails to compile.
     */
    public static MembersInjector<MyConnectionsFragment> create(Provider<HomeViewModel> viewModelProvider,
                                                                Provider<ImageLoader> imageLoaderProvider,
                                                                Provider<PreferenceHelper> preferenceHelperProvider) {
        return new MyConnectionsFragment_MembersInjector(viewModelProvider, imageLoaderProvider, preferenceHelperProvider);
    }

    /**
     * The order is viewModel, imageLoader, then preferenceHelper. An exception from a later
     * provider leaves the earlier fields already assigned.
     */
    @Override
    public void injectMembers(MyConnectionsFragment instance) {
        injectViewModel(instance, viewModelProvider.get());
        injectImageLoader(instance, imageLoaderProvider.get());
        injectPreferenceHelper(instance, preferenceHelperProvider.get());
    }

    public static void injectViewModel(MyConnectionsFragment instance, HomeViewModel viewModel) {
        instance.viewModel = viewModel;
    }

    public static void injectImageLoader(MyConnectionsFragment instance, ImageLoader imageLoader) {
        instance.imageLoader = imageLoader;
    }

    /**
     * Assigns the value as given, so a null from the provider or caller ends up in the field.
     */
    public static void injectPreferenceHelper(MyConnectionsFragment instance, PreferenceHelper preferenceHelper) {
        instance.preferenceHelper = preferenceHelper;
    }
}
