/*
 * Fills four dependencies of a ConnectionDetailsFragment: preference helper, Firebase Analytics,
 * HomeViewModel and ImageLoader. The constructor or create keeps one Provider for each dependency.
 * On injectMembers, each provider is asked for a value, and a matching static helper writes that
 * value straight into the fragment's field. Whether a fresh or shared object comes back is decided
 * by how each provider is bound, not here.
 */
package com.melnelix.arbor_android.fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melnelix.arbor_android.Util.PreferenceHelper;
import com.melnelix.arbor_android.viewModel.HomeViewModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConnectionDetailsFragment_MembersInjector implements MembersInjector<ConnectionDetailsFragment> {
  private final Provider<PreferenceHelper> preferenceHelperProvider;

  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  private final Provider<HomeViewModel> viewModelProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  /**
   * The argument order must match the field meanings, because all four parameters are Providers
   * and only their type parameters tell them apart.
   */
  public ConnectionDetailsFragment_MembersInjector(
      Provider<PreferenceHelper> preferenceHelperProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<HomeViewModel> viewModelProvider, Provider<ImageLoader> imageLoaderProvider) {
    this.preferenceHelperProvider = preferenceHelperProvider;
    this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
    this.viewModelProvider = viewModelProvider;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  public static MembersInjector<ConnectionDetailsFragment> create(
      Provider<PreferenceHelper> preferenceHelperProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<HomeViewModel> viewModelProvider, Provider<ImageLoader> imageLoaderProvider) {
    return new ConnectionDetailsFragment_MembersInjector(preferenceHelperProvider, firebaseAnalyticsProvider, viewModelProvider, imageLoaderProvider);
  }

  @Override
  public void injectMembers(ConnectionDetailsFragment instance) {
    // Values are fetched and assigned in the order shown, one get per provider per call. There is
    // no null check, so a provider returning null leaves that field null.
    injectPreferenceHelper(instance, preferenceHelperProvider.get());
    injectFirebaseAnalytics(instance, firebaseAnalyticsProvider.get());
    injectViewModel(instance, viewModelProvider.get());
    injectImageLoader(instance, imageLoaderProvider.get());
  }

  public static void injectPreferenceHelper(ConnectionDetailsFragment instance,
      PreferenceHelper preferenceHelper) {
    instance.preferenceHelper = preferenceHelper;
  }

  public static void injectFirebaseAnalytics(ConnectionDetailsFragment instance,
      FirebaseAnalytics firebaseAnalytics) {
    instance.firebaseAnalytics = firebaseAnalytics;
  }

  /**
   * The fragment's field is named viewModel, but it holds a HomeViewModel.
   */
  public static void injectViewModel(ConnectionDetailsFragment instance, HomeViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  /**
   * Like the other helpers, this one can set a single field directly, without providers.
   */
  public static void injectImageLoader(ConnectionDetailsFragment instance,
      ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }
}
