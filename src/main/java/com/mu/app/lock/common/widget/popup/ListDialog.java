package com.mu.app.lock.common.widget.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

/**
 * A dialog holding one list, placed at the top right of the screen.
 */
public class ListDialog extends Dialog {

	private final ListView listView;

	public ListDialog(Context context, int theme) {
		super(context, theme);
		listView = new ListView(context);
		setContentView(listView);
		setCanceledOnTouchOutside(true);
	}

	public ListView getListView() {
		return listView;
	}

	/** right and top are the offsets, in pixels, from the screen's top right corner. */
	public ListDialog positionTopRight(int right, int top) {
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.TOP | Gravity.RIGHT;
		params.x = right;
		params.y = top;
		window.setAttributes(params);
		return this;
	}

	/** A width of 0 or less keeps the list's own width. */
	public ListDialog positionWithWidth(int right, int top, int width) {
		positionTopRight(right, top);
		if (width > 0) {
			getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		return this;
	}
}
