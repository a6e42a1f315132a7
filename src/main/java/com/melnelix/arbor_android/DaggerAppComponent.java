/*
 * Builds and holds the object graph that the application, activity and fragment classes pull their
 * dependencies from. A Builder collects three module objects, and build() passes them to the
 * constructor. initialize() then wires ten memoizing providers whose factories read from those
 * modules and from each other: the login and home chains run service to API to view model, and the
 * image loader and analytics both take the context provider. The inject overloads copy the shared
 * instances into a target through per-class members injectors. Every provider is memoized, so all
 * targets injected by one component share the same objects.
 */
package com.melnelix.arbor_android;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melnelix.arbor_android.Util.PreferenceHelper;
import com.melnelix.arbor_android.activity.MainActivity;
import com.melnelix.arbor_android.activity.MainActivity_MembersInjector;
import com.melnelix.arbor_android.dataLayer.HomeAPI;
import com.melnelix.arbor_android.dataLayer.LoginAPI;
import com.melnelix.arbor_android.dataLayer.impl.DataLayerModule;
import com.melnelix.arbor_android.dataLayer.impl.DataLayerModule_ProvidesHomeAPIFactory;
import com.melnelix.arbor_android.dataLayer.impl.DataLayerModule_ProvidesHomeServiceFactory;
import com.melnelix.arbor_android.dataLayer.impl.DataLayerModule_ProvidesLoginAPIFactory;
import com.melnelix.arbor_android.dataLayer.impl.DataLayerModule_ProvidesLoginServiceFactory;
import com.melnelix.arbor_android.fragment.CardScanOCRFragment;
import com.melnelix.arbor_android.fragment.CardScanOCRFragment_MembersInjector;
import com.melnelix.arbor_android.fragment.ConnectionDetailsFragment;
import com.melnelix.arbor_android.fragment.ConnectionDetailsFragment_MembersInjector;
import com.melnelix.arbor_android.fragment.CountriesFragment;
import com.melnelix.arbor_android.fragment.CountriesFragment_MembersInjector;
import com.melnelix.arbor_android.fragment.EditMeetingDetailsFragment;
import com.melnelix.arbor_android.fragment.EditMeetingDetailsFragment_MembersInjector;
import com.melnelix.arbor_android.fragment.EditUserProfileFragment;
import com.melnelix.arbor_android.fragment.EditUserProfileFragment_MembersInjector;
import com.melnelix.arbor_android.fragment.FirstBussinesCardFragment;
import com.melnelix.arbor_android.fragment.FirstBussinesCardFragment_MembersInjector;
import com.melnelix.arbor_android.fragment.FollowUpDateFragment;
import com.melnelix.arbor_android.fragment.FollowUpDateFragment_MembersInjector;
import com.melnelix.arbor_android.fragment.FollowUpsListFragment;
import com.melnelix.arbor_android.fragment.FollowUpsListFragment_MembersInjector;
import com.melnelix.arbor_android.fragment.ForgetPasswordFragment;
import com.melnelix.arbor_android.fragment.ForgetPasswordFragment_MembersInjector;
import com.melnelix.arbor_android.fragment.HomeFragment;
import com.melnelix.arbor_android.fragment.HomeFragment_MembersInjector;
import com.melnelix.arbor_android.fragment.LoginFragment;
import com.melnelix.arbor_android.fragment.LoginFragment_MembersInjector;
import com.melnelix.arbor_android.fragment.LoginToAddConnectionFragment;
import com.melnelix.arbor_android.fragment.LoginToAddConnectionFragment_MembersInjector;
import com.melnelix.arbor_android.fragment.MyCardsFragment;
import com.melnelix.arbor_android.fragment.MyCardsFragment_MembersInjector;
import com.melnelix.arbor_android.fragment.MyConnectionsFragment;
import com.melnelix.arbor_android.fragment.MyConnectionsFragment_MembersInjector;
import com.melnelix.arbor_android.fragment.MyMeetingsFragment;
import com.melnelix.arbor_android.fragment.MyMeetingsFragment_MembersInjector;
import com.melnelix.arbor_android.fragment.NewMeetingFragment;
import com.melnelix.arbor_android.fragment.NewMeetingFragment_MembersInjector;
import com.melnelix.arbor_android.fragment.NewPasswordFragment;
import com.melnelix.arbor_android.fragment.NewPasswordFragment_MembersInjector;
import com.melnelix.arbor_android.fragment.NoInfoFragment;
import com.melnelix.arbor_android.fragment.NoInfoFragment_MembersInjector;
import com.melnelix.arbor_android.fragment.PasswordFragment;
import com.melnelix.arbor_android.fragment.PasswordFragment_MembersInjector;
import com.melnelix.arbor_android.fragment.SchedueledMeetingConfirmationFragment;
import com.melnelix.arbor_android.fragment.SchedueledMeetingConfirmationFragment_MembersInjector;
import com.melnelix.arbor_android.fragment.ShareCardFragment;
import com.melnelix.arbor_android.fragment.ShareCardFragment_MembersInjector;
import com.melnelix.arbor_android.fragment.SplashFragment;
import com.melnelix.arbor_android.fragment.SplashFragment_MembersInjector;
import com.melnelix.arbor_android.fragment.StartMeetingFragment;
import com.melnelix.arbor_android.fragment.StartMeetingFragment_MembersInjector;
import com.melnelix.arbor_android.fragment.UserProfileFragment;
import com.melnelix.arbor_android.fragment.UserProfileFragment_MembersInjector;
import com.melnelix.arbor_android.fragment.ViewMeetingDetailsFragment;
import com.melnelix.arbor_android.fragment.ViewMeetingDetailsFragment_MembersInjector;
import com.melnelix.arbor_android.service.HomeService;
import com.melnelix.arbor_android.service.LoginService;
import com.melnelix.arbor_android.viewModel.HomeViewModel;
import com.melnelix.arbor_android.viewModel.LoginViewModel;
import com.melnelix.arbor_android.viewModel.impl.ViewModelModule;
import com.melnelix.arbor_android.viewModel.impl.ViewModelModule_ProvideHomeViewModelFactory;
import com.melnelix.arbor_android.viewModel.impl.ViewModelModule_ProvideLoginViewModelFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Passed to no inject helper directly; only the image loader and analytics factories receive
   * this provider.
   */
  private Provider<Context> providesContextProvider;

  /**
   * First link of the login chain; only the login API factory receives this provider.
   */
  private Provider<LoginService> providesLoginServiceProvider;

  /**
   * Analytics object whose factory takes the shared context provider; it is handed to the
   * fragments whose helpers call injectFirebaseAnalytics.
   */
  private Provider<FirebaseAnalytics> provideFirebaseAnalyticsProvider;

  /**
   * Built from the app module plus the context provider, then shared by the activity and every
   * fragment that asks for an image loader.
   */
  private Provider<ImageLoader> providesImageLoaderProvider;

  /**
   * Needs no other provider, so it is wired first; it is also the only dependency the application
   * object receives.
   */
  private Provider<PreferenceHelper> providesHelperProvider;

  /**
   * Built from the login service provider; only the login view model factory consumes it.
   */
  private Provider<LoginAPI> providesLoginAPIProvider;

  /**
   * One LoginViewModel per component, so the fragments that receive it all hold the same object
   * and see the same state.
   */
  private Provider<LoginViewModel> provideLoginViewModelProvider;

  /**
   * First link of the home chain; only the home API factory receives this provider.
   */
  private Provider<HomeService> providesHomeServiceProvider;

  /**
   * Built from the home service provider; only the home view model factory consumes it.
   */
  private Provider<HomeAPI> providesHomeAPIProvider;

  /**
   * One HomeViewModel per component, shared across all fragments that take it, whatever their
   * field is named.
   */
  private Provider<HomeViewModel> provideHomeViewModelProvider;

  /**
   * Private so that instances come only from Builder.build(), which makes sure all three module
   * fields are non-null before initialize reads them.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Returns a fresh builder with no modules set; appModule must be supplied before build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Only wires providers: DoubleCheck defers each factory call until the first get(), so no module
   * method runs here. Order still matters, because each create call receives the current value of
   * the provider fields passed to it, and a dependency assigned later would be passed as null.
   */
  private void initialize(final Builder builder) {
    // DoubleCheck.provider memoizes: the first get() calls the wrapped factory under a lock and
    // caches the result, and later get() calls return that cached object. This and the nine
    // assignments below therefore act as per-component singletons.
    this.providesHelperProvider =
        DoubleCheck.provider(AppModule_ProvidesHelperFactory.create(builder.appModule));
    // Must be assigned before the image loader and analytics providers, which both take it as an
    // argument.
    this.providesContextProvider =
        DoubleCheck.provider(AppModule_ProvidesContextFactory.create(builder.appModule));
    // Example: the first MainActivity injection calls get() on this provider, which runs the
    // factory with the context provider available. A later MyCardsFragment injection then receives
    // that same cached loader.
    this.providesImageLoaderProvider =
        DoubleCheck.provider(
            AppModule_ProvidesImageLoaderFactory.create(
                builder.appModule, providesContextProvider));
    // Start of the login chain; the service provider has to exist before the API provider below
    // receives it.
    this.providesLoginServiceProvider =
        DoubleCheck.provider(
            DataLayerModule_ProvidesLoginServiceFactory.create(builder.dataLayerModule));
    // Receives the already assigned login service provider, so the API and the view model built on
    // it share one service.
    this.providesLoginAPIProvider =
        DoubleCheck.provider(
            DataLayerModule_ProvidesLoginAPIFactory.create(
                builder.dataLayerModule, providesLoginServiceProvider));
    // Reads builder.viewModelModule, which build() has filled with a default instance if the
    // caller supplied none.
    this.provideLoginViewModelProvider =
        DoubleCheck.provider(
            ViewModelModule_ProvideLoginViewModelFactory.create(
                builder.viewModelModule, providesLoginAPIProvider));
    // The home chain mirrors the login chain: service, then API, then view model, each assigned
    // before the next needs it.
    this.providesHomeServiceProvider =
        DoubleCheck.provider(
            DataLayerModule_ProvidesHomeServiceFactory.create(builder.dataLayerModule));
    // Receives the home service provider assigned just above.
    this.providesHomeAPIProvider =
        DoubleCheck.provider(
            DataLayerModule_ProvidesHomeAPIFactory.create(
                builder.dataLayerModule, providesHomeServiceProvider));
    // The resulting HomeViewModel depends on the home API only; no login object enters this chain.
    this.provideHomeViewModelProvider =
        DoubleCheck.provider(
            ViewModelModule_ProvideHomeViewModelFactory.create(
                builder.viewModelModule, providesHomeAPIProvider));
    // Placed last but still correct, since the context provider it takes was assigned near the
    // top.
    this.provideFirebaseAnalyticsProvider =
        DoubleCheck.provider(
            AppModule_ProvideFirebaseAnalyticsFactory.create(
                builder.appModule, providesContextProvider));
  }

  /**
   * Each public inject overload forwards to a private helper and discards the returned instance.
   * The overload is chosen by the argument's static type at compile time, and that choice decides
   * which fields are filled.
   */
  @Override
  public void inject(ArborApplication application) {
    injectArborApplication(application);
  }

  /**
   * MainActivity receives only the image loader; no view model or helper.
   */
  @Override
  public void inject(MainActivity activity) {
    injectMainActivity(activity);
  }

  /**
   * The splash fragment is one of the targets that receives the LoginViewModel, so anything it
   * leaves in that object is visible to the other login screens.
   */
  @Override
  public void inject(SplashFragment splashFragment) {
    injectSplashFragment(splashFragment);
  }

  @Override
  public void inject(LoginFragment loginFragment) {
    injectLoginFragment(loginFragment);
  }

  @Override
  public void inject(FirstBussinesCardFragment firstBussinesCardFragment) {
    injectFirstBussinesCardFragment(firstBussinesCardFragment);
  }

  @Override
  public void inject(MyCardsFragment myCardsFragment) {
    injectMyCardsFragment(myCardsFragment);
  }

  @Override
  public void inject(PasswordFragment passwordFragment) {
    injectPasswordFragment(passwordFragment);
  }

  @Override
  public void inject(ForgetPasswordFragment forgetPasswordFragment) {
    injectForgetPasswordFragment(forgetPasswordFragment);
  }

  @Override
  public void inject(HomeFragment homeFragment) {
    injectHomeFragment(homeFragment);
  }

  @Override
  public void inject(CardScanOCRFragment cardScanOCRFragment) {
    injectCardScanOCRFragment(cardScanOCRFragment);
  }

  @Override
  public void inject(UserProfileFragment userProfileFragment) {
    injectUserProfileFragment(userProfileFragment);
  }

  @Override
  public void inject(MyConnectionsFragment myConnectionsFragment) {
    injectMyConnectionsFragment(myConnectionsFragment);
  }

  @Override
  public void inject(ConnectionDetailsFragment connectionDetailsFragment) {
    injectConnectionDetailsFragment(connectionDetailsFragment);
  }

  @Override
  public void inject(CountriesFragment countriesFragment) {
    injectCountriesFragment(countriesFragment);
  }

  @Override
  public void inject(EditUserProfileFragment editUserProfileFragment) {
    injectEditUserProfileFragment(editUserProfileFragment);
  }

  @Override
  public void inject(NewPasswordFragment newPasswordFragment) {
    injectNewPasswordFragment(newPasswordFragment);
  }

  @Override
  public void inject(NewMeetingFragment newMeetingFragment) {
    injectNewMeetingFragment(newMeetingFragment);
  }

  @Override
  public void inject(MyMeetingsFragment myMeetingsFragment) {
    injectMyMeetingsFragment(myMeetingsFragment);
  }

  @Override
  public void inject(StartMeetingFragment startMeetingFragment) {
    injectStartMeetingFragment(startMeetingFragment);
  }

  @Override
  public void inject(ViewMeetingDetailsFragment viewMeetingDetailsFragment) {
    injectViewMeetingDetailsFragment(viewMeetingDetailsFragment);
  }

  @Override
  public void inject(EditMeetingDetailsFragment editMeetingDetailsFragment) {
    injectEditMeetingDetailsFragment(editMeetingDetailsFragment);
  }

  @Override
  public void inject(NoInfoFragment noInfoFragment) {
    injectNoInfoFragment(noInfoFragment);
  }

  @Override
  public void inject(ShareCardFragment shareCardFragment) {
    injectShareCardFragment(shareCardFragment);
  }

  @Override
  public void inject(FollowUpDateFragment followUpDateFragment) {
    injectFollowUpDateFragment(followUpDateFragment);
  }

  @Override
  public void inject(FollowUpsListFragment followUpsListFragment) {
    injectFollowUpsListFragment(followUpsListFragment);
  }

  @Override
  public void inject(LoginToAddConnectionFragment loginToAddConnectionFragment) {
    injectLoginToAddConnectionFragment(loginToAddConnectionFragment);
  }

  @Override
  public void inject(SchedueledMeetingConfirmationFragment schedueledMeetingConfirmationFragment) {
    injectSchedueledMeetingConfirmationFragment(schedueledMeetingConfirmationFragment);
  }

  /**
   * The application gets only the shared PreferenceHelper; the first call into this helper is what
   * creates it through the app module.
   */
  private ArborApplication injectArborApplication(ArborApplication instance) {
    ArborApplication_MembersInjector.injectPreferenceHelper(instance, providesHelperProvider.get());
    return instance;
  }

  /**
   * Only target outside the fragments besides the application; gets the memoized image loader.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    MainActivity_MembersInjector.injectImageLoader(instance, providesImageLoaderProvider.get());
    return instance;
  }

  /**
   * Sets the preference helper before the login view model; on the first use of either provider,
   * this order also decides which object is built first.
   */
  private SplashFragment injectSplashFragment(SplashFragment instance) {
    SplashFragment_MembersInjector.injectPreferenceHelper(instance, providesHelperProvider.get());
    SplashFragment_MembersInjector.injectLoginViewModel(
        instance, provideLoginViewModelProvider.get());
    return instance;
  }

  /**
   * The field named viewModel here receives the LoginViewModel, not the home one.
   */
  private LoginFragment injectLoginFragment(LoginFragment instance) {
    LoginFragment_MembersInjector.injectViewModel(instance, provideLoginViewModelProvider.get());
    LoginFragment_MembersInjector.injectPreferenceHelper(instance, providesHelperProvider.get());
    return instance;
  }

  /**
   * The only target that receives both view models together with the image loader, preference
   * helper and analytics, which are all five kinds of object this component hands out.
   */
  private FirstBussinesCardFragment injectFirstBussinesCardFragment(
      FirstBussinesCardFragment instance) {
    FirstBussinesCardFragment_MembersInjector.injectLoginViewModel(
        instance, provideLoginViewModelProvider.get());
    FirstBussinesCardFragment_MembersInjector.injectHomeViewModel(
        instance, provideHomeViewModelProvider.get());
    FirstBussinesCardFragment_MembersInjector.injectImageLoader(
        instance, providesImageLoaderProvider.get());
    FirstBussinesCardFragment_MembersInjector.injectPreferenceHelper(
        instance, providesHelperProvider.get());
    FirstBussinesCardFragment_MembersInjector.injectFirebaseAnalytics(
        instance, provideFirebaseAnalyticsProvider.get());
    return instance;
  }

  /**
   * Here the field named viewModel receives the HomeViewModel.
   */
  private MyCardsFragment injectMyCardsFragment(MyCardsFragment instance) {
    MyCardsFragment_MembersInjector.injectViewModel(instance, provideHomeViewModelProvider.get());
    MyCardsFragment_MembersInjector.injectImageLoader(instance, providesImageLoaderProvider.get());
    MyCardsFragment_MembersInjector.injectPreferenceHelper(instance, providesHelperProvider.get());
    MyCardsFragment_MembersInjector.injectFirebaseAnalytics(
        instance, provideFirebaseAnalyticsProvider.get());
    return instance;
  }

  /**
   * viewModel receives the LoginViewModel. Fields are set one at a time, so if a get() throws, the
   * fields set before it remain set on the fragment.
   */
  private PasswordFragment injectPasswordFragment(PasswordFragment instance) {
    PasswordFragment_MembersInjector.injectPreferenceHelper(instance, providesHelperProvider.get());
    PasswordFragment_MembersInjector.injectViewModel(instance, provideLoginViewModelProvider.get());
    PasswordFragment_MembersInjector.injectFirebaseAnalytics(
        instance, provideFirebaseAnalyticsProvider.get());
    return instance;
  }

  /**
   * viewModel is again the LoginViewModel; no analytics or image loader here.
   */
  private ForgetPasswordFragment injectForgetPasswordFragment(ForgetPasswordFragment instance) {
    ForgetPasswordFragment_MembersInjector.injectViewModel(
        instance, provideLoginViewModelProvider.get());
    ForgetPasswordFragment_MembersInjector.injectPreferenceHelper(
        instance, providesHelperProvider.get());
    return instance;
  }

  /**
   * Gets the home view model, image loader, preference helper and analytics, but no login view
   * model.
   */
  private HomeFragment injectHomeFragment(HomeFragment instance) {
    HomeFragment_MembersInjector.injectPreferenceHelper(instance, providesHelperProvider.get());
    HomeFragment_MembersInjector.injectHomeViewModel(instance, provideHomeViewModelProvider.get());
    HomeFragment_MembersInjector.injectImageLoader(instance, providesImageLoaderProvider.get());
    HomeFragment_MembersInjector.injectFirebaseAnalytics(
        instance, provideFirebaseAnalyticsProvider.get());
    return instance;
  }

  /**
   * Only the preference helper and HomeViewModel; the injected field is named homeViewModel here.
   */
  private CardScanOCRFragment injectCardScanOCRFragment(CardScanOCRFragment instance) {
    CardScanOCRFragment_MembersInjector.injectPreferenceHelper(
        instance, providesHelperProvider.get());
    CardScanOCRFragment_MembersInjector.injectHomeViewModel(
        instance, provideHomeViewModelProvider.get());
    return instance;
  }

  /**
   * Two view model fields: viewModel gets the HomeViewModel and loginViewModel gets the
   * LoginViewModel, so keep the two providers matched to their fields when editing.
   */
  private UserProfileFragment injectUserProfileFragment(UserProfileFragment instance) {
    UserProfileFragment_MembersInjector.injectPreferenceHelper(
        instance, providesHelperProvider.get());
    UserProfileFragment_MembersInjector.injectViewModel(instance, provideHomeViewModelProvider.get());
    UserProfileFragment_MembersInjector.injectLoginViewModel(
        instance, provideLoginViewModelProvider.get());
    UserProfileFragment_MembersInjector.injectImageLoader(
        instance, providesImageLoaderProvider.get());
    return instance;
  }

  /**
   * viewModel receives the HomeViewModel, shared with the other home screens.
   */
  private MyConnectionsFragment injectMyConnectionsFragment(MyConnectionsFragment instance) {
    MyConnectionsFragment_MembersInjector.injectViewModel(
        instance, provideHomeViewModelProvider.get());
    MyConnectionsFragment_MembersInjector.injectImageLoader(
        instance, providesImageLoaderProvider.get());
    MyConnectionsFragment_MembersInjector.injectPreferenceHelper(
        instance, providesHelperProvider.get());
    return instance;
  }

  /**
   * Sets analytics before the view model; apart from build order on first use, the order has no
   * effect because each get() returns an independent shared object.
   */
  private ConnectionDetailsFragment injectConnectionDetailsFragment(
      ConnectionDetailsFragment instance) {
    ConnectionDetailsFragment_MembersInjector.injectPreferenceHelper(
        instance, providesHelperProvider.get());
    ConnectionDetailsFragment_MembersInjector.injectFirebaseAnalytics(
        instance, provideFirebaseAnalyticsProvider.get());
    ConnectionDetailsFragment_MembersInjector.injectViewModel(
        instance, provideHomeViewModelProvider.get());
    ConnectionDetailsFragment_MembersInjector.injectImageLoader(
        instance, providesImageLoaderProvider.get());
    return instance;
  }

  /**
   * Only the preference helper and the HomeViewModel.
   */
  private CountriesFragment injectCountriesFragment(CountriesFragment instance) {
    CountriesFragment_MembersInjector.injectPreferenceHelper(
        instance, providesHelperProvider.get());
    CountriesFragment_MembersInjector.injectViewModel(instance, provideHomeViewModelProvider.get());
    return instance;
  }

  /**
   * Same four objects as UserProfileFragment, with viewModel as HomeViewModel and loginViewModel
   * as LoginViewModel, so both profile screens work on the same view model objects.
   */
  private EditUserProfileFragment injectEditUserProfileFragment(EditUserProfileFragment instance) {
    EditUserProfileFragment_MembersInjector.injectPreferenceHelper(
        instance, providesHelperProvider.get());
    EditUserProfileFragment_MembersInjector.injectViewModel(
        instance, provideHomeViewModelProvider.get());
    EditUserProfileFragment_MembersInjector.injectLoginViewModel(
        instance, provideLoginViewModelProvider.get());
    EditUserProfileFragment_MembersInjector.injectImageLoader(
        instance, providesImageLoaderProvider.get());
    return instance;
  }

  /**
   * Uses a field named loginViewModel rather than viewModel for the LoginViewModel.
   */
  private NewPasswordFragment injectNewPasswordFragment(NewPasswordFragment instance) {
    NewPasswordFragment_MembersInjector.injectLoginViewModel(
        instance, provideLoginViewModelProvider.get());
    NewPasswordFragment_MembersInjector.injectPreferenceHelper(
        instance, providesHelperProvider.get());
    return instance;
  }

  /**
   * viewModel receives the HomeViewModel; analytics is set last.
   */
  private NewMeetingFragment injectNewMeetingFragment(NewMeetingFragment instance) {
    NewMeetingFragment_MembersInjector.injectImageLoader(instance, providesImageLoaderProvider.get());
    NewMeetingFragment_MembersInjector.injectPreferenceHelper(instance, providesHelperProvider.get());
    NewMeetingFragment_MembersInjector.injectViewModel(instance, provideHomeViewModelProvider.get());
    NewMeetingFragment_MembersInjector.injectFirebaseAnalytics(
        instance, provideFirebaseAnalyticsProvider.get());
    return instance;
  }

  /**
   * Home view model, preference helper and analytics; no image loader.
   */
  private MyMeetingsFragment injectMyMeetingsFragment(MyMeetingsFragment instance) {
    MyMeetingsFragment_MembersInjector.injectPreferenceHelper(instance, providesHelperProvider.get());
    MyMeetingsFragment_MembersInjector.injectViewModel(instance, provideHomeViewModelProvider.get());
    MyMeetingsFragment_MembersInjector.injectFirebaseAnalytics(
        instance, provideFirebaseAnalyticsProvider.get());
    return instance;
  }

  /**
   * Image loader, preference helper and HomeViewModel; no analytics.
   */
  private StartMeetingFragment injectStartMeetingFragment(StartMeetingFragment instance) {
    StartMeetingFragment_MembersInjector.injectImageLoader(instance, providesImageLoaderProvider.get());
    StartMeetingFragment_MembersInjector.injectPreferenceHelper(
        instance, providesHelperProvider.get());
    StartMeetingFragment_MembersInjector.injectViewModel(instance, provideHomeViewModelProvider.get());
    return instance;
  }

  /**
   * viewModel receives the HomeViewModel, so details shown here come from the same object that the
   * meeting list and edit screens hold.
   */
  private ViewMeetingDetailsFragment injectViewMeetingDetailsFragment(
      ViewMeetingDetailsFragment instance) {
    ViewMeetingDetailsFragment_MembersInjector.injectPreferenceHelper(
        instance, providesHelperProvider.get());
    ViewMeetingDetailsFragment_MembersInjector.injectViewModel(
        instance, provideHomeViewModelProvider.get());
    ViewMeetingDetailsFragment_MembersInjector.injectImageLoader(
        instance, providesImageLoaderProvider.get());
    return instance;
  }

  /**
   * Same shared HomeViewModel as the view screen, plus analytics.
   */
  private EditMeetingDetailsFragment injectEditMeetingDetailsFragment(
      EditMeetingDetailsFragment instance) {
    EditMeetingDetailsFragment_MembersInjector.injectImageLoader(
        instance, providesImageLoaderProvider.get());
    EditMeetingDetailsFragment_MembersInjector.injectViewModel(
        instance, provideHomeViewModelProvider.get());
    EditMeetingDetailsFragment_MembersInjector.injectPreferenceHelper(
        instance, providesHelperProvider.get());
    EditMeetingDetailsFragment_MembersInjector.injectFirebaseAnalytics(
        instance, provideFirebaseAnalyticsProvider.get());
    return instance;
  }

  /**
   * Receives analytics only; no preference helper or view model.
   */
  private NoInfoFragment injectNoInfoFragment(NoInfoFragment instance) {
    NoInfoFragment_MembersInjector.injectFirebaseAnalytics(
        instance, provideFirebaseAnalyticsProvider.get());
    return instance;
  }

  /**
   * Receives the image loader only.
   */
  private ShareCardFragment injectShareCardFragment(ShareCardFragment instance) {
    ShareCardFragment_MembersInjector.injectImageLoader(instance, providesImageLoaderProvider.get());
    return instance;
  }

  /**
   * Preference helper and HomeViewModel only.
   */
  private FollowUpDateFragment injectFollowUpDateFragment(FollowUpDateFragment instance) {
    FollowUpDateFragment_MembersInjector.injectPreferenceHelper(
        instance, providesHelperProvider.get());
    FollowUpDateFragment_MembersInjector.injectViewModel(
        instance, provideHomeViewModelProvider.get());
    return instance;
  }

  /**
   * Preference helper and HomeViewModel only, matching the follow-up date screen.
   */
  private FollowUpsListFragment injectFollowUpsListFragment(FollowUpsListFragment instance) {
    FollowUpsListFragment_MembersInjector.injectPreferenceHelper(
        instance, providesHelperProvider.get());
    FollowUpsListFragment_MembersInjector.injectViewModel(instance, provideHomeViewModelProvider.get());
    return instance;
  }

  /**
   * Gets no view model at all, only the preference helper and the image loader.
   */
  private LoginToAddConnectionFragment injectLoginToAddConnectionFragment(
      LoginToAddConnectionFragment instance) {
    LoginToAddConnectionFragment_MembersInjector.injectPreferenceHelper(
        instance, providesHelperProvider.get());
    LoginToAddConnectionFragment_MembersInjector.injectImageLoader(
        instance, providesImageLoaderProvider.get());
    return instance;
  }

  /**
   * viewModel receives the HomeViewModel; the image loader is set last.
   */
  private SchedueledMeetingConfirmationFragment injectSchedueledMeetingConfirmationFragment(
      SchedueledMeetingConfirmationFragment instance) {
    SchedueledMeetingConfirmationFragment_MembersInjector.injectPreferenceHelper(
        instance, providesHelperProvider.get());
    SchedueledMeetingConfirmationFragment_MembersInjector.injectViewModel(
        instance, provideHomeViewModelProvider.get());
    SchedueledMeetingConfirmationFragment_MembersInjector.injectImageLoader(
        instance, providesImageLoaderProvider.get());
    return instance;
  }

  /**
   * Collects the three modules; each field stays null until its setter or build() fills it.
   */
  public static final class Builder {
    private AppModule appModule;

    private DataLayerModule dataLayerModule;

    private ViewModelModule viewModelModule;

    /**
     * Private, so builders come only from DaggerAppComponent.builder().
     */
    private Builder() {}

    /**
     * appModule has no default: if it is unset, build() throws IllegalStateException naming the
     * module class. The other two modules fall back to no-arg instances. Example:
     * builder().appModule(m).build() yields a component backed by m, a new DataLayerModule and a
     * new ViewModelModule.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      // This default is stored on the builder, so a second build() reuses the same DataLayerModule
      // rather than making another.
      if (dataLayerModule == null) {
        this.dataLayerModule = new DataLayerModule();
      }
      if (viewModelModule == null) {
        this.viewModelModule = new ViewModelModule();
      }
      // Every call returns a new component with its own memoized providers, so objects are not
      // shared between two built components.
      return new DaggerAppComponent(this);
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException on null, so a null module fails at
     * this call rather than in build(). Calling the setter again replaces the earlier module.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Optional; when set, it replaces the default that build() would otherwise create.
     */
    public Builder dataLayerModule(DataLayerModule dataLayerModule) {
      this.dataLayerModule = Preconditions.checkNotNull(dataLayerModule);
      return this;
    }

    /**
     * Optional as well; a null argument fails here just as it does for appModule.
     */
    public Builder viewModelModule(ViewModelModule viewModelModule) {
      this.viewModelModule = Preconditions.checkNotNull(viewModelModule);
      return this;
    }
  }
}
