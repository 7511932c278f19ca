/*
 * Shows a coin that lands on heads or tails at random, triggered by tapping it or, where an
 * accelerometer exists, by shaking the device. onCreate reads the vibration, animation and quality
 * settings once and sets the coin image. When animations are on, it also builds two three-frame
 * flip animations. It then shows a tip dialog unless the user opted out, and registers the shake
 * listener. Both triggers go through flipCoin, which uses those fields, while onResume and onPause
 * switch shake detection on and off with the screen.
 */
package net.norvobex.randgen;

import android.app.AlertDialog;
import android.content.Context;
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

public class RandGenCoinActivity extends AppCompatActivity {

    /**
     * These settings fields are filled only in onCreate. A change made in the settings screen
     * opened from this menu applies only once this activity is created again.
     */
    private Vibrator vib;
    private int vibrateOption, animationsOption, imageQuality;
    private ImageButton coinImage;
    private TextView coinText;
    /**
     * These are built only when animations are on. flipCoin uses them under the same check, so
     * they are never used while null.
     */
    private AnimationDrawable animationHead, animationTail;
    private CheckBox dontShowAgain;
    /**
     * Stays null when the device reports no accelerometer, which is why the lifecycle methods
     * check it.
     */
    private ShakeListener mShaker;

    private static final String PREFS_NAME = "settings";
    private static final String QUALITY_PREFS_INT = "img_quality";
    private static final String VIBRATE_PREFS_INT = "vibrate";
    private static final String ANIMATIONS_PREFS_INT = "animations";
    /**
     * 1 hides the tip dialog, while 0 or a missing key shows it.
     */
    private static final String TIP_PREFS_INT = "checkbox_coin";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Utils.onActivityCreateSetTheme(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rand_gen_coin);

        vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        vibrateOption = sp.getInt(VIBRATE_PREFS_INT, -1);
        animationsOption = sp.getInt(ANIMATIONS_PREFS_INT, -1);
        imageQuality = sp.getInt(QUALITY_PREFS_INT, -1);
        coinImage = (ImageButton) findViewById(R.id.imageView5);
        coinText = (TextView) findViewById(R.id.textView3);

        // Quality 0 picks the 512 image. Any other value, including the -1 fallback, uses the 128
        // image.
        if(imageQuality == 0){
            coinImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_rand_coin_512));
        } else {
            coinImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_rand_coin_128));
        }

        if(animationsOption == 1){
            //Caricamento animazione testa
            if(imageQuality == 0) {
                // Each animation has three 80 ms frames, 240 ms in total. It is one-shot, so it
                // stops on its third frame, the same drawable flipCoin shows when animations are
                // off.
                animationHead = new AnimationDrawable();
                animationHead.addFrame(getResources().getDrawable(R.drawable.ic_rand_coin_heads_1), 80);
                animationHead.addFrame(getResources().getDrawable(R.drawable.ic_rand_coin_heads_2), 80);
                animationHead.addFrame(getResources().getDrawable(R.drawable.ic_rand_coin_heads_3), 80);
                animationHead.setOneShot(true);

                //Caricamento animazione croce
                animationTail = new AnimationDrawable();
                animationTail.addFrame(getResources().getDrawable(R.drawable.ic_rand_coin_tails_1), 80);
                animationTail.addFrame(getResources().getDrawable(R.drawable.ic_rand_coin_tails_2), 80);
                animationTail.addFrame(getResources().getDrawable(R.drawable.ic_rand_coin_tails_3), 80);
                animationTail.setOneShot(true);
            } else {
                animationHead = new AnimationDrawable();
                animationHead.addFrame(getResources().getDrawable(R.drawable.ic_rand_coin_heads_1_128), 80);
                animationHead.addFrame(getResources().getDrawable(R.drawable.ic_rand_coin_heads_2_128), 80);
                animationHead.addFrame(getResources().getDrawable(R.drawable.ic_rand_coin_heads_3_128), 80);
                animationHead.setOneShot(true);

                //Caricamento animazione croce
                animationTail = new AnimationDrawable();
                animationTail.addFrame(getResources().getDrawable(R.drawable.ic_rand_coin_tails_1_128), 80);
                animationTail.addFrame(getResources().getDrawable(R.drawable.ic_rand_coin_tails_2_128), 80);
                animationTail.addFrame(getResources().getDrawable(R.drawable.ic_rand_coin_tails_3_128), 80);
                animationTail.setOneShot(true);
            }
        }

        // The dialog is built on every creation but shown only when the stored flag is not 1.
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        View checkbox = LayoutInflater.from(this).inflate(R.layout.noshowcheckbox, null);
        dontShowAgain = (CheckBox) checkbox.findViewById(R.id.skip);
        adb.setView(checkbox);
        adb.setTitle(getString(R.string.tip));
        adb.setMessage(Html.fromHtml(getString(R.string.tip_coin)));
        // Only the Close button saves the checkbox. Dismissing the dialog with back or an outside
        // tap saves nothing, so the tip appears again next time.
        adb.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                int checkBoxResult = 0;
                if (dontShowAgain.isChecked())
                    checkBoxResult = 1;
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt(TIP_PREFS_INT, checkBoxResult);
                // commit writes synchronously, unlike the apply used on the launcher screen.
                editor.commit();
            }
        });
        // The value is -1 if the tip was never closed with the button and 0 if it was closed
        // unchecked. Both show the dialog.
        int skipMessage = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                .getInt(TIP_PREFS_INT, -1);
        if (skipMessage != 1) {
            adb.show();
        }

        SensorManager mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Without an accelerometer no listener is created, so only taps flip the coin.
        if (mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null){
            mShaker = new ShakeListener(this);
            mShaker.setOnShakeListener(new ShakeListener.OnShakeListener() {
                @Override
                public void onShake() {
                    flipCoin();
                }
            });
        }
    }

    @Override
    public void onResume() {
        // No shake listener on devices without an accelerometer
        if (mShaker != null)
            mShaker.resume();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Shake detection stops while the screen is paused. onResume restarts it.
        if (mShaker != null)
            mShaker.pause();
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rand_gen_coin, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {//Settings button
            Intent myIntent = new Intent(RandGenCoinActivity.this, SettingsActivity.class);
            startActivity(myIntent);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Tap entry that ignores its View. It shares flipCoin with the shake callback, so both
     * triggers behave the same.
     */
    public void flipCoin3(View v){
        flipCoin();
    }

    private void flipCoin(){
        // Vibrates for 100 ms on each flip when the setting is 1.
        if(vibrateOption == 1) //Vibrazione
            vib.vibrate(100);
        // A new SecureRandom is made for each flip. nextInt(2) returns 0 (heads) or 1 (tails) with
        // equal odds, and the two ifs below cover both, so every flip updates both the image and
        // the text.
        int randNum = new SecureRandom().nextInt(2);
        if (randNum == 0){
            if(animationsOption == 1){
                // stop() resets the one-shot animation so that start() replays it from the first
                // frame. Without the reset, start() does nothing while an earlier flip's animation
                // is still running.
                animationHead.stop();
                coinImage.setImageDrawable(animationHead);
                animationHead.start();
            } else {
                // Without animations, the final frame is set directly: the 512 version for quality
                // 0 and the 128 version otherwise.
                if(imageQuality == 0)
                    coinImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_rand_coin_heads_3)); //TESTA
                else
                    coinImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_rand_coin_heads_3_128)); //TESTA
            }
            coinText.setText(getString(R.string.heads));
        }
        if (randNum == 1){
            if(animationsOption == 1){
                animationTail.stop();
                coinImage.setImageDrawable(animationTail);
                animationTail.start();
            } else {
                // Same choice as the heads branch, using the tails final frame.
                if(imageQuality == 0)
                    coinImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_rand_coin_tails_3)); //CROCE
                else
                    coinImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_rand_coin_tails_3_128)); //CROCE
            }
            coinText.setText(getString(R.string.tails));
        }
    }
}
