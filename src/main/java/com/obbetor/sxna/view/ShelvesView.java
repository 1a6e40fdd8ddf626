package com.obbetor.sxna.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.GridView;

import com.obbetor.sxna.R;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

/**
 * Pull-to-refresh book shelves: the refreshable view is a 3-column Grid that paints a shelf
 * under each row (BookAdapter sizes each cell at a third of this view).
 */
public class ShelvesView extends PullToRefreshAdapterViewBase<GridView> {

	public ShelvesView(Context context) {
		super(context);
	}

	public ShelvesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		Grid grid = new Grid(context, attrs);
		// Grid.onDraw needs the shelf bitmap before its first draw.
		grid.mShelfBackground = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.shelf_placeholder);
		grid.setNumColumns(3);
		// attrs also carry this view's own id; the inner grid gets another one.
		grid.setId(android.R.id.list);
		return grid;
	}
}
