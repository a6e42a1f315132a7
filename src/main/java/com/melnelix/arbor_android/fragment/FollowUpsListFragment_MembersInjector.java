/*
 * Fills the preference helper and HomeViewModel fields of a FollowUpsListFragment using Dagger's
 * MembersInjector. The two Providers are stored at construction. injectMembers reads each one once
 * and hands the value to a static helper that assigns the fragment's field.
 */
package com.melnelix.arbor_android.fragment;

import com.melnelix.arbor_android.Util.PreferenceHelper;
import com.melnelix.arbor_android.viewModel.HomeViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FollowUpsListFragment_MembersInjector implements MembersInjector<FollowUpsListFragment> {
  private final Provider<PreferenceHelper> preferenceHelperProvider;

  private final Provider<HomeViewModel> viewModelProvider;

  /**
   * Order is preference helper, then view model, the same as in create.
   */
  public FollowUpsListFragment_MembersInjector(Provider<PreferenceHelper> preferenceHelperProvider,
      Provider<HomeViewModel> viewModelProvider) {
    this.preferenceHelperProvider = preferenceHelperProvider;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<FollowUpsListFragment> create(
      Provider<PreferenceHelper> preferenceHelperProvider,
      Provider<HomeViewModel> viewModelProvider) {
    return new FollowUpsListFragment_MembersInjector(preferenceHelperProvider, viewModelProvider);
  }

  @Override
  public void injectMembers(FollowUpsListFragment instance) {
    // One get per provider on each call, preference helper first. A provider that returns null
    // leaves the field null.
    injectPreferenceHelper(instance, preferenceHelperProvider.get());
    injectViewModel(instance, viewModelProvider.get());
  }

  public static void injectPreferenceHelper(FollowUpsListFragment instance,
      PreferenceHelper preferenceHelper) {
    instance.preferenceHelper = preferenceHelper;
  }

  /**
   * Can be called alone to set only the view model.
   */
  public static void injectViewModel(FollowUpsListFragment instance, HomeViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
