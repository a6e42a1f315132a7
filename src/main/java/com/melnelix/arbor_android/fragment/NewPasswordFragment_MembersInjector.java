/*
 * Fills NewPasswordFragment's loginViewModel and preferenceHelper from two providers held since
 * construction. injectMembers asks for the view model first, then the preference helper, and
 * passes each to its static setter. Code that already holds these values can use the setters
 * directly.
 */
package com.melnelix.arbor_android.fragment;

import com.melnelix.arbor_android.Util.PreferenceHelper;
import com.melnelix.arbor_android.viewModel.LoginViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewPasswordFragment_MembersInjector implements MembersInjector<NewPasswordFragment> {
    private final Provider<LoginViewModel> loginViewModelProvider;
    private final Provider<PreferenceHelper> preferenceHelperProvider;

    /**
     * Only stores the providers. No value is requested until injectMembers runs.
     */
    public NewPasswordFragment_MembersInjector(Provider<LoginViewModel> loginViewModelProvider,
                                               Provider<PreferenceHelper> preferenceHelperProvider) {
        this.loginViewModelProvider = loginViewModelProvider;
        this.preferenceHelperProvider = preferenceHelperProvider;
    }

    public static MembersInjector<NewPasswordFragment> create(Provider<LoginViewModel> loginViewModelProvider,
                                                              Provider<PreferenceHelper> preferenceHelperProvider) {
        return new NewPasswordFragment_MembersInjector(loginViewModelProvider, preferenceHelperProvider);
    }

    /**
     * If loginViewModelProvider.get() throws, neither field changes. If the second provider
     * throws, loginViewModel is already set.
     */
    @Override
    public void injectMembers(NewPasswordFragment instance) {
        injectLoginViewModel(instance, loginViewModelProvider.get());
        injectPreferenceHelper(instance, preferenceHelperProvider.get());
    }

    public static void injectLoginViewModel(NewPasswordFragment instance, LoginViewModel loginViewModel) {
        instance.loginViewModel = loginViewModel;
    }

    /**
     * Replaces any earlier value, and a null argument is stored as is.
     */
    public static void injectPreferenceHelper(NewPasswordFragment instance,
                                              PreferenceHelper preferenceHelper) {
        instance.preferenceHelper = preferenceHelper;
    }
}
