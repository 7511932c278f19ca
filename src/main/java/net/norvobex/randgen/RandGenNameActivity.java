/*
 * Picks a random first name from a male or female list and shows it in the chosen letter case.
 * onCreate reads both name lists for the device language into memory once, and randWord then draws
 * from them with SecureRandom. Before each draw the name now shown is stored under "name" in the
 * "last" preferences file, so back shows the name before the current one, not the current one.
 */
package net.norvobex.randgen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RandGenNameActivity extends AppCompatActivity {

    private RadioButton checkUPP;
    private RadioButton checklow;
    private RadioButton checkCap;
    private RadioButton checkMale;
    private RadioButton checkFemale;
    /**
     * Name now shown; it stays empty until the first draw, and an empty value is never saved.
     */
    private String randomString;
    private String lang;
    private TextView generatedText;
    /**
     * One entry per line of the raw resource, blank lines included; filled once in onCreate.
     */
    private List<String> lines_m;
    private List<String> lines_f;
    private BufferedReader reader_m;
    private BufferedReader reader_f;

    // For sharedPreferences
    private static final String PREFS_NAME = "last";
    private static final String LAST_NAME = "name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called ahead of super.onCreate and setContentView, so it runs before the layout is
        // inflated.
        Utils.onActivityCreateSetTheme(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rand_gen_name);

        // Find views

        generatedText = (TextView) findViewById(R.id.textView5);

        checkUPP = (RadioButton) findViewById(R.id.UPP);
        checklow = (RadioButton) findViewById(R.id.low);
        checkCap = (RadioButton) findViewById(R.id.Cap);

        checkMale = (RadioButton) findViewById(R.id.male);
        checkFemale = (RadioButton) findViewById(R.id.female);

        // A lower-case language code; matches with a plain code compares the whole string, so "en"
        // matches only exactly "en".
        lang = Locale.getDefault().getLanguage();
        randomString = "";

        if (lang.matches("en")) {
            reader_m = new BufferedReader(new InputStreamReader(getResources()
                    .openRawResource(R.raw.male_en)));
            reader_f = new BufferedReader(new InputStreamReader(getResources()
                    .openRawResource(R.raw.female_en)));
        }

        if (lang.matches("it")) {
            reader_m = new BufferedReader(new InputStreamReader(getResources()
                    .openRawResource(R.raw.male_it)));
            reader_f = new BufferedReader(new InputStreamReader(getResources()
                    .openRawResource(R.raw.female_it)));
        }

        // Every language other than "it" and "en" also gets the English lists, so both readers are
        // set before the reading below.
        if (!lang.matches("it") && !lang.matches("en")) {
            reader_m = new BufferedReader(new InputStreamReader(getResources()
                    .openRawResource(R.raw.male_en)));
            reader_f = new BufferedReader(new InputStreamReader(getResources()
                    .openRawResource(R.raw.female_en)));
        }

        // Both lists are created before reading, so on an IOException the trace is printed and
        // each list keeps whatever lines were read so far.
        try {
            String line_m;
            lines_m = new ArrayList<String>();
            lines_f = new ArrayList<String>();

            line_m = reader_m.readLine();
            while (line_m != null) {
                lines_m.add(line_m);
                line_m = reader_m.readLine();
            }
            reader_m.close();

            String line_f;
            line_f = reader_f.readLine();
            while (line_f != null) {
                lines_f.add(line_f);
                line_f = reader_f.readLine();
            }
            reader_f.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rand_gen_name, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            Intent myIntent = new Intent(RandGenNameActivity.this, SettingsActivity.class);
            RandGenNameActivity.this.startActivity(myIntent); // Not finish
        }
        return super.onOptionsItemSelected(item);
    }

    public void randWord(View v) {
        // Saving comes before the draw, so the stored value is the name about to be replaced;
        // commit writes synchronously.
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        if (!randomString.matches("")) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(LAST_NAME, randomString);
            editor.commit();
        }

        SecureRandom r = new SecureRandom();

        // If neither gender is checked, no name is drawn and randomString keeps its previous value
        // for the case steps below.
        if (checkMale.isChecked()) {
            // nextInt(size) returns 0 to size-1, so a list of 200 names gives an index from 0 to
            // 199.
            randomString = lines_m.get(r.nextInt(lines_m.size()));
        } else if (checkFemale.isChecked()) {
            randomString = lines_f.get(r.nextInt(lines_f.size()));
        }

        if (checkUPP.isChecked()) {
            randomString = randomString.toUpperCase();
        }
        if (checklow.isChecked()) {
            randomString = randomString.toLowerCase();
        }
        // First character upper-cased and the rest lower-cased, so "mARIA" becomes "Maria".
        if (checkCap.isChecked()) {
            randomString = randomString.substring(0, 1).toUpperCase()
                    + randomString.substring(1).toLowerCase();
        }

        generatedText.setText(randomString);
    }

    public void back(View v) {
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // Until a second draw has saved something, only a toast appears; the "404" default is not
        // used because contains is checked first.
        if (!sp.contains(LAST_NAME)) {
            Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
        } else {
            String last = sp.getString(LAST_NAME, "404");
            generatedText.setText("" + last);
        }
    }
}
