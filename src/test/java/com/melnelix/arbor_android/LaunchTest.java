package com.melnelix.arbor_android;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.melnelix.arbor_android.activity.MainActivity;
import com.melnelix.arbor_android.fragment.NoInfoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void nothingStoredShowsTheLandingScreen() {
        MainActivity activity = AppDriver.launch();
        View landing = AppDriver.waitForScreen(activity, NoInfoFragment.class).requireView();
        for (int button : new int[] {R.id.btn_login, R.id.btn_create_card, R.id.btn_scan_card}) {
            assertEquals(View.VISIBLE, landing.findViewById(button).getVisibility());
        }
    }
}
