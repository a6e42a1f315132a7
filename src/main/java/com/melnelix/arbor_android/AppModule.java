package com.melnelix.arbor_android;

import android.app.Application;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melnelix.arbor_android.Util.PreferenceHelper;
import com.melnelix.arbor_android.dataLayer.impl.DataLayerModule;
import com.melnelix.arbor_android.viewModel.impl.ViewModelModule;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * App-wide bindings built from the application itself; the data-layer and view-model modules are
 * included so the component only lists this one.
 */
@dagger.Module(includes = {DataLayerModule.class, ViewModelModule.class})
public class AppModule {

    private final Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    Context providesContext() {
        return application;
    }

    @Provides
    @Singleton
    PreferenceHelper providesHelper() {
        return new PreferenceHelper(application);
    }

    /**
     * Images are kept in memory and in their own cache folder, so clearing the disk cache leaves
     * the app's other cache files alone.
     */
    @Provides
    @Singleton
    ImageLoader providesImageLoader(Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
                .diskCache(new UnlimitedDiskCache(StorageUtils.getIndividualCacheDirectory(context)))
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);
        return imageLoader;
    }

    @Provides
    @Singleton
    FirebaseAnalytics provideFirebaseAnalytics(Context context) {
        return FirebaseAnalytics.getInstance(context);
    }
}
