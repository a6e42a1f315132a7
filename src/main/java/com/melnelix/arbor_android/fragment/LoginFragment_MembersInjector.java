/*
 * Fills LoginFragment's viewModel and preferenceHelper fields after the fragment already exists.
 * Two providers are stored when the injector is built. injectMembers then asks each provider for a
 * value and passes it to a static setter, viewModel first.
 */
package com.melnelix.arbor_android.fragment;

import com.melnelix.arbor_android.Util.PreferenceHelper;
import com.melnelix.arbor_android.viewModel.LoginViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
    private final Provider<LoginViewModel> viewModelProvider;
    private final Provider<PreferenceHelper> preferenceHelperProvider;

    public LoginFragment_MembersInjector(Provider<LoginViewModel> viewModelProvider, Provider<PreferenceHelper> preferenceHelperProvider) {
        this.viewModelProvider = viewModelProvider;
        this.preferenceHelperProvider = preferenceHelperProvider;
    }

    public static MembersInjector<LoginFragment> create(Provider<LoginViewModel> viewModelProvider,
                                                       Provider<PreferenceHelper> preferenceHelperProvider) {
        return new LoginFragment_MembersInjector(viewModelProvider, preferenceHelperProvider);
    }

    /**
     * get() is called on each provider on every call. If viewModel's provider throws, neither
     * field changes. If preferenceHelper's provider throws, viewModel has already been set.
     */
    @Override
    public void injectMembers(LoginFragment instance) {
        injectViewModel(instance, viewModelProvider.get());
        injectPreferenceHelper(instance, preferenceHelperProvider.get());
    }

    /**
     * The value is written straight into the fragment's field, so that field must be visible from
     * this package. A null value is stored without any check.
     */
    public static void injectViewModel(LoginFragment instance, LoginViewModel viewModel) {
        instance.viewModel = viewModel;
    }

    public static void injectPreferenceHelper(LoginFragment instance, PreferenceHelper preferenceHelper) {
        instance.preferenceHelper = preferenceHelper;
    }
}
