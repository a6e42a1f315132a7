/*
 * Supplies LoginService to Dagger by calling DataLayerModule.providesLoginService on every get().
 * A null result from the module is rejected with a NullPointerException.
 */
package com.melnelix.arbor_android.dataLayer.impl;

import com.melnelix.arbor_android.service.LoginService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataLayerModule_ProvidesLoginServiceFactory implements Factory<LoginService> {
  private final DataLayerModule module;

  public DataLayerModule_ProvidesLoginServiceFactory(DataLayerModule module) {
    this.module = module;
  }

  @Override
  public LoginService get() {
    return Preconditions.checkNotNull(module.providesLoginService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LoginService> create(DataLayerModule module) {
    return new DataLayerModule_ProvidesLoginServiceFactory(module);
  }

  /**
   * Calls the module directly and returns its result unchecked, unlike get().
   */
  public static LoginService proxyProvidesLoginService(DataLayerModule instance) {
    return instance.providesLoginService();
  }
}
