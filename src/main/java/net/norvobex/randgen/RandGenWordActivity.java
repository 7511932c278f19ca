/*
 * Shows a random word from a language-specific dictionary in upper, lower or capitalised case, and
 * can open it on an online dictionary. onCreate loads the Italian list for "it" and the English
 * list for every other language. randWord stores the word then shown under "word" in the "last"
 * preferences file and then draws a new line with SecureRandom. back shows that stored, previous
 * word, and internet_search needs a current word and picks the site by the same language code.
 */
package net.norvobex.randgen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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

public class RandGenWordActivity extends AppCompatActivity {

    private RadioButton checkUPP;
    private RadioButton checklow;
    private RadioButton checkCap;
    private String randomString;
    private String lang;
    private TextView generatedText;
    /**
     * One entry per line of the raw dictionary, in file order.
     */
    private List<String> lines;
    private BufferedReader reader;

    // For sharedPreferences
    private static final String PREFS_NAME = "last";
    private static final String LAST_WORD = "word";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.onActivityCreateSetTheme(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rand_gen_word);

        // Find views

        generatedText = (TextView) findViewById(R.id.textView5);

        checkUPP = (RadioButton) findViewById(R.id.UPP);
        checklow = (RadioButton) findViewById(R.id.low);
        checkCap = (RadioButton) findViewById(R.id.Cap);

        lang = Locale.getDefault().getLanguage();
        // Empty until the first draw; internet_search treats empty as no word yet.
        randomString = "";

        if (lang.matches("en")) {
            reader = new BufferedReader(new InputStreamReader(getResources()
                    .openRawResource(R.raw.dictionary_en)));
        }

        if (lang.matches("it")) {
            reader = new BufferedReader(new InputStreamReader(getResources()
                    .openRawResource(R.raw.dictionary_it)));
        }

        // Any language other than "it" or "en" falls back to the English dictionary, so reader is
        // always set before the reading below.
        if (!lang.matches("it") && !lang.matches("en")) {
            reader = new BufferedReader(new InputStreamReader(getResources()
                    .openRawResource(R.raw.dictionary_en)));
        }

        // The whole file is read into memory once; on IOException the trace is printed and lines
        // keeps what was read.
        try {
            String line;
            lines = new ArrayList<String>();

            line = reader.readLine();
            while (line != null) {
                lines.add(line);
                line = reader.readLine();
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rand_gen_word, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            Intent myIntent = new Intent(RandGenWordActivity.this, SettingsActivity.class);
            RandGenWordActivity.this.startActivity(myIntent); // Not finish
        }
        return super.onOptionsItemSelected(item);
    }

    public void randWord(View v) {
        // Save the previous word to sharedPreferences
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // Stored before the draw, so back returns the word being replaced; commit writes
        // synchronously.
        if (!randomString.matches("")) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(LAST_WORD, randomString);
            editor.commit();
        }

        SecureRandom r = new SecureRandom();

        // nextInt(size) returns an index from 0 to size-1.
        randomString = lines.get(r.nextInt(lines.size()));

        // The case buttons are checked in this order: upper, then lower, then capitalised.
        if (checkUPP.isChecked()) {
            randomString = randomString.toUpperCase();
        }
        if (checklow.isChecked()) {
            randomString = randomString.toLowerCase();
        }
        // First character upper-cased and the rest lower-cased, so "hOUSE" becomes "House".
        if (checkCap.isChecked()) {
            randomString = randomString.substring(0, 1).toUpperCase()
                    + randomString.substring(1).toLowerCase();
        }

        generatedText.setText(randomString);
    }

    public void internet_search(View v) {

        // Before the first randWord only a toast is shown.
        if (randomString.matches("")) {
            Toast.makeText(getApplicationContext(), getString(R.string.error_word), Toast.LENGTH_SHORT).show();
        } else {
            // The word is lower-cased for the lookup address whatever case is shown; "it" opens an
            // Italian dictionary site, and "en" and every other language open an English one.
            if (lang.matches("en")) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://dictionary.reference.com/browse/" + randomString.toLowerCase()));
                startActivity(browserIntent);
            }
            if (lang.matches("it")) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.treccani.it/vocabolario/tag/" + randomString.toLowerCase() + "/"));
                startActivity(browserIntent);
            }
            if (!lang.matches("it") && !lang.matches("en")) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://dictionary.reference.com/browse/" + randomString.toLowerCase()));
                startActivity(browserIntent);
            }
        }
    }

    public void back(View v) {
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // Until a second draw has saved a word, only a toast appears.
        if (!sp.contains(LAST_WORD)) {
            Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
        } else {
            String last = sp.getString(LAST_WORD, "404");
            generatedText.setText("" + last);
        }
    }
}
