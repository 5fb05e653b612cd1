/*
 * Places nine pulsing node views in a 3x3 square whose side is size. It builds a PatternCell with
 * the same geometry for each view and passes the cell list to a PatternTrackView, which handles
 * touches and draws the lines. setParentView adds the track view first and this grid second, both
 * centered with size-by-size params. The remaining public methods forward to the track view.
 */
package com.mu.app.lock.common.widget.fog;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mu.app.lock.R;
import com.mu.app.lock.common.util2.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * The nine digit password layer, the nine nodes in a plane
 * 
 * 
 */
public class PatternGrid extends ViewGroup {
	private List<PatternCell> cells;
	private int cellSize;
	private int gap;
	private int marginX;
	private int marginY;
	private int size;
	private PatternTrackView track;
	private Context context;

	public PatternGrid(Context context) {
		super(context);

		this.size = ScreenUtils.getMinScreenSize(context);
		this.context = context;
		initLayout();
	}

	public void setNewVisibility(int visibility) {
		track.setVisibility(visibility);
		setVisibility(visibility);
	}

	public PatternGrid(Context context, int size) {
		super(context);
		this.size = size;
		this.context = context;
		initLayout();
	}

	/**
	 * Layout 
	 */
	private void initLayout() {
		// Worked example: with size 1080, gap 84 and dp_72 at 216, minBtnSize is 300 and cellSize
		// starts at 360. That is not above 600 and not below 300, so cellSize becomes 300 - 84 =
		// 216.
		cellSize = size / 3;
		gap = getResources().getDimensionPixelSize(R.dimen.dp_28);

		int minBtnSize = getResources().getDimensionPixelSize(R.dimen.dp_72)
				+ gap;

		// On very large squares the cells shrink to a fifth of the side, with gaps of 40% of a
		// cell, instead of growing with the screen.
		if (cellSize > minBtnSize * 2) {
			cellSize = size / 5;
			gap = (int) (cellSize * 0.4f);
		} else {
			// Otherwise a cell is its third minus one gap, and never wider than dp_72.
			if (minBtnSize > cellSize) {
				cellSize = cellSize - gap;
			} else {
				cellSize = minBtnSize - gap;
			}
		}
		// The margin centers three cells and two gaps. In the example above that is (1080 - 648 -
		// 168) / 2 = 132, and the same value is used vertically because the area is square.
		marginX = (size - cellSize * 3 - gap * 2) / 2;
		marginY = marginX;
		cells = new ArrayList<PatternCell>();
		createCells();
		// The track view is created after all nine cells exist, because its link map looks cells
		// up by index when it is built.
		track = new PatternTrackView(context, cells);
	}

	/**
	 * Initialize nodes and add to the layer nine digit password
	 * 
	 */
	private void createCells() {
		for (int i = 0; i < 9; i++) {
			PulseFogView view = new PulseFogView(context);
			addView(view);
			invalidate();
			int row = (i / 3);
			int col = (i % 3);
			// This matches the formula in onLayout, so the hit-test bounds of each cell line up
			// with where its view is drawn. Index i + 1 numbers the cells 1 to 9 row by row.
			int leftX = col * (cellSize + gap) + marginX;
			int topY = row * (cellSize + gap) + marginY;
			int rightX = leftX + cellSize;
			int bottomY = topY + cellSize;
			PatternCell cell = new PatternCell(leftX, rightX, topY, bottomY,
					view, i + 1);
			cells.add(cell);
		}
	}

	public void setParentView(ViewGroup parent) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
		lp.gravity = Gravity.CENTER;
		lp.bottomMargin = 0;
		this.setLayoutParams(lp);
		track.setLayoutParams(lp);
		this.setLayoutParams(lp);

		// The track view is added first, so the grid is drawn above it.
		parent.addView(track);
		parent.addView(this);
	}

	/**
	 * Adjust the layout
	 * 
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// Child i maps to row i / 3 and column i % 3, in the same order that createCells added the
		// views.
		for (int i = 0; i < getChildCount(); i++) {
			int row = i / 3;
			int col = i % 3;
			int left = col * (cellSize + gap) + marginX;
			int top = row * (cellSize + gap) + marginY;
			int right = left + cellSize;
			int bottom = top + cellSize;
			getChildAt(i).layout(left, top, right, bottom);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Children are measured with the grid's own specs; their real bounds come from
			// onLayout.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}

	}

	/**
	 * Whether you need to delay some time to draw a composite node to do
	 * reset
	 * 
	 * @param time
	 */
	public void resetAfterDelay(long time) {
		if (track != null) {
			track.resetAfter(time);
		}
	}

	/**
	 * nine digit password results for the representative notice
	 * 
	 * @param callback
	 */
	public void setResultCallback(PatternTrackView.PatternCallback callback) {
		if (track != null) {
			track.setPatternCallBack(callback);
		}

	}

	public void setHidedTrack(boolean hidden) {
		if (track != null) {
			track.setHidedTrack(hidden);
		}
	}

	public void setHidedError(boolean hidden) {
		if (track != null) {
			track.setHidedError(hidden);
		}
	}

	/**
	 * This recycles the track view's cached bitmap. Clearing the nodes and lines is done through
	 * resetAfterDelay.
	 */
	public void reset() {
		if (track != null) {
			track.release();
		}
	}
}
