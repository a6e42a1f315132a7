/*
 * Sets MyMeetingsFragment's preferenceHelper, viewModel and firebaseAnalytics from three providers
 * captured at construction. injectMembers requests each value in that order and routes it through
 * a static setter of the same name. Those setters can be called on their own by code that already
 * holds the objects.
 */
package com.melnelix.arbor_android.fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melnelix.arbor_android.Util.PreferenceHelper;
import com.melnelix.arbor_android.viewModel.HomeViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Nothing here checks the providers for null. A null provider only shows up as a
 * NullPointerException when injectMembers calls get() on it.
 */
public final class MyMeetingsFragment_MembersInjector implements MembersInjector<MyMeetingsFragment> {
    private final Provider<PreferenceHelper> preferenceHelperProvider;
    private final Provider<HomeViewModel> viewModelProvider;
    private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

    public MyMeetingsFragment_MembersInjector(Provider<PreferenceHelper> preferenceHelperProvider,
                                              Provider<HomeViewModel> viewModelProvider,
                                              Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
        this.preferenceHelperProvider = preferenceHelperProvider;
        this.viewModelProvider = viewModelProvider;
        this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
    }

    /**
     * Mirrors the constructor, with preferenceHelper first. The distinct Provider types make a
     * reordered call a compile error.
     */
    public static MembersInjector<MyMeetingsFragment> create(Provider<PreferenceHelper> preferenceHelperProvider,
                                                              Provider<HomeViewModel> viewModelProvider,
                                                             Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
        return new MyMeetingsFragment_MembersInjector(preferenceHelperProvider, viewModelProvider, firebaseAnalyticsProvider);
    }

    /**
     * Each field is assigned right after its provider returns. If viewModelProvider.get() throws,
     * preferenceHelper is already replaced while viewModel and firebaseAnalytics are untouched.
     */
    @Override
    public void injectMembers(MyMeetingsFragment instance) {
        injectPreferenceHelper(instance, preferenceHelperProvider.get());
        injectViewModel(instance, viewModelProvider.get());
        injectFirebaseAnalytics(instance, firebaseAnalyticsProvider.get());
    }

    public static void injectPreferenceHelper(MyMeetingsFragment instance, PreferenceHelper preferenceHelper) {
        instance.preferenceHelper = preferenceHelper;
    }

    public static void injectViewModel(MyMeetingsFragment instance, HomeViewModel viewModel) {
        instance.viewModel = viewModel;
    }
    
    /**
     * Overwrites the field directly, and null is accepted unchanged.
     */
    public static void injectFirebaseAnalytics(MyMeetingsFragment instance, FirebaseAnalytics firebaseAnalytics) {
        instance.firebaseAnalytics = firebaseAnalytics;
    }
}
