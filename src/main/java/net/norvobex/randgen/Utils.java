/*
 * Saves the chosen theme in the "settings" preferences and applies it to an activity.
 * changeToTheme commits the value before it finishes the activity and starts a new one of the same
 * class. That new instance reads the value back through onActivityCreateSetTheme, which must run
 * before the content view is inflated.
 */
package net.norvobex.randgen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

public class Utils {

	private static final String PREFS_NAME = "settings";
	
	private static final String THEME_PREFS_INT = "theme";
	
	public static final int THEME_GREEN = 0;
	public static final int THEME_RED = 1;
	public static final int THEME_BLUE = 2;
	
	public static void changeToTheme(Activity activity, int theme) {

		SharedPreferences sp = activity.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		
		editor.putInt(THEME_PREFS_INT, theme);
		// The commit must complete before the restart, so the new instance reads the new theme.
		editor.commit();
		activity.finish();
		activity.startActivity(new Intent(activity, activity.getClass()));
	}
	
	public static void onActivityCreateSetTheme(Activity activity) {
		SharedPreferences sp = activity.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);

		// THEME_GREEN (0) has no case of its own. It and a missing key (-1) both fall to the green
		// style.
		switch (sp.getInt(THEME_PREFS_INT, -1)) {
		case THEME_RED:
			activity.setTheme(R.style.redTheme);
			break;
		case THEME_BLUE:
			activity.setTheme(R.style.blueTheme);
			break;
		default:
			activity.setTheme(R.style.greenTheme);
			break;
		}
	}
	
}
