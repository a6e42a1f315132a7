/*
 * Injects four dependencies into a MyCardsFragment: a HomeViewModel, an ImageLoader, a
 * PreferenceHelper and a FirebaseAnalytics instance. The four providers are fixed at construction.
 * Each injectMembers call takes one value from each, in field order, and writes it through the
 * static setter of the same name. The setters read no state of their own, so they also work
 * without an injector instance.
 */
package com.melnelix.arbor_android.fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melnelix.arbor_android.Util.PreferenceHelper;
import com.melnelix.arbor_android.viewModel.HomeViewModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyCardsFragment_MembersInjector implements MembersInjector<MyCardsFragment> {
    /**
     * The injector stores providers, not values, so each injection asks again. Whether the same
     * object comes back depends on how the provider was bound.
     */
    private final Provider<HomeViewModel> viewModelProvider;
    private final Provider<ImageLoader> imageLoaderProvider;
    private final Provider<PreferenceHelper> preferenceHelperProvider;
    private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

    public MyCardsFragment_MembersInjector(Provider<HomeViewModel> viewModelProvider,
                                           Provider<ImageLoader> imageLoaderProvider,
                                           Provider<PreferenceHelper> preferenceHelperProvider,
                                           Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
        this.viewModelProvider = viewModelProvider;
        this.imageLoaderProvider = imageLoaderProvider;
        this.preferenceHelperProvider = preferenceHelperProvider;
        this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
    }

    /**
     * Matches the constructor's parameter order. The four Provider types all differ, so a swapped
     * argument fails to compile rather than landing in the wrong field.
     */
    public static MembersInjector<MyCardsFragment> create(Provider<HomeViewModel> viewModelProvider,
                                                           Provider<ImageLoader> imageLoaderProvider,
                                                           Provider<PreferenceHelper> preferenceHelperProvider, 
                                                           Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
        return new MyCardsFragment_MembersInjector(viewModelProvider, imageLoaderProvider, preferenceHelperProvider, firebaseAnalyticsProvider);
    }

    /**
     * Fields are set one at a time in the order viewModel, imageLoader, preferenceHelper,
     * firebaseAnalytics. If the third provider throws, viewModel and imageLoader are already set
     * and the last two keep their old values.
     */
    @Override
    public void injectMembers(MyCardsFragment instance) {
        injectViewModel(instance, viewModelProvider.get());
        injectImageLoader(instance, imageLoaderProvider.get());
        injectPreferenceHelper(instance, preferenceHelperProvider.get());
        injectFirebaseAnalytics(instance, firebaseAnalyticsProvider.get());
    }

    public static void injectViewModel(MyCardsFragment instance, HomeViewModel viewModel) {
        instance.viewModel = viewModel;
    }

    public static void injectImageLoader(MyCardsFragment instance, ImageLoader imageLoader) {
        instance.imageLoader = imageLoader;
    }

    public static void injectPreferenceHelper(MyCardsFragment instance, PreferenceHelper preferenceHelper) {
        instance.preferenceHelper = preferenceHelper;
    }
    
    /**
     * Writes the field directly, with no null check, and replaces any earlier value.
     */
    public static void injectFirebaseAnalytics(MyCardsFragment instance, FirebaseAnalytics firebaseAnalytics) {
        instance.firebaseAnalytics = firebaseAnalytics;
    }
}
