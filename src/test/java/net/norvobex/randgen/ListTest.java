/*
 * Tests the list screen against files in the external "Random Generator/List" folder. The create
 * dialog writes a title.txt file with one entry per line. Load offers that dialog when the folder
 * is missing; otherwise it lists the folder's files in a chooser, and picking a file enables
 * generating. Entries are checked under the upper, lower and capitalised case options, and Back
 * restores the previous result.
 */
package net.norvobex.randgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ListTest {

    /**
     * Same folder that DirectoryChooserDialog opens by default.
     */
    private static File listFolder() {
        return new File(Environment.getExternalStorageDirectory(), "Random Generator/List");
    }

    /** Fills the create dialog that is showing and taps Save. */
    private static void save(String title, String lines) {
        AlertDialog create = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(create.isShowing());
        ((EditText) create.findViewById(R.id.editText)).setText(title);
        ((EditText) create.findViewById(R.id.editText2)).setText(lines);
        // Screens.click also idles the main looper, which the appcompat dialog needs before the
        // save runs.
        Screens.click(create, DialogInterface.BUTTON_POSITIVE);
    }

    private static String generate(Activity list, int caseOption) {
        list.findViewById(caseOption).performClick();
        // The case option is clicked before each generate, so the result reflects it.
        list.findViewById(R.id.button7).performClick();
        return ((TextView) list.findViewById(R.id.textView5)).getText().toString();
    }

    @Test
    public void createMenuWritesTheListFile() throws Exception {
        Activity list = Screens.open(RandGenListActivity.class, R.id.imageView8);
        shadowOf(list).clickMenuItem(R.id.action_create_txt);
        save("fruits", "apple\nbanana");
        // Saving appends .txt to the title and writes each line of the text as one line of the
        // file.
        assertEquals(Arrays.asList("apple", "banana"), Files.readAllLines(new File(listFolder(), "fruits.txt").toPath()));
        assertEquals("fruits.txt saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadOffersCreateWithNoFolderThenChoosesAFileAndGenerates() throws Exception {
        Activity list = Screens.open(RandGenListActivity.class, R.id.imageView8);
        // Nothing has been generated yet, so Back can only show the error toast.
        list.findViewById(R.id.back).performClick();
        assertEquals(list.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        // delete succeeds only on an existing, empty directory, so this also shows the folder was
        // in that state.
        assertTrue(listFolder().delete());
        // With the folder gone, Load shows the create dialog instead of a chooser, and saving
        // there writes b.txt into a recreated folder.
        list.findViewById(R.id.load_txt).performClick();
        save("b", "Green Tea\nblack COFFEE");
        // The empty a.txt sorts before b.txt, so the chooser lists it at position 0.
        Files.write(new File(listFolder(), "a.txt").toPath(), new byte[0]);

        list.findViewById(R.id.load_txt).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView files = chooser.getListView();
        assertEquals(2, files.getAdapter().getCount());
        assertEquals("b.txt", files.getAdapter().getItem(1));
        // Cancel picks no file, so generating stays disabled.
        Screens.click(chooser, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(list.findViewById(R.id.button7).isEnabled());

        list.findViewById(R.id.load_txt).performClick();
        chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Tapping position 1 chooses b.txt and closes the chooser.
        chooser.getListView().performItemClick(null, 1, 1);
        assertFalse(chooser.isShowing());
        assertTrue(list.findViewById(R.id.button7).isEnabled());

        assertTrue(Arrays.asList("GREEN TEA", "BLACK COFFEE").contains(generate(list, R.id.UPP)));
        assertTrue(Arrays.asList("green tea", "black coffee").contains(generate(list, R.id.low)));
        String shown = generate(list, R.id.Cap);
        // Capitalised means a first letter in upper case and the rest in lower case, so "black
        // COFFEE" becomes "Black coffee".
        assertTrue(Arrays.asList("Green tea", "Black coffee").contains(shown));
        generate(list, R.id.Cap);
        // After a second generate, Back restores the first capitalised result.
        list.findViewById(R.id.back).performClick();
        assertEquals(shown, ((TextView) list.findViewById(R.id.textView5)).getText().toString());

        // Choosing the empty a.txt at position 0 leaves nothing to draw from, and generating is
        // disabled again.
        list.findViewById(R.id.load_txt).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertFalse(list.findViewById(R.id.button7).isEnabled());
    }
}
