package net.norvobex.randgen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.security.SecureRandom;

/**
 * Screen that draws a random long in [min, max] with an optional even or odd parity, saving the
 * previous result under "num".
 */
public class RandGenNumActivity extends AppCompatActivity {

    private EditText minValue;
    private EditText maxValue;
    private TextView generatedText;
    private long randNum;

    // Parity option radio buttons
    private RadioButton checkEven;
    private RadioButton checkOdd;
    private RadioButton checkInd;
    private RadioGroup optGroup;
    private long min;
    private long max;

    private int step;

    // For sharedPreferences
    private static final String PREFS_NAME = "last";
    private static final String LAST_NUM = "num";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.onActivityCreateSetTheme(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rand_gen_num);

        // Attach the EditText
        minValue = (EditText) findViewById(R.id.minValue);
        maxValue = (EditText) findViewById(R.id.maxValue);

        generatedText = (TextView) findViewById(R.id.generated);

        // Set the radio buttons
        checkEven = (RadioButton) findViewById(R.id.evenRadio);
        checkOdd = (RadioButton) findViewById(R.id.oddRadio);
        checkInd = (RadioButton) findViewById(R.id.neutRadio);
        optGroup = (RadioGroup) findViewById(R.id.optGroup);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rand_gen_num, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            Intent myIntent = new Intent(RandGenNumActivity.this, SettingsActivity.class);
            RandGenNumActivity.this.startActivity(myIntent); // Not finish
        }
        return super.onOptionsItemSelected(item);
    }

    public void generate(View v) {

        // Save the previous number for next time
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // 0 doubles as "nothing generated yet", so a real result of 0 is never saved as the
        // previous number.
        if (randNum != 0) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(LAST_NUM, randNum);
            editor.apply();
        }

        String minText = minValue.getText().toString();
        String maxText = maxValue.getText().toString();

        // Both fields must be non-empty; text that parseLong cannot read, such as a lone minus
        // sign or a number past the long range, gets the same toast as an empty field.
        if (!(minText.matches("") || maxText.matches(""))) {

            try {
                min = Long.parseLong(minValue.getText().toString());
                max = Long.parseLong(maxValue.getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(getApplicationContext(), getString(R.string.error_put_number), Toast.LENGTH_SHORT).show();
                return;
            }

            // With min == max and the wrong parity, no number in the range will do.
            if (min == max && (checkEven.isChecked() && min % 2 != 0 || checkOdd.isChecked() && min % 2 == 0)) {
                Toast.makeText(getApplicationContext(), getString(R.string.error_parity), Toast.LENGTH_SHORT).show();
            } else if (min <= max) {

                SecureRandom rand = new SecureRandom();

                // Maps a random long into [min, max]; e.g. min 3, max 7 gives range 5 and an
                // offset 0..4, so 3..7. The shift keeps the draw non-negative. A range past
                // Long.MAX_VALUE overflows max - min + 1; a plain draw falls inside it at least
                // half the time, so it is drawn again until it does.
                randNum = rand.nextLong();
                if (max - min + 1 > 0) randNum = ((randNum >>> 1) % (max - min + 1)) + min;
                else while (randNum < min || randNum > max) randNum = rand.nextLong();

                // Validate Even number
                if (checkEven.isChecked()) {
                    // An odd draw is moved one step up or down at random, or the other way when
                    // that step would leave [min, max].
                    if (randNum % 2 != 0) {
                        step = rand.nextDouble() > 0.5 ? 1 : -1;
                        if (randNum + step < min || randNum + step > max) step = -step;
                        randNum += step;
                    }
                }

                // Validate Odd number
                if (checkOdd.isChecked()) {
                    // Same one-step nudge for odd.
                    if (randNum % 2 == 0) {
                        step = rand.nextDouble() > 0.5 ? 1 : -1;
                        if (randNum + step < min || randNum + step > max) step = -step;
                        randNum += step;
                    }
                }

                generatedText.setText("" + randNum);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.error_min_max), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.error_put_number), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * getLong's -1 default is never returned here because contains() was checked first.
     */
    public void back(View v) {
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        if (!sp.contains(LAST_NUM)) {
            Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
        } else {
            long last = sp.getLong(LAST_NUM, -1);
            generatedText.setText("" + last);
        }
    }
}
