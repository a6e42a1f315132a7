/*
 * Supplies LoginViewModel instances to Dagger. Each get() call asks the LoginAPI provider for an
 * API and hands it to ViewModelModule.provideLoginViewModel. A null result from the module is
 * rejected rather than returned.
 */
package com.melnelix.arbor_android.viewModel.impl;

import com.melnelix.arbor_android.dataLayer.HomeAPI;
import com.melnelix.arbor_android.viewModel.HomeViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelModule_ProvideHomeViewModelFactory implements Factory<HomeViewModel> {
  private final ViewModelModule module;

  private final Provider<HomeAPI> apiProvider;

  public ViewModelModule_ProvideHomeViewModelFactory(ViewModelModule module,
      Provider<HomeAPI> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  @Override
  public HomeViewModel get() {
    return Preconditions.checkNotNull(
        module.provideHomeViewModel(apiProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HomeViewModel> create(ViewModelModule module,
      Provider<HomeAPI> apiProvider) {
    return new ViewModelModule_ProvideHomeViewModelFactory(module, apiProvider);
  }

  /**
   * Proxies {@link ViewModelModule#provideHomeViewModel(HomeAPI)}.
   */
  public static HomeViewModel proxyProvideHomeViewModel(ViewModelModule instance, HomeAPI api) {
    return instance.provideHomeViewModel(api);
  }
}
