/*
 * Fills an EditUserProfileFragment with a preference helper, a HomeViewModel, a LoginViewModel and
 * an ImageLoader. The constructor or create stores a Provider for each one. injectMembers then
 * takes one value from every provider and passes it to a static helper that writes the fragment
 * field. Because both view models are separate fields, they are set independently.
 */
package com.melnelix.arbor_android.fragment;

import com.melnelix.arbor_android.Util.PreferenceHelper;
import com.melnelix.arbor_android.viewModel.HomeViewModel;
import com.melnelix.arbor_android.viewModel.LoginViewModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditUserProfileFragment_MembersInjector implements MembersInjector<EditUserProfileFragment> {
  private final Provider<PreferenceHelper> preferenceHelperProvider;

  private final Provider<HomeViewModel> viewModelProvider;

  private final Provider<LoginViewModel> loginViewModelProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  /**
   * The two view model Providers sit next to each other and differ only by type parameter, so
   * their order matters.
   */
  public EditUserProfileFragment_MembersInjector(Provider<PreferenceHelper> preferenceHelperProvider,
      Provider<HomeViewModel> viewModelProvider, Provider<LoginViewModel> loginViewModelProvider,
      Provider<ImageLoader> imageLoaderProvider) {
    this.preferenceHelperProvider = preferenceHelperProvider;
    this.viewModelProvider = viewModelProvider;
    this.loginViewModelProvider = loginViewModelProvider;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  public static MembersInjector<EditUserProfileFragment> create(
      Provider<PreferenceHelper> preferenceHelperProvider,
      Provider<HomeViewModel> viewModelProvider, Provider<LoginViewModel> loginViewModelProvider,
      Provider<ImageLoader> imageLoaderProvider) {
    return new EditUserProfileFragment_MembersInjector(preferenceHelperProvider, viewModelProvider, loginViewModelProvider, imageLoaderProvider);
  }

  @Override
  public void injectMembers(EditUserProfileFragment instance) {
    // Fields are set in the order shown, with one get per provider. A null from any provider is
    // stored without a check.
    injectPreferenceHelper(instance, preferenceHelperProvider.get());
    injectViewModel(instance, viewModelProvider.get());
    injectLoginViewModel(instance, loginViewModelProvider.get());
    injectImageLoader(instance, imageLoaderProvider.get());
  }

  public static void injectPreferenceHelper(EditUserProfileFragment instance,
      PreferenceHelper preferenceHelper) {
    instance.preferenceHelper = preferenceHelper;
  }

  /**
   * The viewModel field receives the HomeViewModel, while loginViewModel below receives the
   * LoginViewModel.
   */
  public static void injectViewModel(EditUserProfileFragment instance, HomeViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectLoginViewModel(EditUserProfileFragment instance,
      LoginViewModel loginViewModel) {
    instance.loginViewModel = loginViewModel;
  }

  /**
   * Usable on its own to replace only the image loader.
   */
  public static void injectImageLoader(EditUserProfileFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }
}
