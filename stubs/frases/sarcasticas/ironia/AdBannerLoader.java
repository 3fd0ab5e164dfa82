/*
 * STAND-IN for the ad service, which is not part of this project: it shows no ad and leaves the
 * ad area empty.
 */
package frases.sarcasticas.ironia;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBannerLoader {

	private AdBannerLoader() {
	}

	public static void loadBanner(Activity activity, LinearLayout adLayout) {
	}
}
