package net.norvobex.randgen;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the files of a folder in a dialog; the file tapped is handed on by its full path. With no
 * start folder it opens the app's "Random Generator/List" folder.
 */
public class DirectoryChooserDialog {

    private Context mContext;
    private ChosenDirectoryListener mChosenDirectoryListener;

    public interface ChosenDirectoryListener {
        void onChosenDir(String chosenDir);
    }

    public DirectoryChooserDialog(Context context, ChosenDirectoryListener chosenDirectoryListener) {
        mContext = context;
        mChosenDirectoryListener = chosenDirectoryListener;
    }

    public void chooseDirectory(String dir) {
        // A null or empty folder falls back to the app's list folder on external storage.
        if (dir == null || dir.isEmpty())
            dir = Environment.getExternalStorageDirectory() + "/Random Generator/List";

        final List<String> paths = new ArrayList<>();
        // listFiles gives null when the folder is missing or unreadable, so the dialog then opens
        // with no items.
        File[] contents = new File(dir).listFiles();
        if (contents != null) {
            for (File file : contents) {
                // Only plain files are offered. Subfolders are skipped, so there is no way to
                // browse deeper.
                if (file.isFile())
                    paths.add(file.getPath());
            }
        }
        // Every path shares one parent, so sorting paths orders the items by file name.
        Collections.sort(paths);

        // The names are built after the sort, so item i and paths.get(i) are the same file.
        String[] names = new String[paths.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = new File(paths.get(i)).getName();

        AlertDialog.Builder adb = new AlertDialog.Builder(mContext, R.style.AlertDialogStyle);
        adb.setTitle(new File(dir).getName());
        // Tapping an item closes the dialog; Cancel hands nothing on.
        adb.setItems(names, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mChosenDirectoryListener.onChosenDir(paths.get(which));
            }
        });
        adb.setNegativeButton(mContext.getString(R.string.cancel), null);
        adb.show();
    }
}
