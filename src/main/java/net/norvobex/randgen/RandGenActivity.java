/*
 * Builds the app's launcher screen. On each creation it makes sure two storage folders exist and
 * fills in any missing settings with defaults. It then advances a launch counter that sometimes
 * shows a promotion dialog, and styles nine tool images from the stored quality and icon settings.
 * The options menu opens settings, an about dialog, a feedback page or a share chooser, and each
 * of the nine public click methods starts one tool screen. The coin screen reads the same
 * preferences file and key names, so they must stay in sync.
 */
package net.norvobex.randgen;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

public class RandGenActivity extends AppCompatActivity {

    /**
     * Both are read from preferences near the end of onCreate. A value of -1 would mean the key
     * was missing, and it matches neither image branch, so the images from the layout would stay.
     */
    private int iconsOption, imageQuality;

    /**
     * Other screens open this file under the same name. Renaming it or any key below makes those
     * screens fall back to their own getInt defaults.
     */
    private static final String PREFS_NAME = "settings";
    private static final String QUALITY_PREFS_INT = "img_quality";
    private static final String ICONS_PREFS_INT = "main_icons";
    private static final String VIBRATE_PREFS_INT = "vibrate";
    private static final String ANIMATIONS_PREFS_INT = "animations";
    /**
     * Unlike the other keys, this one holds a launch counter for the promotion dialog rather than
     * a 0/1 switch.
     */
    private static final String SELF_AD_PREFS_INT = "self_ad";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is applied before super.onCreate and setContentView so that it is already in
        // effect when the layout's views are inflated.
        Utils.onActivityCreateSetTheme(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rand_gen);

        // Creation runs on every launch but acts only when a folder is absent, so files already in
        // these folders are kept.
        File appFolder = new File(Environment.getExternalStorageDirectory()+"/Random Generator");
        if (!appFolder.exists())
            appFolder.mkdirs();

        File listFolder = new File(Environment.getExternalStorageDirectory()+"/Random Generator/List");
        if (!listFolder.exists())
            listFolder.mkdirs();

        //Images
        ImageView num = (ImageView) findViewById(R.id.imageView2);
        // The nine images are held in locals so the quality and icon steps below can swap their
        // drawables and widths before the screen is first laid out.
        ImageView abc = (ImageView) findViewById(R.id.imageView);
        ImageView pwd = (ImageView) findViewById(R.id.imageView3);
        ImageView word = (ImageView) findViewById(R.id.imageView6);
        ImageView coin = (ImageView) findViewById(R.id.imageView4);
        ImageView dice = (ImageView) findViewById(R.id.imageView5);
        ImageView name = (ImageView) findViewById(R.id.imageView7);
        ImageView list = (ImageView) findViewById(R.id.imageView8);
        ImageView color = (ImageView) findViewById(R.id.imageView9);

        // Each of the five blocks below writes a key only when it is absent, so values the user
        // changed in settings are never overwritten on later launches.
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        if (!sp.contains(ICONS_PREFS_INT)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(ICONS_PREFS_INT, 1); //0 off - 1 on
            // apply writes to disk in the background, but the in-memory preferences change at
            // once, so the getInt calls further down already see these seeded values.
            editor.apply();
        }

        if (!sp.contains(QUALITY_PREFS_INT)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(QUALITY_PREFS_INT, 1); //0 HD - 1 Normal
            editor.apply();
        }

        if (!sp.contains(VIBRATE_PREFS_INT)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(VIBRATE_PREFS_INT, 1); //0 off - 1 on
            editor.apply();
        }

        if (!sp.contains(ANIMATIONS_PREFS_INT)) {
            SharedPreferences.Editor editor = sp.edit();
            // Animations default to off, while icons and vibration default to on.
            editor.putInt(ANIMATIONS_PREFS_INT, 0); //0 off - 1 on
            editor.apply();
        }

        if (!sp.contains(SELF_AD_PREFS_INT)) {
            SharedPreferences.Editor editor = sp.edit();
            // The ad counter starts at -3, so the promotion dialog never appears on a fresh
            // install's first launches.
            editor.putInt(SELF_AD_PREFS_INT, -3);
            editor.apply();
        }

        // Counter cycle: -3 on first run is stored as -2, then -1, 0 and 1; only a stored value
        // of exactly 1 shows the dialog and resets it to 0, after which the next launch stores 1
        // and the launch after that shows the dialog. So it first shows on the fifth launch.
        int adCountInt = sp.getInt(SELF_AD_PREFS_INT, -1);

        // Only a stored value of exactly 1 opens the dialog. Every other value goes to the else
        // branch and is incremented.
        if(adCountInt == 1){
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this,R.style.AlertDialogStyle);
            alertDialog.setTitle(getString(R.string.ad_message));
            LayoutInflater adbInflater = LayoutInflater.from(this);
            View dialoglayout = adbInflater.inflate(R.layout.ad_layout, null);
            final ImageView adImage = (ImageView) dialoglayout.findViewById(R.id.imageView10);

            // Tapping the image does the same as the Download button. It first tries the store
            // app's link scheme, and if no activity handles it, it opens the web page of the same
            // listing.
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startActivityForResult(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.example.deviceinfo")), 0);
                    } catch (ActivityNotFoundException e) {
                        startActivityForResult(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.example.deviceinfo")), 0);
                    }
                }
            });

            alertDialog.setView(dialoglayout);

            alertDialog.setPositiveButton("Download", new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        startActivityForResult(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.example.deviceinfo")), 0);
                    } catch (ActivityNotFoundException e) {
                        startActivityForResult(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.example.deviceinfo")), 0);
                    }
                }
            });
            // With a null listener, Close only dismisses the dialog.
            alertDialog.setNegativeButton(getString(R.string.close),null);
            alertDialog.show();

            // The counter is reset right after show(), not from a button listener. So this launch
            // counts as shown however the dialog is closed.
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(SELF_AD_PREFS_INT, 0);
            editor.apply();
        } else {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(SELF_AD_PREFS_INT, (adCountInt+1));
            editor.apply();
        }

        // These are read after seeding, so on a first launch they see 1 and 1 rather than the -1
        // fallback.
        iconsOption = sp.getInt(ICONS_PREFS_INT, -1);
        imageQuality = sp.getInt(QUALITY_PREFS_INT, -1);

        // Quality 0 picks the 512 drawables and 1 picks the 128 ones. Any other value leaves the
        // images set in the layout.
        if(imageQuality == 0){
            num.setImageDrawable(getResources().getDrawable(R.drawable.ic_rand_num_512));
            abc.setImageDrawable(getResources().getDrawable(R.drawable.ic_rand_abc_512));
            pwd.setImageDrawable(getResources().getDrawable(R.drawable.ic_rand_pwd_512));
            word.setImageDrawable(getResources().getDrawable(R.drawable.ic_book_512));
            coin.setImageDrawable(getResources().getDrawable(R.drawable.ic_rand_coin_512_mat));
            dice.setImageDrawable(getResources().getDrawable(R.drawable.ic_rand_dice_512));
            name.setImageDrawable(getResources().getDrawable(R.drawable.ic_name_512));
            list.setImageDrawable(getResources().getDrawable(R.drawable.ic_list_512));
            color.setImageDrawable(getResources().getDrawable(R.drawable.ic_color_512));
        } else if (imageQuality == 1){
            num.setImageDrawable(getResources().getDrawable(R.drawable.ic_rand_num_128));
            abc.setImageDrawable(getResources().getDrawable(R.drawable.ic_rand_abc_128));
            pwd.setImageDrawable(getResources().getDrawable(R.drawable.ic_rand_pwd_128));
            word.setImageDrawable(getResources().getDrawable(R.drawable.ic_book_128));
            coin.setImageDrawable(getResources().getDrawable(R.drawable.ic_rand_coin_128_mat));
            dice.setImageDrawable(getResources().getDrawable(R.drawable.ic_rand_dice_128));
            name.setImageDrawable(getResources().getDrawable(R.drawable.ic_name_128));
            list.setImageDrawable(getResources().getDrawable(R.drawable.ic_list_128));
            color.setImageDrawable(getResources().getDrawable(R.drawable.ic_color_128));
        }

        // This runs after the quality step, so it overrides whichever drawable was chosen there.
        if (iconsOption == 0){
            num.setImageDrawable(getResources().getDrawable(R.drawable.transparent1px));
            abc.setImageDrawable(getResources().getDrawable(R.drawable.transparent1px));
            pwd.setImageDrawable(getResources().getDrawable(R.drawable.transparent1px));
            word.setImageDrawable(getResources().getDrawable(R.drawable.transparent1px));
            coin.setImageDrawable(getResources().getDrawable(R.drawable.transparent1px));
            dice.setImageDrawable(getResources().getDrawable(R.drawable.transparent1px));
            name.setImageDrawable(getResources().getDrawable(R.drawable.transparent1px));
            list.setImageDrawable(getResources().getDrawable(R.drawable.transparent1px));
            color.setImageDrawable(getResources().getDrawable(R.drawable.transparent1px));
            // The layout params are edited directly because this runs in onCreate, before the
            // first measure pass. The zero widths therefore take effect when the screen is first
            // laid out.
            num.getLayoutParams().width = 0;
            abc.getLayoutParams().width = 0;
            pwd.getLayoutParams().width = 0;
            word.getLayoutParams().width = 0;
            coin.getLayoutParams().width = 0;
            dice.getLayoutParams().width = 0;
            name.getLayoutParams().width = 0;
            list.getLayoutParams().width = 0;
            color.getLayoutParams().width = 0;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rand_gen, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The checks are separate ifs, but menu ids are distinct, so at most one branch runs.
        // Every path then defers to the superclass and returns its result.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings){
            Intent myIntent = new Intent(RandGenActivity.this, SettingsActivity.class);
            startActivity(myIntent);
        }

        if (id == R.id.action_about){
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(RandGenActivity.this,R.style.AlertDialogStyle);
            alertDialog.setIcon(R.mipmap.ic_launcher);
            alertDialog.setTitle(getString(R.string.action_about));
            // The message is built as HTML, so its bold, italic, line break and non-breaking space
            // tags are rendered through Html.fromHtml.
            alertDialog.setMessage(Html.fromHtml("<b>"+getString(R.string.about_desc_title)+"</b><br />&nbsp;&nbsp;Alex Sample<br /><br />"+getString(R.string.about_desc)+"<br /><br /><br /><i>Version: 2.2 11.07<br />(c) 2014-2015 - Example Apps</i>"));
            // The listener body is empty, so the button only dismisses the dialog.
            alertDialog.setPositiveButton(getString(R.string.close), new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
        }

        if (id == R.id.action_suggest){
            // Opens the feedback form in whichever app handles web links.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.suggestionox.com/response/FEEDBACK_FORM_ID"));
            startActivity(browserIntent);
        }

        if (id == R.id.action_share) {
            // The chooser lists every app that accepts plain text. The subject and body are passed
            // as the standard extras.
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Random Generator");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
            sharingIntent.setType("text/plain");
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.share)));
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each of the nine launch methods ignores its View argument and starts one tool screen on top
     * of this one.
     */
    public void randNumber(View v){
        Intent myIntent = new Intent(RandGenActivity.this, RandGenNumActivity.class);
        startActivity(myIntent);
    }

    public void randString(View v){
        Intent myIntent = new Intent(RandGenActivity.this, RandGenStrActivity.class);
        startActivity(myIntent);
    }

    public void randPassword(View v){
        Intent myIntent = new Intent(RandGenActivity.this, RandGenPwdActivity.class);
        startActivity(myIntent);
    }

    public void randWord(View v){
        Intent myIntent = new Intent(RandGenActivity.this, RandGenWordActivity.class);
        startActivity(myIntent);
    }

    public void randName(View v){
        Intent myIntent = new Intent(RandGenActivity.this, RandGenNameActivity.class);
        startActivity(myIntent);
    }

    public void randList(View v){
        Intent myIntent = new Intent(RandGenActivity.this, RandGenListActivity.class);
        startActivity(myIntent);
    }

    public void randColor(View v){
        Intent myIntent = new Intent(RandGenActivity.this, RandGenColorActivity.class);
        startActivity(myIntent);
    }

    public void flipCoin(View v){
        Intent myIntent = new Intent(RandGenActivity.this, RandGenCoinActivity.class);
        startActivity(myIntent);
    }

    public void flipDice(View v){
        Intent myIntent = new Intent(RandGenActivity.this, RandGenDiceActivity.class);
        startActivity(myIntent);
    }
}
