/*
 * Supplies LoginAPI to Dagger by calling DataLayerModule.providesLoginAPI with a LoginService
 * taken from another provider. get() throws a NullPointerException if the module returns null. The
 * static proxy calls the module without that check.
 */
package com.melnelix.arbor_android.dataLayer.impl;

import com.melnelix.arbor_android.dataLayer.LoginAPI;
import com.melnelix.arbor_android.service.LoginService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataLayerModule_ProvidesLoginAPIFactory implements Factory<LoginAPI> {
  private final DataLayerModule module;

  /**
   * Queried on every get() call. Whether each call yields a shared or a fresh LoginService depends
   * on how that provider is scoped.
   */
  private final Provider<LoginService> serviceProvider;

  public DataLayerModule_ProvidesLoginAPIFactory(DataLayerModule module,
      Provider<LoginService> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public LoginAPI get() {
    return Preconditions.checkNotNull(module.providesLoginAPI(serviceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LoginAPI> create(DataLayerModule module,
      Provider<LoginService> serviceProvider) {
    return new DataLayerModule_ProvidesLoginAPIFactory(module, serviceProvider);
  }

  /**
   * Skips the null check that get() applies.
   */
  public static LoginAPI proxyProvidesLoginAPI(DataLayerModule instance, LoginService service) {
    return instance.providesLoginAPI(service);
  }
}
