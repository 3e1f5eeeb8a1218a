/*
 * Turns a tap on a grid cell into that cell's context menu.
 */
package com.mivorio.dev295341.app532500;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a cell opens the same context menu, for the same position, as a long press.
 */
public class GridItemClickListener implements AdapterView.OnItemClickListener {
	public GridItemClickListener(final Gallery73427 gallery) {
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// showContextMenuForChild builds the menu info from this child, so the menu handler gets
		// the tapped cell's position and id.
		parent.showContextMenuForChild(view);
	}
}
