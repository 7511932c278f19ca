/*
 * Shows a random color swatch with its hex and channel text, lets the user step back to the color
 * shown before the latest draw, and can share the swatch as a JPEG. Tapping the swatch or calling
 * randWord runs randColor. randColor first saves the current randomColor to the "last"
 * preferences, then draws a new color from the radio and alpha choices. back reads that saved
 * value and rebuilds the swatch and text from it. share runs takeScreenshot, then saveBitmap, then
 * sends the written file along with the text; randomColor, hex and shareFile carry state between
 * these calls.
 */
package net.norvobex.randgen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

public class RandGenColorActivity extends AppCompatActivity {

    private static final String PREFS_NAME = "last";
    private static final String LAST_COLOR = "color";

    /**
     * Packed ARGB color now on the swatch. It starts at 0, and it is the value randColor saves
     * before replacing it.
     */
    private int randomColor;
    private String hex;
    private RadioButton checkRGB, checkGray;
    private TextView colorText;
    private CheckBox checkAlpha;
    private ImageView imageColor;
    /**
     * Set by saveBitmap and read by share, so share must call saveBitmap before it builds the
     * stream.
     */
    private File shareFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.onActivityCreateSetTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rand_gen_color);

        imageColor = (ImageView) findViewById(R.id.imageView9);
        checkRGB = (RadioButton) findViewById(R.id.RGB);
        checkGray = (RadioButton) findViewById(R.id.Gray);
        colorText = (TextView) findViewById(R.id.textView8);
        checkAlpha = (CheckBox) findViewById(R.id.checkAlpha);

        // A tap on the swatch itself draws a new color, the same as the randWord handler.
        imageColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                randColor();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rand_gen_color, menu);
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

    @Override
    public void onResume() {
        super.onResume();
        // Repaints the swatch from randomColor on each return. Before any draw that value is 0,
        // which has alpha 0.
        imageColor.setBackgroundColor(randomColor);
    }

    /**
     * Takes a View so it can serve as a click handler. It only delegates to randColor.
     */
    public void randWord(View v) {
        randColor();
    }

    public void back(View v) {
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // The key is first written by randColor, so back can only show a color after at least one
        // draw in this app's storage.
        if(!sp.contains(LAST_COLOR)){
            Toast.makeText(getApplicationContext(), getString(R.string.error ), Toast.LENGTH_SHORT).show();
        } else {
            // The -1 default is not reached, because the key's presence was checked just above.
            int color = sp.getInt(LAST_COLOR, -1);
            imageColor.setBackgroundColor(color);

            // The alpha box as it stands now picks the format. Ticked keeps the stored alpha;
            // unticked rebuilds with Color.rgb, which forces alpha to 255.
            if (checkAlpha.isChecked()) {

                int r = Color.red(color);
                int g = Color.green(color);
                int b = Color.blue(color);
                int a = Color.alpha(color);

                randomColor = Color.argb(a, r, g, b);

                // With the full 32-bit mask, %08X prints eight digits, alpha first, for example
                // #80FF0000 for ARGB(128, 255, 0, 0) and #00FF0000 for alpha 0.
                hex = String.format("#%08X", (0xFFFFFFFF & randomColor));
                colorText.setText(hex + " - " + "ARGB" + "(" + a + ", " + r + ", " + g + ", " + b + ")");
            }else {
                int r = Color.red(color);
                int g = Color.green(color);
                int b = Color.blue(color);

                randomColor = Color.rgb(r, g, b);
                // The swatch was painted with the stored color above. This repaints it opaque so
                // it matches the RGB text.
                imageColor.setBackgroundColor(randomColor);

                // Masking with 0xFFFFFF keeps only the red, green and blue bytes, so RGB(255, 128,
                // 0) formats as #FF8000.
                hex = String.format("#%06X", (0xFFFFFF & randomColor));
                colorText.setText(hex + " - " + "RGB" + "(" + r + ", " + g + ", " + b + ")");
            }
        }
    }

    public Bitmap takeScreenshot() {
        View swatch = findViewById(R.id.imageView9);
        swatch.setDrawingCacheEnabled(true);
        // createBitmap copies the cached image, so the copy stays valid after the cache is
        // switched off on the next line.
        Bitmap b = Bitmap.createBitmap(swatch.getDrawingCache());
        swatch.setDrawingCacheEnabled(false);
        return b;
    }

    public void saveBitmap(Bitmap bitmap) {
        shareFile = new File(Environment.getExternalStorageDirectory() + "/Random Generator/screen.jpg");
        // mkdirs creates the app folder when missing and its result is not checked. A failure
        // there shows up as an IOException from the stream below.
        shareFile.getParentFile().mkdirs();
        try
        {
            FileOutputStream fos = new FileOutputStream(shareFile);
            // Quality 100 is the highest JPEG setting. A failed write is only logged, and
            // shareFile keeps the path it was given.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        }
        catch ( IOException e )
        {
            e.printStackTrace();
            Log.e("RandGen",e.getMessage(),e);
        }
    }

    public void share(View v) {
        Bitmap bitmap = takeScreenshot();
        saveBitmap(bitmap);

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Random Generator");
        // The text is the hex and channel line shown under the swatch, followed by the app's own
        // string.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, colorText.getText() + "\n" + getString(R.string.generated_with));
        sharingIntent.setType("text/plain");
        // The stream points at the file saveBitmap just wrote, in the app folder it creates when
        // missing. If that write still failed, it names a file that is missing or stale.
        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + shareFile));
        // This second setType replaces text/plain, so the chooser is asked for targets that accept
        // JPEG images.
        sharingIntent.setType("image/jpeg");
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share)));
    }

    public void randColor() {
        // Saving the old value before drawing is what lets back go one step. Only one step is
        // kept, because each draw overwrites the key.
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(LAST_COLOR, randomColor);
        editor.apply();

        // Each channel comes from nextInt(256), a value from 0 to 255.
        SecureRandom rand = new SecureRandom();

        if (checkRGB.isChecked()) {
            if (checkAlpha.isChecked()) {

                int r = rand.nextInt(256);
                int g = rand.nextInt(256);
                int b = rand.nextInt(256);
                int a = rand.nextInt(256);

                randomColor = Color.argb(a, r, g, b);

                hex = String.format("#%08X", (0xFFFFFFFF & randomColor));
                colorText.setText(hex + " - " + "ARGB" + "(" + a + ", " + r + ", " + g + ", " + b + ")");
            }else {
                int r = rand.nextInt(256);
                int g = rand.nextInt(256);
                int b = rand.nextInt(256);

                randomColor = Color.rgb(r, g, b);

                hex = String.format("#%06X", (0xFFFFFF & randomColor));
                colorText.setText(hex + " - " + "RGB" + "(" + r + ", " + g + ", " + b + ")");
            }
        }

        // The two radio checks are separate ifs. With neither checked, randomColor stays as it was
        // and the swatch is repainted with it.
        if (checkGray.isChecked()) {
            if (checkAlpha.isChecked()) {

                int grayColor = rand.nextInt(256);
                int a = rand.nextInt(256);

                // Gray uses one value for all three channels, so 200 gives RGB(200, 200, 200) and
                // #C8C8C8 without alpha.
                randomColor = Color.argb(a, grayColor, grayColor, grayColor);

                hex = String.format("#%08X", (0xFFFFFFFF & randomColor));
                colorText.setText(hex + " - " + "ARGB" + "(" + a + ", " + grayColor + ", " + grayColor + ", " + grayColor + ")");
            }else  {
                int grayColor = rand.nextInt(256);

                randomColor = Color.rgb(grayColor, grayColor, grayColor);

                hex = String.format("#%06X", (0xFFFFFF & randomColor));
                colorText.setText(hex + " - " + "RGB" + "(" + grayColor + ", " + grayColor + ", " + grayColor + ")");
            }
        }

        // Both the swatch tap and the randWord handler end here, so the swatch always matches the
        // text just set.
        imageColor.setBackgroundColor(randomColor);
    }
}
