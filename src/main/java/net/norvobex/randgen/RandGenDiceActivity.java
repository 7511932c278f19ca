/*
 * Rolls a six-sided die on a button tap or a shake, and shows the face as an image and as a word.
 * onCreate reads the vibration, animation and image-quality choices once from the "settings"
 * preferences. It builds six one-shot animations only when animations are on, shows a tip dialog
 * until the user opts out, and registers a shake listener when the device has an accelerometer.
 * rollDice is the one place a roll happens; onResume and onPause start and stop the shake
 * listener. Changes made later in SettingsActivity take effect only when this activity is created
 * again.
 */
package net.norvobex.randgen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import java.security.SecureRandom;

public class RandGenDiceActivity extends AppCompatActivity {

    /**
     * Each key below is read with a default of -1, so an unset key acts like its option turned
     * off, and the quality default picks the smaller image.
     */
    private static final String PREFS_NAME = "settings";
    private static final String TIP_PREFS_INT = "checkbox_dice";
    private static final String VIBRATE_PREFS_INT = "vibrate";
    private static final String ANIMATIONS_PREFS_INT = "animations";
    private static final String QUALITY_PREFS_INT = "img_quality";

    private ImageButton diceImage;
    private TextView diceText;
    private CheckBox dontShowAgain;
    /**
     * One animation per face, in face order one to six. They stay null unless animationsOption is
     * 1.
     */
    private AnimationDrawable animationOne, animationTwo, animationThree, animationFour, animationFive, animationSix;
    /**
     * Copied from preferences once in onCreate and not reread, so they stay fixed for this
     * instance.
     */
    private int animationsOption, vibrateOption, imageQuality;
    /**
     * Null when the device reports no accelerometer. Every use checks for that.
     */
    private ShakeListener mShaker;
    private Vibrator vib;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.onActivityCreateSetTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rand_gen_dice);

        // Kept for rollDice, which only uses it when vibrateOption is 1.
        vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        vibrateOption = sp.getInt(VIBRATE_PREFS_INT, -1);
        animationsOption = sp.getInt(ANIMATIONS_PREFS_INT, -1);
        imageQuality = sp.getInt(QUALITY_PREFS_INT, -1);

        diceImage = (ImageButton) findViewById(R.id.imageView5);
        diceText = (TextView) findViewById(R.id.textView3);

        //Pick the dice image matching the quality setting
        if (imageQuality == 0) {
            // Only the value 0 selects the 512 image. The value 1, any other value and the unset
            // default -1 all fall to the 128 image.
            diceImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_rand_dice_512));
        } else {
            diceImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_rand_dice_128));
        }

        //Create Animation Drawables
        if(animationsOption == 1) {
            // Each animation plays three frames of 80 ms, 240 ms in all, and ends on its third
            // frame. That third frame is the same image rollDice shows for that face when
            // animations are off.
            animationOne = new AnimationDrawable();
            animationOne.addFrame(getResources().getDrawable(R.drawable.ic_rand_dice_one_1), 80);
            animationOne.addFrame(getResources().getDrawable(R.drawable.ic_rand_dice_one_2), 80);
            animationOne.addFrame(getResources().getDrawable(R.drawable.ic_rand_dice_one_3), 80);
            animationOne.setOneShot(true);

            animationTwo = new AnimationDrawable();
            animationTwo.addFrame(getResources().getDrawable(R.drawable.ic_rand_dice_two_1), 80);
            animationTwo.addFrame(getResources().getDrawable(R.drawable.ic_rand_dice_two_2), 80);
            animationTwo.addFrame(getResources().getDrawable(R.drawable.ic_rand_dice_two_3), 80);
            animationTwo.setOneShot(true);

            animationThree = new AnimationDrawable();
            animationThree.addFrame(getResources().getDrawable(R.drawable.ic_rand_dice_three_1), 80);
            animationThree.addFrame(getResources().getDrawable(R.drawable.ic_rand_dice_three_2), 80);
            animationThree.addFrame(getResources().getDrawable(R.drawable.ic_rand_dice_three_3), 80);
            animationThree.setOneShot(true);

            animationFour = new AnimationDrawable();
            animationFour.addFrame(getResources().getDrawable(R.drawable.ic_rand_dice_four_1), 80);
            animationFour.addFrame(getResources().getDrawable(R.drawable.ic_rand_dice_four_2), 80);
            animationFour.addFrame(getResources().getDrawable(R.drawable.ic_rand_dice_four_3), 80);
            animationFour.setOneShot(true);

            animationFive = new AnimationDrawable();
            animationFive.addFrame(getResources().getDrawable(R.drawable.ic_rand_dice_five_1), 80);
            animationFive.addFrame(getResources().getDrawable(R.drawable.ic_rand_dice_five_2), 80);
            animationFive.addFrame(getResources().getDrawable(R.drawable.ic_rand_dice_five_3), 80);
            animationFive.setOneShot(true);

            animationSix = new AnimationDrawable();
            animationSix.addFrame(getResources().getDrawable(R.drawable.ic_rand_dice_six_1), 80);
            animationSix.addFrame(getResources().getDrawable(R.drawable.ic_rand_dice_six_2), 80);
            animationSix.addFrame(getResources().getDrawable(R.drawable.ic_rand_dice_six_3), 80);
            animationSix.setOneShot(true);
        }

        // The tip dialog embeds the "don't show again" checkbox from its own layout. Its message
        // is HTML from a string resource.
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        View checkbox = LayoutInflater.from(this).inflate(R.layout.noshowcheckbox, null);
        dontShowAgain = (CheckBox) checkbox.findViewById(R.id.skip);
        adb.setView(checkbox);
        adb.setTitle(getString(R.string.tip));
        adb.setMessage(Html.fromHtml(getString(R.string.tip_dice)));
        adb.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Each close writes 1 when the box is ticked and 0 otherwise. commit writes at
                // once rather than in the background as apply does.
                int checkBoxResult = 0;
                if (dontShowAgain.isChecked()) checkBoxResult = 1;
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt(TIP_PREFS_INT, checkBoxResult);
                editor.commit();
            }
        });
        // Any stored value but 1, including the unset -1, shows the tip again on this creation.
        int skipMessage = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getInt(TIP_PREFS_INT, -1);
        if (!(skipMessage == 1)) {
            adb.show();
        }

        SensorManager mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Without an accelerometer, mShaker stays null and only the button can roll.
        if (mAccelerometer != null) {
            mShaker = new ShakeListener(this);
            mShaker.setOnShakeListener(new ShakeListener.OnShakeListener() {
                public void onShake() {
                    // A shake reaches the same roll as a button tap, including the vibration and
                    // the animation.
                    rollDice();
                }
            });
        }
    }

    @Override
    public void onResume() {
        // The listener is resumed before super.onResume and paused before super.onPause, so shakes
        // are handled only while this activity is in the foreground.
        if (mShaker != null) {
            mShaker.resume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mShaker != null) {
            mShaker.pause();
        }
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rand_gen_dice, menu);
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

        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes a View so it can serve as a click handler. It only delegates to rollDice.
     */
    public void flipDice3(View v) {
        rollDice();
    }

    private void rollDice(){
        // Buzzes for 100 ms on each roll, before the face changes.
        if(vibrateOption == 1) {
            vib.vibrate(100);
        }
        // nextInt(6) gives 0 to 5, and the shown face is that value plus one. For example, 2 shows
        // the three image and the three string; exactly one of the six ifs below matches.
        int randNum = new SecureRandom().nextInt(6);
        if (randNum == 0) {
            if(animationsOption == 1) {
                // Stopping first resets this face's animation, which may be left over from an
                // earlier roll of the same face. Then it is set on the button and started from its
                // beginning.
                animationOne.stop();
                diceImage.setImageDrawable(animationOne);
                animationOne.start();
            } else {
                // With animations off, the last frame is shown at once and no AnimationDrawable
                // field is touched, so their null values are never used.
                diceImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_rand_dice_one_3));
            }
            // The word is set right away, even while the animation is still playing.
            diceText.setText(getString(R.string.one));
        }
        if (randNum == 1) {
            if(animationsOption == 1) {
                animationTwo.stop();
                diceImage.setImageDrawable(animationTwo);
                animationTwo.start();
            } else {
                diceImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_rand_dice_two_3));
            }
            diceText.setText(getString(R.string.two));
        }
        if (randNum == 2) {
            if(animationsOption == 1) {
                animationThree.stop();
                diceImage.setImageDrawable(animationThree);
                animationThree.start();
            } else {
                diceImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_rand_dice_three_3));
            }
            diceText.setText(getString(R.string.three));
        }
        if (randNum == 3) {
            if(animationsOption == 1) {
                animationFour.stop();
                diceImage.setImageDrawable(animationFour);
                animationFour.start();
            } else {
                diceImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_rand_dice_four_3));
            }
            diceText.setText(getString(R.string.four));
        }
        if (randNum == 4) {
            if(animationsOption == 1) {
                animationFive.stop();
                diceImage.setImageDrawable(animationFive);
                animationFive.start();
            } else {
                diceImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_rand_dice_five_3));
            }
            diceText.setText(getString(R.string.five));
        }
        if (randNum == 5) {
            if(animationsOption == 1) {
                animationSix.stop();
                diceImage.setImageDrawable(animationSix);
                animationSix.start();
            } else {
                diceImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_rand_dice_six_3));
            }
            diceText.setText(getString(R.string.six));
        }
    }
}
