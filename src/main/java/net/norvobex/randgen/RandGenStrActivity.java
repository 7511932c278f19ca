/*
 * Builds a random string of letters of a typed length, drawn with SecureRandom from a fixed
 * 52-letter pool. generate stores the string now shown under "str" in the "last" preferences file
 * before making a new one. back therefore shows the previous string rather than the current one.
 */
package net.norvobex.randgen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.security.SecureRandom;

public class RandGenStrActivity extends AppCompatActivity {

    private EditText lengthValue;
    private TextView generatedText;
    private String randchars;
    /**
     * Starts empty, so nothing is saved on the first generate.
     */
    private String generatedStr ;

    // For sharedPreferences
    private static final String PREFS_NAME = "last";
    private static final String LAST_STR = "str";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.onActivityCreateSetTheme(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rand_gen_str);

        // Attach the EditText
        lengthValue = (EditText) findViewById(R.id.lenght);

        generatedText = (TextView) findViewById(R.id.generated);

        generatedStr = "";

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rand_gen_str, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            Intent myIntent = new Intent(RandGenStrActivity.this, SettingsActivity.class);
            RandGenStrActivity.this.startActivity(myIntent); // Not finish
        }
        return super.onOptionsItemSelected(item);
    }

    public void generate(View v) {

        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // An empty string is never stored; commit writes synchronously.
        if (!generatedStr.matches("")) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(LAST_STR, generatedStr);
            editor.commit();
        }

        String lengthText = lengthValue.getText().toString();

        // 26 lower-case letters followed by 26 upper-case letters, indexed 0 to 51.
        randchars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

        // An empty field only shows a toast and leaves the shown string unchanged.
        if (lengthText.matches("")) {
            Toast.makeText(getApplicationContext(), getString(R.string.error_lenght), Toast.LENGTH_SHORT).show();
        } else {
            // Read the requested length; one past the int range gets the same toast as none
            int length;
            try {
                length = Integer.parseInt(lengthValue.getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(getApplicationContext(), getString(R.string.error_lenght), Toast.LENGTH_SHORT).show();
                return;
            }

            StringBuilder builder = new StringBuilder();
            SecureRandom rnd = new SecureRandom();

            // A zero or negative length skips the loop and shows an empty string; otherwise
            // nextFloat times 52 truncates to 0..51, so 0.25 gives 13, the letter 'n'.
            while (builder.length() < length) {
                float index = rnd.nextFloat() * randchars.length();
                builder.append(randchars.charAt((int) index));
            }

            generatedStr = builder.toString();

            generatedText.setText("" + generatedStr);
        }
    }

    public void back(View v) {
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // Before a second generate has saved a string, only a toast appears.
        if (!sp.contains(LAST_STR)) {
            Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
        } else {
            String last = sp.getString(LAST_STR, "404");
            generatedText.setText("" + last);
        }
    }


}
