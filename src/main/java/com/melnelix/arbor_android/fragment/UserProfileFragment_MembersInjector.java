/*
 * Sets the four injectable fields of a UserProfileFragment from Dagger providers. The constructor
 * or create stores the providers once. injectMembers then asks each provider for a value in a
 * fixed order (preference helper, home view model, login view model, image loader) and hands it to
 * a static inject method that writes the fragment field directly. The fragment therefore holds
 * both a HomeViewModel and a LoginViewModel, each from its own provider.
 */
package com.melnelix.arbor_android.fragment;

import com.melnelix.arbor_android.Util.PreferenceHelper;
import com.melnelix.arbor_android.viewModel.HomeViewModel;
import com.melnelix.arbor_android.viewModel.LoginViewModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserProfileFragment_MembersInjector implements MembersInjector<UserProfileFragment> {
  private final Provider<PreferenceHelper> preferenceHelperProvider;

  private final Provider<HomeViewModel> viewModelProvider;

  private final Provider<LoginViewModel> loginViewModelProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  public UserProfileFragment_MembersInjector(Provider<PreferenceHelper> preferenceHelperProvider,
      Provider<HomeViewModel> viewModelProvider,
      Provider<LoginViewModel> loginViewModelProvider,
      Provider<ImageLoader> imageLoaderProvider) {
    this.preferenceHelperProvider = preferenceHelperProvider;
    this.viewModelProvider = viewModelProvider;
    this.loginViewModelProvider = loginViewModelProvider;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  public static MembersInjector<UserProfileFragment> create(
      Provider<PreferenceHelper> preferenceHelperProvider,
      Provider<HomeViewModel> viewModelProvider,
      Provider<LoginViewModel> loginViewModelProvider, Provider<ImageLoader> imageLoaderProvider) {
    return new UserProfileFragment_MembersInjector(preferenceHelperProvider, viewModelProvider, loginViewModelProvider, imageLoaderProvider);
  }

  /**
   * Fetches a new value from every provider on each call. Whether that value is shared with other
   * fragments depends on how the binding is scoped in the Dagger graph.
   */
  @Override
  public void injectMembers(UserProfileFragment instance) {
    injectPreferenceHelper(instance, preferenceHelperProvider.get());
    injectViewModel(instance, viewModelProvider.get());
    injectLoginViewModel(instance, loginViewModelProvider.get());
    injectImageLoader(instance, imageLoaderProvider.get());
  }

  public static void injectPreferenceHelper(UserProfileFragment instance,
      PreferenceHelper preferenceHelper) {
    instance.preferenceHelper = preferenceHelper;
  }

  public static void injectViewModel(UserProfileFragment instance, HomeViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  /**
   * Because the value is written straight into the field, that field cannot be private in the
   * fragment. No null check is made on the value.
   */
  public static void injectLoginViewModel(UserProfileFragment instance,
      LoginViewModel loginViewModel) {
    instance.loginViewModel = loginViewModel;
  }

  public static void injectImageLoader(UserProfileFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }
}
