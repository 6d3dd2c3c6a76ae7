/*
 * Decides whether a list view has more content than it shows, for callers deciding on scrolling.
 * Only linear and grid layout managers are handled; any other manager raises an exception. The
 * check needs only the last visible position, the adapter's item count and the last child's bottom
 * edge.
 */
package com.cyvevex.materialdialogs.util;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvevex.materialdialogs.MaterialDialog;

public class RecyclerUtil {
	public static boolean canRecyclerViewScroll(View view) {
		RecyclerView rv = (RecyclerView) view;
		final RecyclerView.LayoutManager lm = rv.getLayoutManager();
		final int count = rv.getAdapter().getItemCount();
		int lastVisible;
		if (lm instanceof LinearLayoutManager) {
			LinearLayoutManager llm = (LinearLayoutManager) lm;
			lastVisible = llm.findLastVisibleItemPosition();
		} else if (lm instanceof GridLayoutManager) {
			GridLayoutManager glm = (GridLayoutManager) lm;
			lastVisible = glm.findLastVisibleItemPosition();
		} else {
			throw new MaterialDialog.NotImplementedException("Material Dialogs currently only supports LinearLayoutManager and GridLayoutManager. Please report any new layout managers.");
		}
		// No visible item (-1) gives false. Otherwise it is true when the last item is not yet
		// visible, or when it is visible but its bottom passes the padded bottom edge. Example: 10
		// items, last visible 9, bottom 520, height 500, padding 0, so the result is true.
		return lastVisible != -1 && ((lastVisible != count - 1) || rv.getChildAt(rv.getChildCount() - 1).getBottom() > rv.getHeight() - rv.getPaddingBottom());
	}

	public static boolean isRecyclerView(View view) {
		return view instanceof RecyclerView;
	}
}
