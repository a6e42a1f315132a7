/*
 * Dagger Factory for ImageLoader: get passes the Context from contextProvider to AppModule's
 * providesImageLoader and returns the result. create only wraps its two arguments.
 */
package com.melnelix.arbor_android;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesImageLoaderFactory implements Factory<ImageLoader> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvidesImageLoaderFactory(AppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ImageLoader get() {
    // The module is called anew on each get, and a null ImageLoader raises NullPointerException
    // with this message.
    return Preconditions.checkNotNull(module.providesImageLoader(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ImageLoader> create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvidesImageLoaderFactory(module, contextProvider);
  }

  /** Proxies {@link AppModule#providesImageLoader(Context)}. */
  public static ImageLoader proxyProvidesImageLoader(AppModule instance, Context context) {
    // Unlike get, this calls the module directly with a caller-supplied Context and applies no
    // null check.
    return instance.providesImageLoader(context);
  }
}
