/*
 * Dagger module that builds the two view-model implementations from their injected API objects.
 * Because of @Singleton, each component hands out one shared instance of each. It sits in the impl
 * package because both constructors are package-private.
 */
package com.melnelix.arbor_android.viewModel.impl;

import com.melnelix.arbor_android.dataLayer.HomeAPI;
import com.melnelix.arbor_android.dataLayer.LoginAPI;
import com.melnelix.arbor_android.viewModel.HomeViewModel;
import com.melnelix.arbor_android.viewModel.LoginViewModel;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class ViewModelModule {

    @Provides
    @Singleton
    LoginViewModel provideLoginViewModel(LoginAPI api) {
        return new LoginViewModelImpl(api);
    }

    @Provides
    @Singleton
    HomeViewModel provideHomeViewModel(HomeAPI api) {
        return new HomeViewModelImpl(api);
    }
}
