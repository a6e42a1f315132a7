/*
 * Sets the three injectable fields of a StartMeetingFragment from Dagger providers. The
 * constructor or create stores the providers. injectMembers then takes one value from each
 * provider in a fixed order (image loader, preference helper, view model) and passes it to the
 * matching static inject method, which assigns the fragment field directly. The static methods
 * need no instance of this class, so one field can be set on its own.
 */
package com.melnelix.arbor_android.fragment;

import com.melnelix.arbor_android.Util.PreferenceHelper;
import com.melnelix.arbor_android.viewModel.HomeViewModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StartMeetingFragment_MembersInjector implements MembersInjector<StartMeetingFragment> {
  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<PreferenceHelper> preferenceHelperProvider;

  private final Provider<HomeViewModel> viewModelProvider;

  public StartMeetingFragment_MembersInjector(Provider<ImageLoader> imageLoaderProvider, Provider<PreferenceHelper> preferenceHelperProvider, Provider<HomeViewModel> viewModelProvider) {
    this.imageLoaderProvider = imageLoaderProvider;
    this.preferenceHelperProvider = preferenceHelperProvider;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<StartMeetingFragment> create(
      Provider<ImageLoader> imageLoaderProvider, Provider<PreferenceHelper> preferenceHelperProvider, Provider<HomeViewModel> viewModelProvider) {
    return new StartMeetingFragment_MembersInjector(imageLoaderProvider, preferenceHelperProvider, viewModelProvider);
  }

  /**
   * Calls get on every provider each time it runs. Whether two fragments end up sharing one object
   * therefore depends on how the binding is scoped in the Dagger graph, not on this class.
   */
  @Override
  public void injectMembers(StartMeetingFragment instance) {
    injectImageLoader(instance, imageLoaderProvider.get());
    injectPreferenceHelper(instance, preferenceHelperProvider.get());
    injectViewModel(instance, viewModelProvider.get());
  }

  public static void injectImageLoader(StartMeetingFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectPreferenceHelper(StartMeetingFragment instance,
      PreferenceHelper preferenceHelper) {
    instance.preferenceHelper = preferenceHelper;
  }

  public static void injectViewModel(StartMeetingFragment instance, HomeViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
