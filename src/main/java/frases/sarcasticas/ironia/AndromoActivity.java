/*
 * Runs the start-up shared by every screen. onCreate first calls the subclass's setContentView, so
 * the toolbar it looks up next must be in that layout, and it shows the up arrow only when the
 * subclass reports a reachable parent. Tapping that arrow finishes the screen instead of starting
 * the parent, so the parent must already be below it on the back stack. Subclasses answer the
 * abstract questions that steer this path.
 */
package frases.sarcasticas.ironia;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of every screen of the app. It sets the content view chosen by the screen, the toolbar
 * and the up button that leads back to the parent screen.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();

		if (isToolbarEnabled()) {
			Toolbar toolbar = findViewById(R.id.toolbar);
			// When the layout has no R.id.toolbar view, no support action bar is set here, and the
			// up arrow below then depends on any action bar the theme supplies.
			if (toolbar != null) {
				setSupportActionBar(toolbar);
			}
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null && isParentReachable()) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up button returns to the parent screen, which started this one.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Called when the ads of the screen may be loaded again. */
	public void onDelayedAdLoad() {
	}

	/** Shows the given string as the title of the screen (in the toolbar when there is one). */
	protected void setToolbarTitle(int titleResId) {
		setTitle(titleResId);
	}

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean getHandleCustomWindowColor();

	/** Returns the class names of the screens that this one can go up to. */
	public abstract String[] getParentClassNamesArray();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isParentReachable();

	protected abstract boolean isToolbarEnabled();

	/** Sets the layout of the screen. */
	protected abstract void setContentView();
}
