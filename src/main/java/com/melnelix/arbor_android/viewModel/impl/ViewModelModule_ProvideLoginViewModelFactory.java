/*
 * Supplies LoginViewModel instances to Dagger. Each get() call asks the LoginAPI provider for an
 * API and passes it to ViewModelModule.provideLoginViewModel. A null result from the module is
 * rejected rather than returned.
 */
package com.melnelix.arbor_android.viewModel.impl;

import com.melnelix.arbor_android.dataLayer.LoginAPI;
import com.melnelix.arbor_android.viewModel.LoginViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelModule_ProvideLoginViewModelFactory implements Factory<LoginViewModel> {
  private final ViewModelModule module;

  private final Provider<LoginAPI> apiProvider;

  public ViewModelModule_ProvideLoginViewModelFactory(ViewModelModule module,
      Provider<LoginAPI> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  @Override
  public LoginViewModel get() {
    // The provider is consulted on every call, so whether the API is shared depends on that
    // provider's scoping. A null from the module throws a NullPointerException carrying this
    // message.
    return Preconditions.checkNotNull(
        module.provideLoginViewModel(apiProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LoginViewModel> create(ViewModelModule module,
      Provider<LoginAPI> apiProvider) {
    return new ViewModelModule_ProvideLoginViewModelFactory(module, apiProvider);
  }

  /**
   * Proxies {@link ViewModelModule#provideLoginViewModel(LoginAPI)}.
   */
  public static LoginViewModel proxyProvideLoginViewModel(ViewModelModule instance, LoginAPI api) {
    // Unlike get(), this applies no null check and returns whatever the module yields.
    return instance.provideLoginViewModel(api);
  }
}
