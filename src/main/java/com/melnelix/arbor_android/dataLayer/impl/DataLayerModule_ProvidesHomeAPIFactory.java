/*
 * Supplies HomeAPI to Dagger by calling DataLayerModule.providesHomeAPI with a HomeService taken
 * from another provider. get() rejects a null result with a NullPointerException. The static proxy
 * calls the module directly without that check.
 */
package com.melnelix.arbor_android.dataLayer.impl;

import com.melnelix.arbor_android.dataLayer.HomeAPI;
import com.melnelix.arbor_android.service.HomeService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataLayerModule_ProvidesHomeAPIFactory implements Factory<HomeAPI> {
  private final DataLayerModule module;

  /**
   * Queried on every get() call. Whether that returns a shared or a new HomeService depends on how
   * that provider is scoped.
   */
  private final Provider<HomeService> serviceProvider;

  public DataLayerModule_ProvidesHomeAPIFactory(DataLayerModule module, Provider<HomeService> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public HomeAPI get() {
    return Preconditions.checkNotNull(module.providesHomeAPI(serviceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HomeAPI> create(DataLayerModule module, Provider<HomeService> serviceProvider) {
    return new DataLayerModule_ProvidesHomeAPIFactory(module, serviceProvider);
  }

  /**
   * No null check here, unlike get().
   */
  public static HomeAPI proxyProvidesHomeAPI(DataLayerModule instance, HomeService service) {
    return instance.providesHomeAPI(service);
  }
}
