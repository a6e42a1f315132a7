/*
 * Dagger Factory that hands out the PreferenceHelper returned by AppModule's providesHelper, which
 * takes no dependencies, so only the module is stored.
 */
package com.melnelix.arbor_android;

import com.melnelix.arbor_android.Util.PreferenceHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidesHelperFactory implements Factory<PreferenceHelper> {
  private final AppModule module;

  public AppModule_ProvidesHelperFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public PreferenceHelper get() {
    // The module is called on every get, and a null return throws NullPointerException with this
    // message.
    return Preconditions.checkNotNull(module.providesHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PreferenceHelper> create(AppModule module) {
    return new AppModule_ProvidesHelperFactory(module);
  }

  /** Proxies {@link AppModule#providesHelper()}. */
  public static PreferenceHelper proxyProvidesHelper(AppModule instance) {
    return instance.providesHelper();
  }
}
