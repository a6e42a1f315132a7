/*
 * Fills a ForgetPasswordFragment with a LoginViewModel and a preference helper through Dagger's
 * MembersInjector. Both Providers are kept from construction. injectMembers reads each provider
 * once and passes the value to a static helper that writes the fragment field directly.
 */
package com.melnelix.arbor_android.fragment;

import com.melnelix.arbor_android.Util.PreferenceHelper;
import com.melnelix.arbor_android.viewModel.LoginViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForgetPasswordFragment_MembersInjector implements MembersInjector<ForgetPasswordFragment> {
  private final Provider<LoginViewModel> viewModelProvider;

  private final Provider<PreferenceHelper> preferenceHelperProvider;

  /**
   * The view model Provider comes first here, before the preference helper, and create keeps that
   * order.
   */
  public ForgetPasswordFragment_MembersInjector(Provider<LoginViewModel> viewModelProvider,
      Provider<PreferenceHelper> preferenceHelperProvider) {
    this.viewModelProvider = viewModelProvider;
    this.preferenceHelperProvider = preferenceHelperProvider;
  }

  public static MembersInjector<ForgetPasswordFragment> create(
      Provider<LoginViewModel> viewModelProvider,
      Provider<PreferenceHelper> preferenceHelperProvider) {
    return new ForgetPasswordFragment_MembersInjector(viewModelProvider, preferenceHelperProvider);
  }

  @Override
  public void injectMembers(ForgetPasswordFragment instance) {
    // The view model is set before the preference helper. Neither value is checked for null.
    injectViewModel(instance, viewModelProvider.get());
    injectPreferenceHelper(instance, preferenceHelperProvider.get());
  }

  /**
   * The field is named viewModel but holds a LoginViewModel, not a HomeViewModel.
   */
  public static void injectViewModel(ForgetPasswordFragment instance, LoginViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectPreferenceHelper(ForgetPasswordFragment instance,
      PreferenceHelper preferenceHelper) {
    instance.preferenceHelper = preferenceHelper;
  }
}
