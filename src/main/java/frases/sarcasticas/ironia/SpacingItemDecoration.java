/*
 * Converts a spacing in dp to pixels once, rounding, and gives every item that inset on all four
 * sides. For example, 4 dp at density 2.75 is 11 px, so adjacent items end up 22 px apart.
 */
package frases.sarcasticas.ironia;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adds the same space on every side of each item of a list or grid.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

	/** The space in pixels. */
	private final int spacing;

	public SpacingItemDecoration(Context context, float spacingDp) {
		spacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(spacing, spacing, spacing, spacing);
	}
}
