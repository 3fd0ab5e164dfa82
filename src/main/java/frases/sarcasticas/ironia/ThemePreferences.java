/*
 * Reads the int stored under "theme_id" in the default shared preferences and falls back to the
 * manifest's application theme when the key is absent; nothing here writes that key.
 */
package frases.sarcasticas.ironia;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the theme chosen for the app.
 */
public final class ThemePreferences {

	private ThemePreferences() {
	}

	/** Returns the saved theme, or the theme of the app when none was saved. */
	public static int getThemeId(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getInt("theme_id", context.getApplicationInfo().theme);
	}
}
