/*
 * Injects four dependencies into a NewMeetingFragment: an ImageLoader, a PreferenceHelper, a
 * HomeViewModel and a FirebaseAnalytics instance. Providers for all four are fixed when the
 * injector is built. injectMembers draws one value from each and passes it to a static setter.
 * Here the image loader comes first, unlike the ordering in the other fragment injectors. Each
 * setter needs only the fragment and the value, so setters can be used individually.
 */
package com.melnelix.arbor_android.fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melnelix.arbor_android.Util.PreferenceHelper;
import com.melnelix.arbor_android.viewModel.HomeViewModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewMeetingFragment_MembersInjector implements MembersInjector<NewMeetingFragment> {
    /**
     * Each field holds a provider, not an object, so every injection asks it again for a value.
     */
    private final Provider<ImageLoader> imageLoaderProvider;
    private final Provider<PreferenceHelper> preferenceHelperProvider;
    private final Provider<HomeViewModel> viewModelProvider;
    private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

    public NewMeetingFragment_MembersInjector(Provider<ImageLoader> imageLoaderProvider,
                                              Provider<PreferenceHelper> preferenceHelperProvider,
                                              Provider<HomeViewModel> viewModelProvider,
                                              Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
        this.imageLoaderProvider = imageLoaderProvider;
        this.preferenceHelperProvider = preferenceHelperProvider;
        this.viewModelProvider = viewModelProvider;
        this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
    }

    /**
     * Takes the providers in the same order as the constructor, image loader first. All four
     * generic types differ, so a misordered call fails to compile instead of filling the wrong
     * field.
     */
    public static MembersInjector<NewMeetingFragment> create(Provider<ImageLoader> imageLoaderProvider,
                                                             Provider<PreferenceHelper> preferenceHelperProvider,
                                                             Provider<HomeViewModel> viewModelProvider, 
                                                             Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
        return new NewMeetingFragment_MembersInjector(imageLoaderProvider, preferenceHelperProvider, viewModelProvider, firebaseAnalyticsProvider);
    }

    /**
     * Fields are assigned in the order imageLoader, preferenceHelper, viewModel,
     * firebaseAnalytics. For example, if the third provider throws, the first two fields already
     * hold new values and the last two keep whatever they had before.
     */
    @Override
    public void injectMembers(NewMeetingFragment instance) {
        injectImageLoader(instance, imageLoaderProvider.get());
        injectPreferenceHelper(instance, preferenceHelperProvider.get());
        injectViewModel(instance, viewModelProvider.get());
        injectFirebaseAnalytics(instance, firebaseAnalyticsProvider.get());
    }

    public static void injectImageLoader(NewMeetingFragment instance, ImageLoader imageLoader) {
        instance.imageLoader = imageLoader;
    }

    public static void injectPreferenceHelper(NewMeetingFragment instance, PreferenceHelper preferenceHelper) {
        instance.preferenceHelper = preferenceHelper;
    }

    public static void injectViewModel(NewMeetingFragment instance, HomeViewModel viewModel) {
        instance.viewModel = viewModel;
    }
    
    /**
     * Assigns the field directly, so the field must be visible from this package. Null is stored
     * without a check.
     */
    public static void injectFirebaseAnalytics(NewMeetingFragment instance, FirebaseAnalytics firebaseAnalytics) {
        instance.firebaseAnalytics = firebaseAnalytics;
    }
}
