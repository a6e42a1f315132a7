/*
 * Fills five dependencies of a FirstBussinesCardFragment: LoginViewModel, HomeViewModel,
 * ImageLoader, preference helper and Firebase Analytics. A Provider for each is kept from
 * construction. On injectMembers, each provider is queried and the value goes to a static helper
 * that assigns the fragment field directly. The helpers can also be used individually to set any
 * one field.
 */
package com.melnelix.arbor_android.fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melnelix.arbor_android.Util.PreferenceHelper;
import com.melnelix.arbor_android.viewModel.HomeViewModel;
import com.melnelix.arbor_android.viewModel.LoginViewModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FirstBussinesCardFragment_MembersInjector implements MembersInjector<FirstBussinesCardFragment> {
  private final Provider<LoginViewModel> loginViewModelProvider;

  private final Provider<HomeViewModel> homeViewModelProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<PreferenceHelper> preferenceHelperProvider;

  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  /**
   * Parameter order is login view model, home view model, image loader, preference helper,
   * analytics. create forwards them in the same order, so a swap between the two view model
   * Providers would not be caught by types.
   */
  public FirstBussinesCardFragment_MembersInjector(Provider<LoginViewModel> loginViewModelProvider,
      Provider<HomeViewModel> homeViewModelProvider, Provider<ImageLoader> imageLoaderProvider,
      Provider<PreferenceHelper> preferenceHelperProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
    this.loginViewModelProvider = loginViewModelProvider;
    this.homeViewModelProvider = homeViewModelProvider;
    this.imageLoaderProvider = imageLoaderProvider;
    this.preferenceHelperProvider = preferenceHelperProvider;
    this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
  }

  /**
   * Returns a new injector on each call, wrapping the given providers.
   */
  public static MembersInjector<FirstBussinesCardFragment> create(
      Provider<LoginViewModel> loginViewModelProvider,
      Provider<HomeViewModel> homeViewModelProvider, Provider<ImageLoader> imageLoaderProvider,
      Provider<PreferenceHelper> preferenceHelperProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
    return new FirstBussinesCardFragment_MembersInjector(loginViewModelProvider, homeViewModelProvider, imageLoaderProvider, preferenceHelperProvider, firebaseAnalyticsProvider);
  }

  @Override
  public void injectMembers(FirstBussinesCardFragment instance) {
    // All five get calls happen on every injectMembers call, in the order shown. Each result is
    // stored even if null.
    injectLoginViewModel(instance, loginViewModelProvider.get());
    injectHomeViewModel(instance, homeViewModelProvider.get());
    injectImageLoader(instance, imageLoaderProvider.get());
    injectPreferenceHelper(instance, preferenceHelperProvider.get());
    injectFirebaseAnalytics(instance, firebaseAnalyticsProvider.get());
  }

  /**
   * Writes the login view model into its own field, separate from homeViewModel.
   */
  public static void injectLoginViewModel(FirstBussinesCardFragment instance,
      LoginViewModel loginViewModel) {
    instance.loginViewModel = loginViewModel;
  }

  public static void injectHomeViewModel(FirstBussinesCardFragment instance,
      HomeViewModel homeViewModel) {
    instance.homeViewModel = homeViewModel;
  }

  /**
   * Assigns the loader given here, so any earlier value in that field is replaced.
   */
  public static void injectImageLoader(FirstBussinesCardFragment instance,
      ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectPreferenceHelper(FirstBussinesCardFragment instance,
      PreferenceHelper preferenceHelper) {
    instance.preferenceHelper = preferenceHelper;
  }

  /**
   * The last of the five values set by injectMembers.
   */
  public static void injectFirebaseAnalytics(FirstBussinesCardFragment instance,
      FirebaseAnalytics firebaseAnalytics) {
    instance.firebaseAnalytics = firebaseAnalytics;
  }
}
