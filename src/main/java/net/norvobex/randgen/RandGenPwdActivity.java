/*
 * Builds a random password of a typed length from the character sets picked with four checkboxes.
 * generate first stores the password now shown under "pwd" in the "last" preferences file. It then
 * checks that at least one set is on and that the length field holds an int, and draws each
 * character with SecureRandom. back reads the stored value, which is the password shown before the
 * current one.
 */
package net.norvobex.randgen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.security.SecureRandom;

public class RandGenPwdActivity extends AppCompatActivity {

    private EditText lengthValue;
    private TextView generatedText;
    private CheckBox azCheck;
    private CheckBox AZCheck;
    private CheckBox numCheck;
    private CheckBox scharCheck;
    private RadioGroup optionsChar;
    /**
     * Pool of allowed characters, rebuilt from the checked boxes on every generate.
     */
    private String randchars;
    /**
     * Password now shown; it starts empty, so the first generate saves nothing.
     */
    private String generatedStr;

    // For sharedPreferences
    private static final String PREFS_NAME = "last";
    private static final String LAST_PWD = "pwd";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.onActivityCreateSetTheme(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rand_gen_pwd);

        // Attach the EditText
        lengthValue = (EditText) findViewById(R.id.lenght);

        generatedText = (TextView) findViewById(R.id.generated);

        // Set the checkboxes
        azCheck = (CheckBox) findViewById(R.id.azCheck);
        AZCheck = (CheckBox) findViewById(R.id.AZCheck);
        numCheck = (CheckBox) findViewById(R.id.numCheck);
        scharCheck = (CheckBox) findViewById(R.id.scharCheck);
        optionsChar = (RadioGroup) findViewById(R.id.radioGroup2);

        generatedStr = "";

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rand_gen_pwd, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            Intent myIntent = new Intent(RandGenPwdActivity.this, SettingsActivity.class);
            RandGenPwdActivity.this.startActivity(myIntent); // Not finish
        }
        return super.onOptionsItemSelected(item);
    }

    public void generate(View v) {

        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // Saved before the new password is built; an empty string is never stored, and commit
        // writes synchronously.
        if (!generatedStr.matches("")) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(LAST_PWD, generatedStr);
            editor.commit();
        }

        String lengthText = lengthValue.getText().toString();

        StringBuilder randcharBuilder = new StringBuilder();

        // With no box checked the pool would be empty and no index could be drawn, so only a toast
        // is shown.
        if (!(azCheck.isChecked() || AZCheck.isChecked() || numCheck.isChecked() || scharCheck.isChecked())) {
            Toast.makeText(getApplicationContext(), getString(R.string.error_opts_check), Toast.LENGTH_SHORT).show();
        } else {

            // Sets are appended in a fixed order; with all four checked the pool holds 26 + 26 +
            // 10 + 15 = 77 characters.
            if (azCheck.isChecked()) { randcharBuilder.append("abcdefghijklmnopqrstuvwxyz"); }
            if (AZCheck.isChecked()) { randcharBuilder.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ"); }
            if (numCheck.isChecked()) { randcharBuilder.append("0123456789"); }
            if (scharCheck.isChecked()) { randcharBuilder.append("!£$%&=?#+*.,-_@"); }

            randchars = randcharBuilder.toString();

            // An empty length field, or one past the int range, only shows a toast.
            if (lengthText.matches("")) {
                Toast.makeText(getApplicationContext(), getString(R.string.error_lenght), Toast.LENGTH_SHORT).show();
            } else {
                // Read the requested length
                int length;
                try {
                    // Text outside the int range fails here with the toast; zero or a negative
                    // number passes and yields an empty password.
                    length = Integer.parseInt(lengthValue.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_lenght), Toast.LENGTH_SHORT).show();
                    return;
                }

                StringBuilder builder = new StringBuilder();
                SecureRandom rnd = new SecureRandom();

                // nextFloat is in [0, 1), so the product truncates to an index from 0 to pool size
                // minus 1; with 62 characters, 0.5 gives 31.0 and index 31.
                while (builder.length() < length) {
                    float index = rnd.nextFloat() * randchars.length();
                    builder.append(randchars.charAt((int) index));
                }

                generatedStr = builder.toString();

                generatedText.setText("" + generatedStr);
            }
        }
    }

    public void back(View v) {
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // Shows the last saved password, or a toast when none has been saved yet; the "404"
        // default is not used because contains is checked first.
        if (!sp.contains(LAST_PWD)) {
            Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
        } else {
            String last = sp.getString(LAST_PWD, "404");
            generatedText.setText("" + last);
        }
    }
}
