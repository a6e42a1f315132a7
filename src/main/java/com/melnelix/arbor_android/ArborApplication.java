package com.melnelix.arbor_android;

import android.app.Application;

import com.melnelix.arbor_android.Util.PreferenceHelper;

import javax.inject.Inject;

/**
 * Builds the app's Dagger component once at start-up; every screen injects itself through
 * getComponent().
 */
public class ArborApplication extends Application {

    @Inject
    PreferenceHelper preferenceHelper;

    private AppComponent component;

    @Override
    public void onCreate() {
        super.onCreate();
        component = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
        component.inject(this);
    }

    public AppComponent getComponent() {
        return component;
    }
}
