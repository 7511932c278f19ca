/*
 * Holds the settings screen, which loads stored theme, vibration, animation, icon and
 * image-quality choices from the "settings" preferences into its widgets. Each click handler
 * writes one choice straight back to that file. Theme changes go through Utils, which saves the
 * theme and reopens this screen. The apply button schedules this activity to relaunch and then
 * kills the process, so every screen starts again under the saved values.
 */
package net.norvobex.randgen;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

public class SettingsActivity extends ActionBarActivity {
	
	private static final String PREFS_NAME = "settings";
	
	private static final String THEME_PREFS_INT = "theme";
	private static final String VIBRATE_PREFS_INT = "vibrate";
	private static final String ANIMATIONS_PREFS_INT = "animations";
	private static final String ICONS_PREFS_INT = "main_icons";
	private static final String QUALITY_PREFS_INT = "img_quality";
	
	private RadioButton greenThRadio;
	private RadioButton blueThRadio;
	private RadioButton redThRadio;
	private RadioButton hdRadio;
	private RadioButton sdRadio;
	private RadioGroup qualityGroup;
	private ToggleButton vibrateToggle;
	private ToggleButton animationsToggle;
	private ToggleButton iconsToggle;
	
	private int vibrateState;
	private int animationsState;
	private int iconsState;
	private int imgQuality;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The theme has to be set before super.onCreate and setContentView, or the views are
		// inflated with the old style.
		Utils.onActivityCreateSetTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		
		//Theme UI
		greenThRadio = (RadioButton) findViewById(R.id.greenThemeRadio);
		blueThRadio = (RadioButton) findViewById(R.id.blueThemeRadio);
		redThRadio = (RadioButton) findViewById(R.id.redThemeRadio);
		//Quality UI
		hdRadio = (RadioButton) findViewById(R.id.hdRadio);
		sdRadio = (RadioButton) findViewById(R.id.sdRadio);
		qualityGroup = (RadioGroup) findViewById(R.id.qualGroup);
		//Toggles UI
		vibrateToggle = (ToggleButton) findViewById(R.id.vibrateToggle);
		animationsToggle = (ToggleButton) findViewById(R.id.animationsToggle);
		iconsToggle = (ToggleButton) findViewById(R.id.iconsToggle);
		
		SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		
		// These take the toggles' checked state as inflated from the layout, before the saved
		// values below are applied to the widgets.
		vibrateState = vibrateToggle.isChecked() ? 1 : 0;
		animationsState = animationsToggle.isChecked() ? 1 : 0;
		iconsState = iconsToggle.isChecked() ? 1 : 0;
		
		// Below Honeycomb, the HD choice and the animations toggle are shown but can't be changed.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			hdRadio.setEnabled(false);
			animationsToggle.setEnabled(false);
		}
		
		// A missing key returns -1 and falls to green, the same default Utils uses when it picks
		// the style.
		switch (sp.getInt(THEME_PREFS_INT, -1)) {
		case Utils.THEME_BLUE:
			blueThRadio.setChecked(true);
			break;
		case Utils.THEME_RED:
			redThRadio.setChecked(true);
			break;
		default:
			greenThRadio.setChecked(true);
			break;
		}
		
		// Only a stored 1 checks the toggle. A stored 0 or a missing key (-1) leaves it off, and
		// the next two switches follow the same rule.
		switch (sp.getInt(VIBRATE_PREFS_INT, -1)) {
		case 1:
			vibrateToggle.setChecked(true);
			break;
		default:
			vibrateToggle.setChecked(false);
			break;
		}
		
		switch (sp.getInt(ANIMATIONS_PREFS_INT, -1)) {
		case 1:
			animationsToggle.setChecked(true);
			break;
		default:
			animationsToggle.setChecked(false);
			break;
		}
		
		switch (sp.getInt(ICONS_PREFS_INT, -1)) {
		case 1:
			iconsToggle.setChecked(true);
			break;
		default:
			iconsToggle.setChecked(false);
			break;
		}
		
		// The stored value is a child index in the quality group, written by imgQuality: 1 checks
		// sdRadio, and any other value, including a missing key, checks hdRadio.
		switch (sp.getInt(QUALITY_PREFS_INT, -1)) {
		case 1:
			sdRadio.setChecked(true);
			break;
		default:
			hdRadio.setChecked(true);
			break;
		}
		
	}
	
	/**
	 * Each theme handler saves its constant and restarts this activity through
	 * Utils.changeToTheme, so onCreate runs again and picks up the new style.
	 */
	public void greenThemeClick(View v) {
		Utils.changeToTheme(this, Utils.THEME_GREEN);
	}
	
	public void blueThemeClick(View v) {
		Utils.changeToTheme(this, Utils.THEME_BLUE);
	}
	
	public void redThemeClick(View v) {
		Utils.changeToTheme(this, Utils.THEME_RED);
	}

	/**
	 * Each toggle handler stores the toggle's current checked state as 1 or 0 under its key. The
	 * value is written with commit, which saves it synchronously.
	 */
	public void vibrateOptions(View v) {
		
		vibrateState = vibrateToggle.isChecked() ? 1 : 0;
		
		SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		
		editor.putInt(VIBRATE_PREFS_INT, vibrateState);
		editor.commit();
		
	}
	
	public void disableAnimations(View v) {
		
		animationsState = animationsToggle.isChecked() ? 1 : 0;
		
		SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		
		editor.putInt(ANIMATIONS_PREFS_INT, animationsState);
		editor.commit();
		
	}
	
	public void disableIcons(View v) {
		
		iconsState = iconsToggle.isChecked() ? 1 : 0;
		
		SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		
		editor.putInt(ICONS_PREFS_INT, iconsState);
		editor.commit();
		
	}
	
	public void imgQuality(View v) {
		
		// The checked button's position among the group's children is what gets saved. For
		// example, checking the second child stores 1, which onCreate reads back as sdRadio.
		imgQuality = qualityGroup.indexOfChild(qualityGroup.findViewById(qualityGroup.getCheckedRadioButtonId()));
		
		SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		
		editor.putInt(QUALITY_PREFS_INT, imgQuality);
		editor.commit();
		
	}
	
	public void applyButton(View v) {
		
		AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	    // Schedules this activity's own intent to start again about 50 ms from now. The process
	    // can then be killed and still reopen with the saved settings.
	    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 50, PendingIntent.getActivity(getBaseContext(), 0, new Intent(getIntent()), getIntent().getFlags()));
	    android.os.Process.killProcess(android.os.Process.myPid());
		
	}

}
