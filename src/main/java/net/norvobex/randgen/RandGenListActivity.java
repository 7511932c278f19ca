/*
 * Picks a random line from a user-chosen text file, optionally changes its case, and keeps the
 * previous pick in the "last" preferences so back can show it. When the app's List folder is
 * missing or empty, load_txt opens a dialog to write a new list there. Otherwise it opens
 * DirectoryChooserDialog and reads the chosen file into lines. randWord draws from lines, so it
 * relies on a load having run, and the generate button is enabled only while lines holds
 * something. The same save dialog can also be opened from the options menu.
 */
package net.norvobex.randgen;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class RandGenListActivity extends AppCompatActivity {

    private static final String PREFS_NAME = "last";
    private static final String LAST_LIST = "list";

    private TextView generatedText;
    /**
     * Starts empty, so the first randWord saves nothing. After that it holds the current pick.
     */
    private String randomString = "";
    private EditText writing, title;
    private RadioButton checkUPP, checklow, checkCap;
    private Button generate;
    private BufferedReader reader;
    /**
     * Replaced by each successful load and set to null when a read fails. Each line of the file is
     * one candidate.
     */
    private List<String> lines;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.onActivityCreateSetTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rand_gen_list);

        generatedText = (TextView) findViewById(R.id.textView5);
        checkUPP = (RadioButton) findViewById(R.id.UPP);
        checklow = (RadioButton) findViewById(R.id.low);
        checkCap = (RadioButton) findViewById(R.id.Cap);
        generate = (Button) findViewById(R.id.button7);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rand_gen_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            Intent myIntent = new Intent(this, SettingsActivity.class);
            startActivity(myIntent);
        }

        // The title field becomes the file name plus .txt in the List folder, and the body field
        // becomes the file's text.
        if(id == R.id.action_create_txt) {
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.create_txt, null);
            title = (EditText) dialogView.findViewById(R.id.editText);
            writing = (EditText) dialogView.findViewById(R.id.editText2);
            adb.setView(dialogView);
            adb.setTitle(getString(R.string.create_txt));
            adb.setMessage(Html.fromHtml(getString(R.string.info_list)));
            adb.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // The title is used as typed, so an empty title gives a file named .txt.
                        // createNewFile does nothing when the file exists, and the stream then
                        // overwrites its content.
                        File myFile = new File(Environment.getExternalStorageDirectory() + "/Random Generator/List/" + title.getText().toString() + ".txt");
                        myFile.getParentFile().mkdirs();
                        myFile.createNewFile();
                        FileOutputStream fOut = new FileOutputStream(myFile);
                        OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
                        myOutWriter.append(writing.getText());
                        myOutWriter.close();
                        fOut.close();
                        Toast.makeText(getApplicationContext(),
                                title.getText().toString() + ".txt " + getString(R.string.saved_file),
                                Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        // Any exception, from creating the folder to writing the text, shows its
                        // message in place of the saved toast.
                        Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            adb.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            adb.show();
        }

        return super.onOptionsItemSelected(item);
    }

    public void randWord(View v) {
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // matches("") is true only for the empty string, so the starting value is never saved.
        // Otherwise the previous pick is stored before being replaced, which keeps one step for
        // back.
        if(!randomString.matches("")) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(LAST_LIST, randomString);
            editor.commit();
        }

        SecureRandom r = new SecureRandom();
        // The pick needs lines from load_txt first. The generate button is only enabled in that
        // callback, and only when the file gave at least one line.
        randomString = lines.get(r.nextInt(lines.size()));

        // The radio buttons pick one mode. With none checked, the line keeps its case.
        if(checkUPP.isChecked()) {
            randomString = randomString.toUpperCase();
        }

        if(checklow.isChecked())
        {
            randomString = randomString.toLowerCase();
        }

        // Cap upper-cases the first character and lower-cases the rest, so hELLO wORLD becomes
        // Hello world. The empty check keeps substring(0, 1) from failing on a blank line.
        if( checkCap.isChecked() && !randomString.isEmpty()) {
            randomString = randomString.substring(0, 1).toUpperCase() + randomString.substring(1).toLowerCase();
        }

        generatedText.setText(randomString);
    }

    public void load_txt(View v) {
        // listFiles returns null when the path is missing or is not a folder. So a missing folder
        // and an empty one both lead to the save dialog.
        File dirFile = new File(Environment.getExternalStorageDirectory().getPath() + "/Random Generator/List");
        File[] contents = dirFile.listFiles();

        if(contents == null || contents.length == 0) {
            // Same save dialog as the menu action, with the app's dialog style. Saving does not
            // load the new file, so the user taps load again to choose it.
            AlertDialog.Builder adb = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                 View dialogView = LayoutInflater.from(this).inflate(R.layout.create_txt, null);
                 title = (EditText) dialogView.findViewById(R.id.editText);
                 writing = (EditText) dialogView.findViewById(R.id.editText2);
                 adb.setView(dialogView);
                 adb.setTitle(getString(R.string.create_txt));
                 adb.setMessage(Html.fromHtml(getString(R.string.info_list)));
                 adb.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int which) {
                         try {
                             File myFile = new File(Environment.getExternalStorageDirectory() + "/Random Generator/List/" + title.getText().toString() + ".txt");
                             myFile.getParentFile().mkdirs();
                             myFile.createNewFile();
                             FileOutputStream fOut = new FileOutputStream(myFile);
                             OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
                             myOutWriter.append(writing.getText());
                             myOutWriter.close();
                             fOut.close();
                             Toast.makeText(getApplicationContext(),
                                     title.getText().toString() + ".txt " + getString(R.string.saved_file),
                                     Toast.LENGTH_SHORT).show();
                         } catch (Exception e) {
                             Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                         }
                     }
                 });
                 adb.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int which) {
                         dialog.dismiss();
                     }
                 });
                 adb.show();
        } else {

            DirectoryChooserDialog directoryChooserDialog =
                    new DirectoryChooserDialog(this,
                            new DirectoryChooserDialog.ChosenDirectoryListener() {
                                @Override
                                public void onChosenDir(String chosenDir) {
                                    try {
                                        // A failed read drops the list, so Generate is turned off
                                        // rather than picking from a partial or stale one.
                                        reader = new BufferedReader(new FileReader(chosenDir));
                                        // Every line is kept in file order, blank ones included,
                                        // and readLine drops the line endings.
                                        lines = new ArrayList<>();

                                        String line = reader.readLine();
                                        while (line != null) {
                                            lines.add(line);
                                            line = reader.readLine();
                                        }
                                        // The reader is closed only on the success path, after the
                                        // last line is read.
                                        reader.close();

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        lines = null;
                                        Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }

                                    // Runs after either outcome. A read that gives no lines or
                                    // fails leaves Generate disabled, so randWord never draws from
                                    // an empty or null list.
                                    generate.setEnabled(lines != null && !lines.isEmpty());
                                }
                            });
            // An empty start folder opens the List folder; the registered callback gets the file
            // that is tapped.
            directoryChooserDialog.chooseDirectory("");
        }
    }

    public void back(View v) {
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // The key is written only by randWord, starting with its second pick. Until then back
        // shows the error toast.
        if(!sp.contains(LAST_LIST)){
            Toast.makeText(getApplicationContext(), getString(R.string.error ), Toast.LENGTH_SHORT).show();
        } else {
            // The 404 default is not reached, because contains was checked just above.
            String last = sp.getString(LAST_LIST, "404");
            generatedText.setText("" + last);
        }
    }
}
