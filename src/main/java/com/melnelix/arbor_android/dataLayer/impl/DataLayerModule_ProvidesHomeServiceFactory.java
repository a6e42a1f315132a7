/*
 * Supplies HomeService to Dagger by calling DataLayerModule.providesHomeService on every get(). It
 * fails with a NullPointerException if the module returns null.
 */
package com.melnelix.arbor_android.dataLayer.impl;

import com.melnelix.arbor_android.service.HomeService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataLayerModule_ProvidesHomeServiceFactory implements Factory<HomeService> {
  private final DataLayerModule module;

  public DataLayerModule_ProvidesHomeServiceFactory(DataLayerModule module) {
    this.module = module;
  }

  @Override
  public HomeService get() {
    return Preconditions.checkNotNull(module.providesHomeService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HomeService> create(DataLayerModule module) {
    return new DataLayerModule_ProvidesHomeServiceFactory(module);
  }

  /**
   * Calls the module directly, skipping the null check that get() applies to the result.
   */
  public static HomeService proxyProvidesHomeService(DataLayerModule instance) {
    return instance.providesHomeService();
  }
}
