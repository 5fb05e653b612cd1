package com.mu.app.lock.common.widget.fog;

import android.content.Context;
import android.widget.RelativeLayout;

import com.mu.app.lock.R;
import com.mu.app.lock.common.util2.ScreenUtils;

/**
 * Numeric keypad made of stacked rows
 * 
 * 
 */
public class NumKeyboardLayout extends RelativeLayout {
	private int size;

	public NumKeyboardLayout(Context context) {
		super(context);
		size = ScreenUtils.getMinScreenSize(context);
		initRows();
	}

	public NumKeyboardLayout(Context context, int size) {
		super(context);
		this.size = size;
		initRows();
	}

	/**
	 * Adds the keypad rows
	 * 
	 */
	private void initRows() {
		// Each row after the first is placed BELOW the previous row's id. A row must get its id
		// before the next row is added.
		for (int i = 0; i < 4; i++) {
			int id = getRowId(i);
			if (id > 0) {
				NumRowLayer layer = new NumRowLayer(getContext(), id, size);
				layer.setId(id);
				// For i = 0, getRowId(-1) returns 0, but alignBottom is false, so the first row is
				// only centred horizontally.
				addView(layer, buildRowParams(getRowId(i - 1), i > 0));
			}

		}
	}

	/**
	 * Set the layout parameters
	 * 
	 * @param aboveRowId the id of the row above
	 * @param alignBottom whether to place the row below the row above
	 * @return layout parameters
	 */
	private LayoutParams buildRowParams(int aboveRowId, boolean alignBottom) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		if (alignBottom) {
			params.addRule(RelativeLayout.BELOW, aboveRowId);
		}
		return params;
	}

	private int getRowId(int index) {
		switch (index) {
		case 0:
			return R.id.key_layer_row1;
		case 1:
			return R.id.key_layer_row2;
		case 2:
			return R.id.key_layer_row3;
		case 3:
			return R.id.key_layer_row4;
		default:
			break;
		}
		// Indexes outside 0 to 3 give 0, which initRows skips.
		return 0;
	}
}
