/*
 * Dagger Factory that supplies FirebaseAnalytics by calling AppModule's provideFirebaseAnalytics
 * with the Context taken from contextProvider. The constructor and create only store their
 * arguments, and all the work happens in get.
 */
package com.melnelix.arbor_android;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideFirebaseAnalyticsFactory implements Factory<FirebaseAnalytics> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideFirebaseAnalyticsFactory(AppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FirebaseAnalytics get() {
    // Each get does a fresh contextProvider lookup and module call. A null result is not returned
    // but raises NullPointerException carrying this message.
    return Preconditions.checkNotNull(module.provideFirebaseAnalytics(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FirebaseAnalytics> create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvideFirebaseAnalyticsFactory(module, contextProvider);
  }

  /** Proxies {@link AppModule#provideFirebaseAnalytics(Context)}. */
  public static FirebaseAnalytics proxyProvideFirebaseAnalytics(AppModule instance,
      Context context) {
    return instance.provideFirebaseAnalytics(context);
  }
}
