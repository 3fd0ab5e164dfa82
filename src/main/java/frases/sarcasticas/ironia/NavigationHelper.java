/*
 * Decides up-navigation by trying to load each listed parent class with Class.forName. The first
 * class that loads returns true, and an empty array or no loadable class returns false.
 */
package frases.sarcasticas.ironia;

/**
 * Tells whether a screen has a parent screen to go up to.
 */
public class NavigationHelper {

	/**
	 * Returns true when one of the parent classes of the screen exists in the app.
	 * @param activity The screen.
	 * @param navigationStyle The navigation style of the app; in every style a screen with
	 * a parent can go up to it.
	 */
	public boolean isReachable(AndromoActivity activity, String navigationStyle) {
		for (String className : activity.getParentClassNamesArray()) {
			try {
				// A name that fails to load throws ClassNotFoundException, which is swallowed, and
				// the loop tries the next name.
				Class.forName(className);
				return true;
			} catch (ClassNotFoundException e) {
			}
		}
		return false;
	}
}
