// Stands in for a device: starts the backend replacement on 127.0.0.1, launches MainActivity under
// Robolectric as the host, and prints the screen that shows with its visible texts and buttons.
// Run it with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melnelix.arbor_android.AppDriver;
import com.melnelix.arbor_android.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        System.out.println("Backend replacement at " + AppDriver.server().baseUrl());
        MainActivity activity = AppDriver.launch();
        AppDriver.waitFor(() -> AppDriver.screen(activity) != null
                && !(AppDriver.screen(activity) instanceof com.melnelix.arbor_android.fragment.SplashFragment));
        System.out.println("Screen: " + AppDriver.screen(activity).getClass().getSimpleName());
        print(AppDriver.screen(activity).requireView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println((view instanceof Button ? "  [button] " : "  ") + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
