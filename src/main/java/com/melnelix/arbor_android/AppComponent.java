/*
 * Declares the Dagger component that builds its object graph from AppModule and fills the fields
 * of the app's activity, fragments and application object. A caller gets a component instance and
 * passes a target to the matching inject overload. This must happen before the target reads any
 * injected field, or those reference fields stay null. Singleton-scoped bindings are shared by all
 * targets injected through the same component instance, so one component is meant to be held and
 * reused.
 */
package com.melnelix.arbor_android;

import com.melnelix.arbor_android.activity.MainActivity;
import com.melnelix.arbor_android.fragment.CardScanOCRFragment;
import com.melnelix.arbor_android.fragment.ConnectionDetailsFragment;
import com.melnelix.arbor_android.fragment.CountriesFragment;
import com.melnelix.arbor_android.fragment.EditMeetingDetailsFragment;
import com.melnelix.arbor_android.fragment.EditUserProfileFragment;
import com.melnelix.arbor_android.fragment.FirstBussinesCardFragment;
import com.melnelix.arbor_android.fragment.FollowUpDateFragment;
import com.melnelix.arbor_android.fragment.FollowUpsListFragment;
import com.melnelix.arbor_android.fragment.ForgetPasswordFragment;
import com.melnelix.arbor_android.fragment.HomeFragment;
import com.melnelix.arbor_android.fragment.LoginFragment;
import com.melnelix.arbor_android.fragment.LoginToAddConnectionFragment;
import com.melnelix.arbor_android.fragment.MyCardsFragment;
import com.melnelix.arbor_android.fragment.MyConnectionsFragment;
import com.melnelix.arbor_android.fragment.MyMeetingsFragment;
import com.melnelix.arbor_android.fragment.NewMeetingFragment;
import com.melnelix.arbor_android.fragment.NewPasswordFragment;
import com.melnelix.arbor_android.fragment.NoInfoFragment;
import com.melnelix.arbor_android.fragment.PasswordFragment;
import com.melnelix.arbor_android.fragment.SchedueledMeetingConfirmationFragment;
import com.melnelix.arbor_android.fragment.ShareCardFragment;
import com.melnelix.arbor_android.fragment.SplashFragment;
import com.melnelix.arbor_android.fragment.StartMeetingFragment;
import com.melnelix.arbor_android.fragment.UserProfileFragment;
import com.melnelix.arbor_android.fragment.ViewMeetingDetailsFragment;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Singleton scope makes the component cache one instance per singleton-scoped binding, and a
 * second component instance would build its own copies.
 */
@Singleton
@Component(modules = {AppModule.class})

public interface AppComponent {
    // The overload is chosen by the argument's static type, and only members declared on that type
    // and its supertypes get injected. A subclass passed as its parent type therefore receives
    // none of its own fields.
    void inject(SplashFragment splashFragment);
    void inject(LoginFragment loginFragment);
    void inject(MainActivity mainActivity);
    void inject(PasswordFragment passwordFragment);
    void inject(ForgetPasswordFragment forgetPasswordFragment);
    // For the application object this sets preferenceHelper through
    // ArborApplication_MembersInjector.
    void inject(ArborApplication arborApplication);
    void inject(NewPasswordFragment newPasswordFragment);
    void inject(FirstBussinesCardFragment firstBussinesCardFragment);
    void inject(NoInfoFragment noInfoFragment);
    void inject(CountriesFragment countriesFragment);
    void inject(HomeFragment homeFragment);
    void inject(StartMeetingFragment startMeetingFragment);
    void inject(UserProfileFragment userProfileFragment);
    void inject(MyCardsFragment myCardsFragment);
    void inject(MyMeetingsFragment myMeetingsFragment);
    void inject(ConnectionDetailsFragment connectionDetailsFragment);
    void inject(CardScanOCRFragment cardScanOCRFragment);
    void inject(EditMeetingDetailsFragment editMeetingDetailsFragment);
    void inject(EditUserProfileFragment editUserProfileFragment);
    void inject(NewMeetingFragment newMeetingFragment);
    void inject(FollowUpsListFragment followUpsListFragment);
    void inject(MyConnectionsFragment myConnectionsFragment);
    void inject(SchedueledMeetingConfirmationFragment schedueledMeetingConfirmationFragment);
    void inject(ShareCardFragment shareCardFragment);
    void inject(FollowUpDateFragment followUpDateFragment);
    void inject(LoginToAddConnectionFragment loginToAddConnectionFragment);
    void inject(ViewMeetingDetailsFragment viewMeetingDetailsFragment);

}
