/*
 * Dagger builds each API binding from its service binding, and each service from the shared
 * Retrofit that retrofit() returns. With @Singleton, Dagger reuses every service and API within
 * its scoped component. The interceptor reads and writes the AppDataHolder token, so each call
 * through these services carries the token that the latest response set.
 */
package com.melnelix.arbor_android.dataLayer.impl;

import com.melnelix.arbor_android.Util.AppDataHolder;
import com.melnelix.arbor_android.dataLayer.HomeAPI;
import com.melnelix.arbor_android.dataLayer.LoginAPI;
import com.melnelix.arbor_android.service.HomeService;
import com.melnelix.arbor_android.service.LoginService;

import dagger.Provides;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Dagger module for the REST layer. One Retrofit instance, built on first use, serves both
 * services; the base URL is the "arbor.baseUrl" system property.
 */
@dagger.Module
public class DataLayerModule {

    /**
     * Built lazily; synchronized retrofit() guards it.
     */
    private Retrofit retrofit;

    public DataLayerModule() {
    }

    /**
     * The client sends the session token held in AppDataHolder on every request and keeps the
     * token that sign-in and registration return in their Authorization header.
     */
    private synchronized Retrofit retrofit() {
        // The method is synchronized, so two providers called on different threads cannot build
        // two clients.
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        // The token is read on each request, so a token set after the client was
                        // built is still sent.
                        String token = AppDataHolder.getInstance().getAuthToken();
                        if (token != null) {
                            // header() replaces any Authorization value the service method set
                            // itself.
                            request = request.newBuilder().header("Authorization", token).build();
                        }
                        Response response = chain.proceed(request);
                        // The stored token is replaced by any response that carries the header,
                        // whatever the endpoint.
                        String newToken = response.header("Authorization");
                        if (newToken != null) {
                            AppDataHolder.getInstance().setAuthToken(newToken);
                        }
                        return response;
                    })
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("arbor.baseUrl", "https://api.service.example/"))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    @Provides
    @Singleton
    LoginService providesLoginService() {
        // Retrofit returns a proxy that turns each interface method into an HTTP call.
        return retrofit().create(LoginService.class);
    }

    @Provides
    @Singleton
    HomeService providesHomeService() {
        return retrofit().create(HomeService.class);
    }

    @Provides
    @Singleton
    LoginAPI providesLoginAPI(LoginService service) {
        // Dagger passes in the LoginService provided above.
        return new LoginAPIImpl(service);
    }

    @Provides
    @Singleton
    HomeAPI providesHomeAPI(HomeService service) {
        return new HomeAPIImpl(service);
    }
}
