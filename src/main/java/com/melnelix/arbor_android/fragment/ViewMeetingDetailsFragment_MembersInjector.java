/*
 * Sets three injectable fields of a ViewMeetingDetailsFragment (its preference helper,
 * HomeViewModel and image loader) from Dagger providers. injectMembers gets one value from each
 * stored provider in that order and passes it to the matching static method, which assigns the
 * fragment field directly. Those static methods can also set a single field without creating this
 * class.
 */
package com.melnelix.arbor_android.fragment;

import com.melnelix.arbor_android.Util.PreferenceHelper;
import com.melnelix.arbor_android.viewModel.HomeViewModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ViewMeetingDetailsFragment_MembersInjector implements MembersInjector<ViewMeetingDetailsFragment> {
  private final Provider<PreferenceHelper> preferenceHelperProvider;

  private final Provider<HomeViewModel> viewModelProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  public ViewMeetingDetailsFragment_MembersInjector(
      Provider<PreferenceHelper> preferenceHelperProvider,
      Provider<HomeViewModel> viewModelProvider, Provider<ImageLoader> imageLoaderProvider) {
    this.preferenceHelperProvider = preferenceHelperProvider;
    this.viewModelProvider = viewModelProvider;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  public static MembersInjector<ViewMeetingDetailsFragment> create(
      Provider<PreferenceHelper> preferenceHelperProvider,
      Provider<HomeViewModel> viewModelProvider, Provider<ImageLoader> imageLoaderProvider) {
    return new ViewMeetingDetailsFragment_MembersInjector(preferenceHelperProvider, viewModelProvider, imageLoaderProvider);
  }

  /**
   * Each call asks every provider again instead of reusing values from an earlier injection, and
   * it reassigns all three fields.
   */
  @Override
  public void injectMembers(ViewMeetingDetailsFragment instance) {
    injectPreferenceHelper(instance, preferenceHelperProvider.get());
    injectViewModel(instance, viewModelProvider.get());
    injectImageLoader(instance, imageLoaderProvider.get());
  }

  public static void injectPreferenceHelper(ViewMeetingDetailsFragment instance,
      PreferenceHelper preferenceHelper) {
    instance.preferenceHelper = preferenceHelper;
  }

  public static void injectViewModel(ViewMeetingDetailsFragment instance, HomeViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectImageLoader(ViewMeetingDetailsFragment instance,
      ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }
}
