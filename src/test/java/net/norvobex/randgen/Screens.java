package net.norvobex.randgen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens the app's screens as a user does: the launcher's intent, then a tap on a home tile. */
final class Screens {

    /** The home tiles' images, in the order of the screens they open. */
    static final int[] TILES = {R.id.imageView2, R.id.imageView, R.id.imageView3, R.id.imageView6,
            R.id.imageView7, R.id.imageView8, R.id.imageView9, R.id.imageView4, R.id.imageView5};

    /**
     * This class holds only static helpers.
     */
    private Screens() {
    }

    @SuppressWarnings("unchecked")
    static Activity home() throws ClassNotFoundException {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("net.norvobex.randgen");
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start and resume, so the screen is fully shown.
        return Robolectric.buildActivity(type, launch).setup().get();
    }

    /** Taps a button of an appcompat dialog, whose clicks go through the main looper. */
    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Without idling, the posted click handler has not run when the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the home tile that holds the given image and opens the screen it starts. */
    static <T extends Activity> T open(Class<T> type, int tileImageId) throws ClassNotFoundException {
        Activity home = home();
        ((View) home.findViewById(tileImageId).getParent()).performClick();
        // The intent the home tile started is built into the real screen, so its extras arrive as
        // in the app.
        return Robolectric.buildActivity(type, shadowOf(home).getNextStartedActivity()).setup().get();
    }
}
