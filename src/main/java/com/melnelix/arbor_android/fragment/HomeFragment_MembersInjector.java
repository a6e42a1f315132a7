/*
 * Fills four dependencies of a HomeFragment: preference helper, HomeViewModel, ImageLoader and
 * Firebase Analytics. A Provider for each is held from construction. On injectMembers, every
 * provider is asked once for a value, and a static helper writes that value into the matching
 * fragment field. Whether the same objects are shared with other fragments depends on how the
 * providers are bound.
 */
package com.melnelix.arbor_android.fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melnelix.arbor_android.Util.PreferenceHelper;
import com.melnelix.arbor_android.viewModel.HomeViewModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  private final Provider<PreferenceHelper> preferenceHelperProvider;

  private final Provider<HomeViewModel> homeViewModelProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  /**
   * The order is preference helper, view model, image loader, analytics, and create keeps the same
   * order.
   */
  public HomeFragment_MembersInjector(Provider<PreferenceHelper> preferenceHelperProvider,
      Provider<HomeViewModel> homeViewModelProvider, Provider<ImageLoader> imageLoaderProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
    this.preferenceHelperProvider = preferenceHelperProvider;
    this.homeViewModelProvider = homeViewModelProvider;
    this.imageLoaderProvider = imageLoaderProvider;
    this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
  }

  public static MembersInjector<HomeFragment> create(
      Provider<PreferenceHelper> preferenceHelperProvider,
      Provider<HomeViewModel> homeViewModelProvider, Provider<ImageLoader> imageLoaderProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
    return new HomeFragment_MembersInjector(preferenceHelperProvider, homeViewModelProvider, imageLoaderProvider, firebaseAnalyticsProvider);
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    // Assignments follow the order shown, one get per provider per call. A null result is stored
    // without a check.
    injectPreferenceHelper(instance, preferenceHelperProvider.get());
    injectHomeViewModel(instance, homeViewModelProvider.get());
    injectImageLoader(instance, imageLoaderProvider.get());
    injectFirebaseAnalytics(instance, firebaseAnalyticsProvider.get());
  }

  public static void injectPreferenceHelper(HomeFragment instance,
      PreferenceHelper preferenceHelper) {
    instance.preferenceHelper = preferenceHelper;
  }

  /**
   * Here the field is named homeViewModel, unlike the viewModel field used by several other
   * fragments.
   */
  public static void injectHomeViewModel(HomeFragment instance, HomeViewModel homeViewModel) {
    instance.homeViewModel = homeViewModel;
  }

  public static void injectImageLoader(HomeFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  /**
   * This helper and the three above it can each set one field without providers.
   */
  public static void injectFirebaseAnalytics(HomeFragment instance,
      FirebaseAnalytics firebaseAnalytics) {
    instance.firebaseAnalytics = firebaseAnalytics;
  }
}
