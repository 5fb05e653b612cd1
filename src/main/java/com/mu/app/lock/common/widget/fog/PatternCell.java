/*
 * Holds one node of the 3x3 pattern: its pixel bounds, the center derived from them, a 1-based
 * index and the view that shows it. setState stores a state code and maps it to background
 * artwork; for the selected state it also starts the view's pulse. The hideTrack flag swaps in the
 * normal artwork, so the selection and errors stay invisible. Equality and hashing use only the
 * bounds and the view, not the state or index.
 */
package com.mu.app.lock.common.widget.fog;

import android.graphics.drawable.Drawable;
import android.os.Build;

import com.mu.app.lock.R;
import com.mu.app.lock.layer.ResourceHelper;

/**
 * Pattern's node
 * 
 * 
 */
public class PatternCell {
	/** The position of the left */
	private int leftX;
	/** The position of the right */
	private int rightX;
	/** The position of the top */
	private int topY;
	/** The position of the bottom */
	private int bottomY;
	/** The position of the center */
	private int centerX;
	private int centerY;
	/** Node state */
	private int state;
	/** Represents the picture of the node */
	private PulseFogView view;
	/** The only node mark */
	private int index;

	public PatternCell(int leftX, int rightX, int topY, int bottomY,
			PulseFogView view, int index) {
		this.leftX = leftX;
		this.rightX = rightX;
		this.topY = topY;
		this.bottomY = bottomY;
		this.view = view;
		// Integer division rounds the center down; for example, left 10 and right 15 give a
		// centerX of 12.
		this.centerX = (leftX + rightX) / 2;
		this.centerY = (topY + bottomY) / 2;
		this.index = index;
	}

	public int getLeftX() {
		return leftX;
	}

	public int getRightX() {
		return rightX;
	}

	public int getTopY() {
		return topY;
	}

	public int getBottomY() {
		return bottomY;
	}

	public int getCenterX() {
		return centerX;
	}

	public int getCenterY() {
		return centerY;
	}

	public int getState() {
		return state;
	}

	/**
	 * State 0 is normal, 1 is selected and 2 is error. Any other value is stored but changes no
	 * artwork.
	 */
	public void setState(int state, boolean hideTrack) {
		this.state = state;
		switch (state) {
		case 0: // normal
			applyBackground(R.drawable.fog_nor);
			break;
		case 1: // selected
			if (!hideTrack) {
				applyBackground(R.drawable.fog_press);
			} else {
				applyBackground(R.drawable.fog_nor);
			}
			// The pulse starts even when hideTrack shows the normal artwork, so a hidden selection
			// still animates.
			view.startPulse();
			break;
		case 2: // check error
			if (!hideTrack) {
				applyBackground(R.drawable.fog_wrong);
			} else {
				applyBackground(R.drawable.fog_nor);
			}
			break;
		}
	}

	private void applyBackground(int drawableId) {
		Drawable d = ResourceHelper.getInstance().loadDrawable(drawableId);
		// When the view is null or no drawable loads, the background is left unchanged.
		if (view !=null && d != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				view.setBackgroundDrawable(d);
			} else {
				view.setBackground(d);
			}
		}
	}

	public int getIndex() {
		return index;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + bottomY;
		result = prime * result + ((view == null) ? 0 : view.hashCode());
		result = prime * result + leftX;
		result = prime * result + rightX;
		result = prime * result + topY;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PatternCell other = (PatternCell) obj;
		if (bottomY != other.bottomY)
			return false;
		if (view == null) {
			if (other.view != null)
				return false;
		} else if (!view.equals(other.view))
			return false;
		if (leftX != other.leftX)
			return false;
		if (rightX != other.rightX)
			return false;
		if (topY != other.topY)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "Point [leftX=" + leftX + ", rightX=" + rightX + ", topY="
				+ topY + ", bottomY=" + bottomY + "]";
	}
}
