/*
 * Gives a NoInfoFragment its FirebaseAnalytics instance. The value comes from a provider kept
 * since construction, or is passed straight to the static setter.
 */
package com.melnelix.arbor_android.fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NoInfoFragment_MembersInjector implements MembersInjector<NoInfoFragment> {
    private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

    public NoInfoFragment_MembersInjector(Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
        this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
    }

    public static MembersInjector<NoInfoFragment> create(Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
        return new NoInfoFragment_MembersInjector(firebaseAnalyticsProvider);
    }

    /**
     * Calls get() again on each injection, so repeat calls may assign a different object,
     * depending on the provider's binding.
     */
    @Override
    public void injectMembers(NoInfoFragment instance) {
        injectFirebaseAnalytics(instance, firebaseAnalyticsProvider.get());
    }
    
    /**
     * Writes the field directly, with no null check.
     */
    public static void injectFirebaseAnalytics(NoInfoFragment instance, FirebaseAnalytics firebaseAnalytics) {
        instance.firebaseAnalytics = firebaseAnalytics;
    }
}
