package frases.sarcasticas.ironia;

/**
 * Receives the taps on the photos of a gallery.
 */
public interface PhotoClickListener {

	/** Opens the detail screen of the photo at this position. */
	void openPhotoDetail(int selectedIndex);
}
