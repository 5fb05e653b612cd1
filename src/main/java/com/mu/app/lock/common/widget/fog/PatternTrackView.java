package com.mu.app.lock.common.widget.fog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.mu.app.lock.common.util2.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Nine key password track line
 * 
 * 
 */
public class PatternTrackView extends View {
	/** List of nodes */
	private List<PatternCell> cells;
	/** A list of composite nodes */
	private List<Pair<PatternCell, PatternCell>> links;
	private boolean hideError = false;
	private boolean hideTrack = false;
	private boolean touchEnabled = true;
	/** Brush */
	private Paint paint;
	/** Cache picture */
	private Bitmap bitmap;
	private Canvas canvas;
	/** Radius around a node inside which the track is not drawn */
	private int radius;
	/** Brush Size */
	private int strokeWidth;
	/** With circle or edge interval */
	private float padding;
	/** touch point */
	private int touchX;
	private int touchY;

	/** Password string */
	private StringBuilder path;
	/** Track color */
	private int trackColor = Color.parseColor("#ffffff");
	/** Trajectory errorColor color */
	private int errorColor = Color.parseColor("#fb7125");

	/** Last node reached by the track */
	private PatternCell lastCell;
	/** Cache picture width */
	private int bitmapSize;
	/** Middle node crossed by a line between two nodes, keyed "low,high" */
	private Map<String, PatternCell> linkMap;
	/**
	 * 
	 * Password operation listener
	 * 
	 */
	public interface PatternCallback {
		/**
		 * Operation completed
		 * 
		 * @param pattern
		 */
		void onPatternComplete(String pattern);
	}

	/** Operation completes listening callback */
	private PatternCallback callback;

	public PatternTrackView(Context context, List<PatternCell> cells) {
		super(context);
		// The cache bitmap is a square whose side is the screen's shorter side, whatever size the
		// grid was given.
		bitmapSize = ScreenUtils.getMinScreenSize(context);

		paint = new Paint(Paint.FILTER_BITMAP_FLAG);

		// ARGB_4444 uses 2 bytes per pixel, half of ARGB_8888, at the cost of fewer colour levels.
		bitmap = Bitmap.createBitmap(bitmapSize, bitmapSize,
				Bitmap.Config.ARGB_4444);
		canvas = new Canvas();
		canvas.setBitmap(bitmap);
		paint.setStyle(Paint.Style.STROKE);
		strokeWidth = ScreenUtils.dpToPx(getContext(), 1.0f);
		padding = ScreenUtils.dpToPx(getContext(), 1.0f);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(trackColor);
		paint.setAntiAlias(true);
		this.cells = cells;
		links = new ArrayList<Pair<PatternCell, PatternCell>>();
		initLinks();
		path = new StringBuilder();
	}

	/**
	 * Fills the map of middle nodes between two nodes
	 * 
	 * 
	 */
	private void initLinks() {
		// Keys put the lower index first, as findLink builds them. Only pairs whose straight line
		// crosses a cell centre are listed, e.g. 1 and 9 cross 5. A pair such as 1 and 6 has no
		// middle cell.
		linkMap = new HashMap<String, PatternCell>();
		linkMap.put("1,3", findCellById(2));
		linkMap.put("1,7", findCellById(4));
		linkMap.put("1,9", findCellById(5));

		linkMap.put("2,8", findCellById(5));

		linkMap.put("3,7", findCellById(5));
		linkMap.put("3,9", findCellById(6));

		linkMap.put("4,6", findCellById(5));

		linkMap.put("7,9", findCellById(8));
	}

	private PatternCell findCellById(int id) {
		Iterator<PatternCell> it = cells.iterator();
		PatternCell cell = null;
		while (it.hasNext()) {
			cell = it.next();
			if (cell.getIndex() == id) {
				return cell;
			}
		}
		return null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, 0, 0, null);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While touchEnabled is false during a delayed reset, events are still consumed but
		// ignored.
		if (touchEnabled) {
			paint.setColor(trackColor);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				touchX = (int) event.getX();
				touchY = (int) event.getY();
				// A press outside every cell leaves lastCell null. The first cell reached on MOVE
				// then starts the pattern.
				lastCell = findCellAt(touchX, touchY);
				if (lastCell != null) {
					lastCell.setState(1, hideTrack);
					path.append(lastCell.getIndex());
				}
				invalidate();
			}
				break;
			case MotionEvent.ACTION_UP: {
				if (callback != null) {
					// The pattern is reported on every UP, and it is empty if no cell was reached.
					// path is cleared only by ResetTask, so digits build up until resetAfter runs.
					callback.onPatternComplete(path.toString());
				}
			}
				break;
			// Each move clears the cache and redraws the committed links. The line to the finger
			// is then drawn fresh, so the previous finger line does not remain.
			case MotionEvent.ACTION_MOVE: {
				// Clear the canvas, all marked track

				redrawLinks();

				// (x, y) The location of the node is not the current node,
				// and has not been made access nodes
				PatternCell curCell = findCellAt((int) event.getX(),
						(int) event.getY());
				if (lastCell == null && curCell == null) {
					break;
				} else if (lastCell == null) {
					lastCell = curCell;
					lastCell.setState(1, hideTrack);
					path.append(lastCell.getIndex());
				}
				// Only the line to the finger is drawn when over no cell, the last cell or an
				// already selected cell. A selected cell is never joined twice.
				if (curCell == null
						|| lastCell.equals(curCell)
						|| 1 == curCell.getState()) {
					drawTrackTo(event.getX(), event.getY());
				} else {
					// Draw a line flag
					drawTrackBothEnds(curCell.getCenterX(),
							curCell.getCenterY());
					curCell.setState(1, hideTrack);
					// If the node still need to draw the composite line
					PatternCell linked = findLink(lastCell, curCell);
					// A jump over a free middle cell adds that cell first. Moving from 1 to 3 with
					// 2 free appends "23" and links 1-2 and 2-3. If 2 is already selected, only
					// "3" is appended.
					if (linked == null
							|| 1 == linked.getState()) {
						Pair<PatternCell, PatternCell> link = new Pair<PatternCell, PatternCell>(
								lastCell, curCell);
						links.add(link);
						path.append(curCell.getIndex());
						lastCell = curCell;
					} else { // Need a composite node
						Pair<PatternCell, PatternCell> link = new Pair<PatternCell, PatternCell>(
								lastCell, linked);
						links.add(link);
						path.append(linked.getIndex());
						link = new Pair<PatternCell, PatternCell>(linked, curCell);
						links.add(link);
						path.append(curCell.getIndex());
						linked.setState(1, hideTrack);
						lastCell = curCell;
					}

				}
				invalidate();
			}
				break;
			}
		}

		return true;
	}

	/**
	 * From the last point to (x, y)
	 * 
	 * @param x
	 * @param y
	 */
	private void drawTrackTo(float x, float y) {
		float x0 = lastCell.getCenterX();
		float y0 = lastCell.getCenterY();
		drawSegmentClipped(x0, y0, x, y, false);
	}

	/**
	 * Points from the last one, to the (x, y)
	 * 
	 */
	private void drawTrackBothEnds(float x, float y) {
		float x0 = lastCell.getCenterX();
		float y0 = lastCell.getCenterY();
		drawSegmentClipped(x0, y0, x, y, true);
	}

	/**
	 * Draws a segment clipped at both ends
	 * 
	 */
	private void drawSegment(float x0, float y0, float x1, float y1) {
		drawSegmentClipped(x0, y0, x1, y1, true);
	}

	private void drawSegmentClipped(float x0, float y0, float x1, float y1,
			boolean clipReverse) {
		if (!hideTrack) {
			float distance = (float) Math.sqrt((x1 - x0) * (x1 - x0) + (y1 - y0)
					* (y1 - y0));

			// Ends closer than radius draw nothing. radius stays 0 unless setRadius is called.
			if (distance < radius) {
				return;
			}

			// Both ends move along the line by radius minus padding. From (0,0) to (100,0) with
			// radius 30 and padding 2, the line runs from 28 to 72.
			float radiusWidth = (radius - padding);
			float newX0 = (x1 - x0) * radiusWidth / distance + x0;
			float newY0 = (y1 - y0) * radiusWidth / distance + y0;

			// Without clipReverse the far end stays at the finger.
			if (clipReverse) {
				x1 = (x0 - x1) * radiusWidth / distance + x1;
				y1 = (y0 - y1) * radiusWidth / distance + y1;
			}

			canvas.drawLine(newX0, newY0, x1, y1, paint);
		}
	}

	/**
	 * Clears the path, links and cache, returns every cell to state 0, and only then re-enables
	 * touch.
	 */
	final class ResetTask implements Runnable {
		@Override
		public void run() {
			path = new StringBuilder();
			links.clear();
			redrawLinks();
			for (PatternCell cell : cells) {
				cell.setState(0, false);
			}
			invalidate();
			touchEnabled = true;
		}
	}

	/**
	 * Whether there is an extended lock after the marker lines are deleted
	 * and the node status reset
	 * 
	 * @param mills
	 */
	public void resetAfter(long mills) {
		// A positive delay shows the links in the error state and blocks input until the reset
		// runs. With zero the reset is still posted, but no error is drawn.
		if (mills > 0) {
			touchEnabled = false;
			redrawWithState();
		}
		new Handler().postDelayed(new ResetTask(), mills);
	}

	/**
	 * Check the (x, y) corresponding to a node
	 * 
	 */
	private PatternCell findCellAt(int x, int y) {
		Iterator<PatternCell> it = cells.iterator();
		PatternCell cell = null;
		while (it.hasNext()) {
			cell = it.next();
			// Right and bottom edges are exclusive.
			if (x >= cell.getLeftX() && x < cell.getRightX()) {
				if (y >= cell.getTopY() && y < cell.getBottomY()) {
					return cell;
				}
			}
		}
		return null;
	}

	private PatternCell findLink(PatternCell from, PatternCell to) {
		int fromIndex = from.getIndex();

		int toIndex = to.getIndex();

		// The lower index comes first, matching initLinks, so 3 to 1 finds the same entry as 1 to
		// 3.
		String key = fromIndex < toIndex ? (fromIndex + "," + toIndex) : (toIndex + "," + fromIndex);
		return linkMap.get(key);
	}

	private void redrawLinks() {
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		for (Pair<PatternCell, PatternCell> link : links) {
			drawSegment(link.first.getCenterX(), link.first.getCenterY(),
					link.second.getCenterX(), link.second.getCenterY());
		}
	}

	private void redrawWithState() {
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		if (!hideError) {
			paint.setColor(errorColor);
		}

		// When hideError is set, cells keep the normal image and the line keeps its current
		// colour. Otherwise hideTrack decides whether the error image shows.
		boolean hideImage = hideError ? hideError : hideTrack;
		for (Pair<PatternCell, PatternCell> link : links) {
			link.first.setState(2, hideImage);
			link.second.setState(2, hideImage);
			drawSegment(link.first.getCenterX(), link.first.getCenterY(),
					link.second.getCenterX(), link.second.getCenterY());
		}
		// A one-cell pattern has no links, so that cell is marked in error on its own.
		if (links.size() < 1 && lastCell != null) {
			lastCell.setState(2, hideImage);
			drawTrackBothEnds(lastCell.getCenterX(), lastCell.getCenterY());
		}
		invalidate();
	}

	/**
	 * Sets the callback operation of the nine digit
	 * 
	 * @param callback
	 */
	public void setPatternCallBack(PatternCallback callback) {
		this.callback = callback;
	}

	public void setHidedTrack(boolean hidden) {
		hideTrack = hidden;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public void setHidedError(boolean hidden) {
		hideError = hidden;
	}

	/**
	 * Recycle Resource 
	 */
	public void release() {
		// After release, onDraw draws nothing because bitmap is null.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
