/*
 * Fills the two dependencies of a CardScanOCRFragment through Dagger's MembersInjector. One
 * Provider is stored per dependency, and injectMembers pulls a value from each provider. Each
 * value goes to a static helper that writes it directly into the fragment's field.
 */
package com.melnelix.arbor_android.fragment;

import com.melnelix.arbor_android.Util.PreferenceHelper;
import com.melnelix.arbor_android.viewModel.HomeViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fragment fields are assigned directly from this class, so they must be visible to code in the
 * same package.
 */
public final class CardScanOCRFragment_MembersInjector implements MembersInjector<CardScanOCRFragment> {
  private final Provider<PreferenceHelper> preferenceHelperProvider;

  private final Provider<HomeViewModel> homeViewModelProvider;

  public CardScanOCRFragment_MembersInjector(Provider<PreferenceHelper> preferenceHelperProvider,
      Provider<HomeViewModel> homeViewModelProvider) {
    this.preferenceHelperProvider = preferenceHelperProvider;
    this.homeViewModelProvider = homeViewModelProvider;
  }

  public static MembersInjector<CardScanOCRFragment> create(
      Provider<PreferenceHelper> preferenceHelperProvider,
      Provider<HomeViewModel> homeViewModelProvider) {
    return new CardScanOCRFragment_MembersInjector(preferenceHelperProvider, homeViewModelProvider);
  }

  @Override
  public void injectMembers(CardScanOCRFragment instance) {
    // Each provider's get runs once per injectMembers call, preference helper first, then view
    // model. There is no null check, so a null from a provider is stored as is.
    injectPreferenceHelper(instance, preferenceHelperProvider.get());
    injectHomeViewModel(instance, homeViewModelProvider.get());
  }

  /**
   * These static helpers can set a single field without going through the providers.
   */
  public static void injectPreferenceHelper(CardScanOCRFragment instance,
      PreferenceHelper preferenceHelper) {
    instance.preferenceHelper = preferenceHelper;
  }

  public static void injectHomeViewModel(CardScanOCRFragment instance, HomeViewModel homeViewModel) {
    instance.homeViewModel = homeViewModel;
  }
}
