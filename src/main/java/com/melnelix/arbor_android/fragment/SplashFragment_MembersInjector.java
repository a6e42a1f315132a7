/*
 * Fills SplashFragment's preferenceHelper and loginViewModel from two providers fixed at
 * construction. injectMembers requests the preference helper first, then the view model, and
 * passes each to its static setter. Code that already has these objects can call the setters
 * directly.
 */
package com.melnelix.arbor_android.fragment;

import com.melnelix.arbor_android.Util.PreferenceHelper;
import com.melnelix.arbor_android.viewModel.LoginViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashFragment_MembersInjector implements MembersInjector<SplashFragment> {
    private final Provider<PreferenceHelper> preferenceHelperProvider;
    private final Provider<LoginViewModel> loginViewModelProvider;

    /**
     * Only stores the providers. Values are requested later, in injectMembers.
     */
    public SplashFragment_MembersInjector(Provider<PreferenceHelper> preferenceHelperProvider,
                                          Provider<LoginViewModel> loginViewModelProvider) {
        this.preferenceHelperProvider = preferenceHelperProvider;
        this.loginViewModelProvider = loginViewModelProvider;
    }

    public static MembersInjector<SplashFragment> create(Provider<PreferenceHelper> preferenceHelperProvider,
                                                         Provider<LoginViewModel> loginViewModelProvider) {
        return new SplashFragment_MembersInjector(preferenceHelperProvider, loginViewModelProvider);
    }

    /**
     * If preferenceHelperProvider.get() throws, neither field changes. If the second provider
     * throws, preferenceHelper is already set.
     */
    @Override
    public void injectMembers(SplashFragment instance) {
        injectPreferenceHelper(instance, preferenceHelperProvider.get());
        injectLoginViewModel(instance, loginViewModelProvider.get());
    }

    public static void injectPreferenceHelper(SplashFragment instance,
                                              PreferenceHelper preferenceHelper) {
        instance.preferenceHelper = preferenceHelper;
    }

    /**
     * Writes the field directly and overwrites any earlier value. A null argument is stored
     * unchanged.
     */
    public static void injectLoginViewModel(SplashFragment instance, LoginViewModel loginViewModel) {
        instance.loginViewModel = loginViewModel;
    }
}
