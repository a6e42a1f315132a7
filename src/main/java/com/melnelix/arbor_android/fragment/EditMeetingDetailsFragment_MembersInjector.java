/*
 * Fills four dependencies of an EditMeetingDetailsFragment: ImageLoader, HomeViewModel, preference
 * helper and Firebase Analytics. One Provider per dependency is held from construction.
 * injectMembers asks each provider for a value and hands it to a static helper, which assigns the
 * fragment's field directly. How long each object lives is set by the provider's binding, not by
 * this class.
 */
package com.melnelix.arbor_android.fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melnelix.arbor_android.Util.PreferenceHelper;
import com.melnelix.arbor_android.viewModel.HomeViewModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditMeetingDetailsFragment_MembersInjector
    implements MembersInjector<EditMeetingDetailsFragment> {
  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<HomeViewModel> viewModelProvider;

  private final Provider<PreferenceHelper> preferenceHelperProvider;

  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  /**
   * Parameters begin with the image loader here, unlike several sibling injectors, so callers must
   * keep this exact order.
   */
  public EditMeetingDetailsFragment_MembersInjector(Provider<ImageLoader> imageLoaderProvider,
      Provider<HomeViewModel> viewModelProvider, Provider<PreferenceHelper> preferenceHelperProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
    this.imageLoaderProvider = imageLoaderProvider;
    this.viewModelProvider = viewModelProvider;
    this.preferenceHelperProvider = preferenceHelperProvider;
    this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
  }

  public static MembersInjector<EditMeetingDetailsFragment> create(
      Provider<ImageLoader> imageLoaderProvider, Provider<HomeViewModel> viewModelProvider,
      Provider<PreferenceHelper> preferenceHelperProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
    return new EditMeetingDetailsFragment_MembersInjector(imageLoaderProvider, viewModelProvider, preferenceHelperProvider, firebaseAnalyticsProvider);
  }

  @Override
  public void injectMembers(EditMeetingDetailsFragment instance) {
    // Each provider is read once per injectMembers call, in the order shown. Nothing checks for
    // null, so a null result is assigned as is.
    injectImageLoader(instance, imageLoaderProvider.get());
    injectViewModel(instance, viewModelProvider.get());
    injectPreferenceHelper(instance, preferenceHelperProvider.get());
    injectFirebaseAnalytics(instance, firebaseAnalyticsProvider.get());
  }

  public static void injectImageLoader(EditMeetingDetailsFragment instance,
      ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  /**
   * The field is named viewModel but is typed as HomeViewModel.
   */
  public static void injectViewModel(EditMeetingDetailsFragment instance,
      HomeViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectPreferenceHelper(EditMeetingDetailsFragment instance,
      PreferenceHelper preferenceHelper) {
    instance.preferenceHelper = preferenceHelper;
  }

  /**
   * This helper and the three above it can be called alone to set one field without providers.
   */
  public static void injectFirebaseAnalytics(EditMeetingDetailsFragment instance,
      FirebaseAnalytics firebaseAnalytics) {
    instance.firebaseAnalytics = firebaseAnalytics;
  }
}
