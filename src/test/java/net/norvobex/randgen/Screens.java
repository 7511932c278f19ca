package net.norvobex.randgen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens the app's screens as a user does: the launcher's intent, then a tap on a home tile. */
final class Screens {

    private Screens() {
    }

    @SuppressWarnings("unchecked")
    static Activity home() throws ClassNotFoundException {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("net.norvobex.randgen");
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        return Robolectric.buildActivity(type, launch).setup().get();
    }

    /** Taps the home tile that holds the given image and opens the screen it starts. */
    static <T extends Activity> T open(Class<T> type, int tileImageId) throws ClassNotFoundException {
        Activity home = home();
        ((View) home.findViewById(tileImageId).getParent()).performClick();
        return Robolectric.buildActivity(type, shadowOf(home).getNextStartedActivity()).setup().get();
    }
}
