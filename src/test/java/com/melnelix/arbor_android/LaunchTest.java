/*
 * Launches the app under Robolectric and checks what the first screen does. With nothing stored,
 * the landing fragment shows its three entry buttons. The connectivity test switches the shadowed
 * ConnectivityManager to no network and back again. After each switch it checks two things: the
 * base fragment's private snackbar, read by reflection, and the window's not-touchable flag.
 */
package com.melnelix.arbor_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.google.android.material.snackbar.Snackbar;
import com.melnelix.arbor_android.activity.MainActivity;
import com.melnelix.arbor_android.fragment.ArborBaseFragment;
import com.melnelix.arbor_android.fragment.NoInfoFragment;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void nothingStoredShowsTheLandingScreen() {
        MainActivity activity = AppDriver.launch();
        View landing = AppDriver.waitForScreen(activity, NoInfoFragment.class).requireView();
        // Loops over the three entry buttons. A button that is missing from the layout makes
        // findViewById return null and fails with an exception rather than an assertion.
        for (int button : new int[] {R.id.btn_login, R.id.btn_create_card, R.id.btn_scan_card}) {
            assertEquals(View.VISIBLE, landing.findViewById(button).getVisibility());
        }
    }

    @Test
    public void goingOfflineShowsTheNoticeAndBlocksTouchesUntilTheConnectionReturns() throws Exception {
        MainActivity activity = AppDriver.launch();
        NoInfoFragment landing = AppDriver.waitForScreen(activity, NoInfoFragment.class);
        // Keeps the network that was active at launch, so that passing it back later restores the
        // online state the app started with.
        NetworkInfo online = activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // The notice is the private field "snackbar" declared on ArborBaseFragment itself, because
        // getDeclaredField does not search superclasses. Renaming the field breaks this lookup
        // with NoSuchFieldException.
        Field notice = ArborBaseFragment.class.getDeclaredField("snackbar");
        notice.setAccessible(true);

        connection(activity, null);
        assertTrue(((Snackbar) notice.get(landing)).isShown());
        assertTrue(touchesBlocked(activity));

        connection(activity, online);
        assertFalse(((Snackbar) notice.get(landing)).isShown());
        assertFalse(touchesBlocked(activity));
    }

    /** The device's connection changes, and the system says so. */
    private static void connection(MainActivity activity, NetworkInfo network) {
        // The shadow's network is set before the broadcast is sent, so any receiver that queries
        // the active network sees the new state. Passing null means no active network.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the main looper for a simulated second, so the broadcast and any work it posts have
        // finished before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static boolean touchesBlocked(MainActivity activity) {
        // Tests only the FLAG_NOT_TOUCHABLE bit of the window flags. Other flags that the activity
        // sets do not affect the result.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0;
    }
}
