/*
 * Sets PasswordFragment's preferenceHelper, viewModel and firebaseAnalytics. The three providers
 * are stored at construction. injectMembers pulls one value from each, in that order, and assigns
 * it through the static setter of the same name. Because the setters use only their arguments,
 * callers can set any one field without building an injector.
 */
package com.melnelix.arbor_android.fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melnelix.arbor_android.Util.PreferenceHelper;
import com.melnelix.arbor_android.viewModel.LoginViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * These are providers, not values. Each injection requests fresh results, and whether those are
 * new or shared objects depends on how each provider was bound.
 */
public final class PasswordFragment_MembersInjector implements MembersInjector<PasswordFragment> {
    private final Provider<PreferenceHelper> preferenceHelperProvider;
    private final Provider<LoginViewModel> viewModelProvider;
    private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

    public PasswordFragment_MembersInjector(Provider<PreferenceHelper> preferenceHelperProvider,
                                            Provider<LoginViewModel> viewModelProvider, 
                                            Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
        this.preferenceHelperProvider = preferenceHelperProvider;
        this.viewModelProvider = viewModelProvider;
        this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
    }

    /**
     * Follows the constructor's order, preferenceHelper first. The differing Provider types turn a
     * swapped argument into a compile error.
     */
    public static MembersInjector<PasswordFragment> create(Provider<PreferenceHelper> preferenceHelperProvider,
                                                           Provider<LoginViewModel> viewModelProvider, 
                                                           Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
        return new PasswordFragment_MembersInjector(preferenceHelperProvider, viewModelProvider, firebaseAnalyticsProvider);
    }

    /**
     * If firebaseAnalyticsProvider.get() throws, preferenceHelper and viewModel are already
     * assigned and firebaseAnalytics keeps its previous value.
     */
    @Override
    public void injectMembers(PasswordFragment instance) {
        injectPreferenceHelper(instance, preferenceHelperProvider.get());
        injectViewModel(instance, viewModelProvider.get());
        injectFirebaseAnalytics(instance, firebaseAnalyticsProvider.get());
    }

    public static void injectPreferenceHelper(PasswordFragment instance, PreferenceHelper preferenceHelper) {
        instance.preferenceHelper = preferenceHelper;
    }

    public static void injectViewModel(PasswordFragment instance, LoginViewModel viewModel) {
        instance.viewModel = viewModel;
    }
    
    /**
     * Assigns directly and overwrites any earlier value. Null passes through.
     */
    public static void injectFirebaseAnalytics(PasswordFragment instance, FirebaseAnalytics firebaseAnalytics) {
        instance.firebaseAnalytics = firebaseAnalytics;
    }
}
