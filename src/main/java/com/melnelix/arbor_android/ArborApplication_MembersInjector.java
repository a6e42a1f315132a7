/*
 * Dagger MembersInjector that sets ArborApplication's preferenceHelper field from a Provider. Each
 * injectMembers call fetches one PreferenceHelper and hands it to the static
 * injectPreferenceHelper, which assigns it.
 */
package com.melnelix.arbor_android;

import com.melnelix.arbor_android.Util.PreferenceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ArborApplication_MembersInjector implements MembersInjector<ArborApplication> {
  private final Provider<PreferenceHelper> preferenceHelperProvider;

  public ArborApplication_MembersInjector(Provider<PreferenceHelper> preferenceHelperProvider) {
    this.preferenceHelperProvider = preferenceHelperProvider;
  }

  public static MembersInjector<ArborApplication> create(
      Provider<PreferenceHelper> preferenceHelperProvider) {
    return new ArborApplication_MembersInjector(preferenceHelperProvider);
  }

  @Override
  public void injectMembers(ArborApplication instance) {
    injectPreferenceHelper(instance, preferenceHelperProvider.get());
  }

  public static void injectPreferenceHelper(ArborApplication instance,
      PreferenceHelper preferenceHelper) {
    // Assigning the field directly from this class requires it to be non-private and visible
    // within ArborApplication's package.
    instance.preferenceHelper = preferenceHelper;
  }
}
