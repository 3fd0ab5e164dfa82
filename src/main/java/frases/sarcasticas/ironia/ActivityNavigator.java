/*
 * Gives the app one static way to start a screen from an activity with a ready-made intent; the
 * class cannot be instantiated.
 */
package frases.sarcasticas.ironia;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the screens of the app.
 */
public final class ActivityNavigator {

	private ActivityNavigator() {
	}

	public static void launch(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
