/*
 * Injects a PreferenceHelper, a HomeViewModel and an ImageLoader into a
 * SchedueledMeetingConfirmationFragment. The providers are captured once in the constructor.
 * injectMembers asks each for a value in that order and passes it to a static setter. Each setter
 * uses only its two arguments, so it also works without an injector.
 */
package com.melnelix.arbor_android.fragment;

import com.melnelix.arbor_android.Util.PreferenceHelper;
import com.melnelix.arbor_android.viewModel.HomeViewModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SchedueledMeetingConfirmationFragment_MembersInjector
        implements MembersInjector<SchedueledMeetingConfirmationFragment> {
    private final Provider<PreferenceHelper> preferenceHelperProvider;
    private final Provider<HomeViewModel> viewModelProvider;
    private final Provider<ImageLoader> imageLoaderProvider;

    /**
     * Keeps references to the three providers and requests nothing until injection.
     */
    public SchedueledMeetingConfirmationFragment_MembersInjector(
            Provider<PreferenceHelper> preferenceHelperProvider,
            Provider<HomeViewModel> viewModelProvider,
            Provider<ImageLoader> imageLoaderProvider) {
        this.preferenceHelperProvider = preferenceHelperProvider;
        this.viewModelProvider = viewModelProvider;
        this.imageLoaderProvider = imageLoaderProvider;
    }

    /**
     * Takes the same parameters in the same order as the constructor. The three distinct generic
     * types prevent a mismatched call from compiling.
     */
    public static MembersInjector<SchedueledMeetingConfirmationFragment> create(
            Provider<PreferenceHelper> preferenceHelperProvider,
            Provider<HomeViewModel> viewModelProvider,
            Provider<ImageLoader> imageLoaderProvider) {
        return new SchedueledMeetingConfirmationFragment_MembersInjector(preferenceHelperProvider, viewModelProvider, imageLoaderProvider);
    }

    /**
     * Values are fetched and assigned one at a time. If viewModelProvider.get() throws, only
     * preferenceHelper has been replaced.
     */
    @Override
    public void injectMembers(SchedueledMeetingConfirmationFragment instance) {
        injectPreferenceHelper(instance, preferenceHelperProvider.get());
        injectViewModel(instance, viewModelProvider.get());
        injectImageLoader(instance, imageLoaderProvider.get());
    }

    public static void injectPreferenceHelper(SchedueledMeetingConfirmationFragment instance, PreferenceHelper preferenceHelper) {
        instance.preferenceHelper = preferenceHelper;
    }

    public static void injectViewModel(SchedueledMeetingConfirmationFragment instance, HomeViewModel viewModel) {
        instance.viewModel = viewModel;
    }

    /**
     * Stores the value without checking for null and replaces any earlier loader.
     */
    public static void injectImageLoader(SchedueledMeetingConfirmationFragment instance, ImageLoader imageLoader) {
        instance.imageLoader = imageLoader;
    }
}
