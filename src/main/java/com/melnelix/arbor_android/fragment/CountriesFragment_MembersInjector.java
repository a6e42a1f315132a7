/*
 * Fills the preference helper and HomeViewModel fields of a CountriesFragment through Dagger's
 * MembersInjector. The two Providers are stored at construction. On injectMembers, each one is
 * queried once, and its result is passed to a static helper that assigns the fragment field.
 */
package com.melnelix.arbor_android.fragment;

import com.melnelix.arbor_android.Util.PreferenceHelper;
import com.melnelix.arbor_android.viewModel.HomeViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CountriesFragment_MembersInjector implements MembersInjector<CountriesFragment> {
  private final Provider<PreferenceHelper> preferenceHelperProvider;

  private final Provider<HomeViewModel> viewModelProvider;

  /**
   * Parameter order is preference helper first, then view model, and create follows the same
   * order.
   */
  public CountriesFragment_MembersInjector(Provider<PreferenceHelper> preferenceHelperProvider,
      Provider<HomeViewModel> viewModelProvider) {
    this.preferenceHelperProvider = preferenceHelperProvider;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<CountriesFragment> create(
      Provider<PreferenceHelper> preferenceHelperProvider,
      Provider<HomeViewModel> viewModelProvider) {
    return new CountriesFragment_MembersInjector(preferenceHelperProvider, viewModelProvider);
  }

  @Override
  public void injectMembers(CountriesFragment instance) {
    // The preference helper is set before the view model. A null from either provider is stored
    // without a check.
    injectPreferenceHelper(instance, preferenceHelperProvider.get());
    injectViewModel(instance, viewModelProvider.get());
  }

  public static void injectPreferenceHelper(CountriesFragment instance,
      PreferenceHelper preferenceHelper) {
    instance.preferenceHelper = preferenceHelper;
  }

  /**
   * Callable on its own to set only the view model field.
   */
  public static void injectViewModel(CountriesFragment instance, HomeViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
