/*
 * Launches the home screen through Screens.home() and checks that it is a RandGenActivity. It
 * prints each tile's label and renders the whole window into a PNG under target/. It then checks
 * the tile count, the storage folder and the default values in the "settings" preferences. The
 * second test writes icon and quality preferences before each relaunch, then checks which drawable
 * resource every tile shows and how wide it is.
 */
package net.norvobex.randgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the manifest's launcher activity under Robolectric, prints the home screen's
 * tiles and draws it into target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void startsAsTheLauncherDoes() throws Exception {
        Activity home = Screens.home();
        assertTrue(home instanceof RandGenActivity);

        // The tiles sit two levels below the content view, and each tile is a ViewGroup whose
        // second child is its label; any change to that nesting makes these casts throw
        // ClassCastException.
        ViewGroup tiles = (ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        tiles = (ViewGroup) tiles.getChildAt(0);
        System.out.println("Home screen of " + home.getTitle() + ":");
        for (int i = 0; i < tiles.getChildCount(); i++) {
            TextView label = (TextView) ((ViewGroup) tiles.getChildAt(i)).getChildAt(1);
            System.out.println("  [tile] " + label.getText());
        }

        View decor = home.getWindow().getDecorView();
        // The decor view must already be laid out, since createBitmap rejects a zero width or
        // height; NATIVE graphics mode is what gives the bitmap real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so FileOutputStream fails if no target
        // folder exists there.
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen drawn into " + png.getAbsolutePath());

        // These checks run only after the image is written, so a failing check still leaves the
        // picture for inspection.
        assertEquals(9, tiles.getChildCount());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Random Generator/List").isDirectory());
        // A default of -1 makes a key that was never written fail every check below rather than
        // pass by chance.
        SharedPreferences sp = home.getSharedPreferences("settings", 0);
        assertEquals(1, sp.getInt("main_icons", -1));
        assertEquals(1, sp.getInt("img_quality", -1));
        assertEquals(1, sp.getInt("vibrate", -1));
        assertEquals(0, sp.getInt("animations", -1));
        assertEquals(-2, sp.getInt("self_ad", -1));
    }

    private static void assertTiles(int icons, int quality, String image, int width) throws Exception {
        // commit() writes synchronously, so the values are stored before the screen is launched
        // again.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putInt("main_icons", icons).putInt("img_quality", quality).commit();
        Activity home = Screens.home();
        for (int tile : Screens.TILES) {
            ImageView view = (ImageView) home.findViewById(tile);
            // The shadow reports the resource id the drawable was loaded from, and the entry name
            // turns it into a name such as one ending in "_512" that the pattern can match.
            String name = home.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
            assertTrue(name, name.matches(image));
            assertEquals(width, view.getWidth());
        }
    }

    @Test
    public void iconsAndQualitySettingsPickTheTileImages() throws Exception {
        // icons=1 and quality=0 select the 512 images, quality=1 selects the 128 images, and
        // icons=0 replaces every image with a transparent pixel of width 0.
        assertTiles(1, 0, "ic_.*_512(_mat)?", 64);
        assertTiles(1, 1, "ic_.*_128(_mat)?", 64);
        assertTiles(0, 0, "transparent1px", 0);
    }
}
