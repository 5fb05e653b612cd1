/*
 * Builds one row of a 3 by 4 number keypad; the layer's view id picks the row, and so the three
 * key ids and values it creates. Sizing runs once at construction from the layer width. Three keys
 * are then laid out left to right, each with an image and the shared click callback. A key click
 * maps the layer row and the key's column to a number and passes it to the TipMonitor, if one is
 * set. release drops the listener and every key's callback.
 */
package com.mu.app.lock.common.widget.fog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mu.app.lock.common.util2.KeypadDrawables;
import com.mu.app.lock.common.util2.ScreenUtils;
import com.mu.app.lock.layer.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class NumRowLayer extends RelativeLayout {

	public interface TipMonitor {
		void onKeyValue(int number);
	}

	private static int[][] keyIds = new int[][]{
			{com.mu.app.lock.R.id.knumber_1, com.mu.app.lock.R.id.knumber_2, com.mu.app.lock.R.id.knumber_3},
			{com.mu.app.lock.R.id.knumber_4, com.mu.app.lock.R.id.knumber_5, com.mu.app.lock.R.id.knumber_6},
			{com.mu.app.lock.R.id.knumber_7, com.mu.app.lock.R.id.knumber_8, com.mu.app.lock.R.id.knumber_9},
			{com.mu.app.lock.R.id.knumber_11, com.mu.app.lock.R.id.knumber_0, com.mu.app.lock.R.id.knumber_12}
	};
	/**
	 * The bottom-row corners map to -1 and -2, apart from the digits 0 to 9.
	 */
	private static int[][] keyValues = new int[][]{
			{1, 2, 3},
			{4, 5, 6},
			{7, 8, 9},
			{-1, 0, -2}
	};

	private List<NumKeyView> keys;
	private NumKeyView.NumClickListener keyCallback;
	private TipMonitor tipListener;
	private int layerWidth;
	private int keySize;
	private int keySpacing;
	private int rowGap;

	public NumRowLayer(Context context, int id, int width) {
		super(context);
		setId(id);
		this.layerWidth = width;
		initSize();
	}

	public NumRowLayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		layerWidth = ScreenUtils.getScreenWidth(getContext());
		initSize();
	}

	public NumRowLayer(Context context, AttributeSet attrs) {
		this(context, attrs, 1);
	}

    private void initSize() {
		final int columnsWidth = layerWidth / 3;
		keySize = getResources().getDimensionPixelSize(com.mu.app.lock.R.dimen.dp_72);
		keySpacing = getResources().getDimensionPixelSize(com.mu.app.lock.R.dimen.dp_28);
		// When two key-plus-gap units fit in a third of the width, keys grow to a fifth of the
		// width with gaps of 60 percent. Three keys and two gaps then use 4.4 fifths; a width of
		// 2000 gives 400 px keys and 240 px gaps. When one unit overflows a third, the key shrinks
		// to fit beside its gap.
		if ((keySize + keySpacing) * 2 < columnsWidth) {
			keySize = layerWidth / 5;
			keySpacing = (int) (keySize * 0.6f);
		} else if (keySize + keySpacing > columnsWidth) {
			keySize = columnsWidth - keySpacing;
		}
		rowGap = (int) (keySize * 0.1f);
		// Must run before keys are added, since addKey hands each key the current keyCallback.
		initCallback();
		keys = new ArrayList<>();
		int count = 3;
		for (int i = 0; i < count; ++i) {
			int row = getRow();
			// A layer whose id matches none of the four row ids gets no keys.
			if (row >= 0) {
				addKey(row, i);
			}
		}
	}

	private void initCallback() {
		keyCallback = new NumKeyView.NumClickListener() {
			@Override
			public void onNumClick(int keyId) {
				int row = getRow();
				int col = KeypadDrawables.getColumnIndex(keyId);
				if (tipListener != null) {
					int value = keyValue(row, col);
					tipListener.onKeyValue(value);
				}
			}
		};
	}

	public void setTipMontitor(TipMonitor listener) {
		tipListener = listener;
	}

	private int getRow() {
		int id = getId();
		if (id == com.mu.app.lock.R.id.key_layer_row1) {
			return 0;
		} else if (id == com.mu.app.lock.R.id.key_layer_row2) {
			return 1;
		} else if (id == com.mu.app.lock.R.id.key_layer_row3) {
			return 2;
		} else if (id == com.mu.app.lock.R.id.key_layer_row4) {
			return 3;
		}
		return -1;
	}

	private void addKey(int row, int col) {
		int keyId = keyId(row, col);
		NumKeyView key = new NumKeyView(getContext());
		key.setId(keyId);
		RelativeLayout.LayoutParams layoutParams = new LayoutParams(keySize, keySize);
		if (row > 0) {
			layoutParams.topMargin = rowGap;
		}
		if (col > 0) {
			layoutParams.leftMargin = keySpacing;
			layoutParams.addRule(RelativeLayout.RIGHT_OF, keyId(row, col - 1));
		}
		if (row == 3 && col == 0) { // The bottom-left key is not shown
			// An INVISIBLE view still takes part in layout, so the 0 key keeps its middle
			// position.
			key.setVisibility(View.INVISIBLE);
		}
		addView(key, layoutParams);
		key.setNumClickCallBack(keyCallback);
		int drawableId = KeypadDrawables.getNormalDrawable(keyId);
		if (drawableId > 0) {
			setKeyImage(key, drawableId);
		}
		keys.add(key);
	}

    private void setKeyImage(ImageView view, int resId){
    	Drawable drawable = ResourceHelper.getInstance().loadDrawable(resId);
        if(drawable != null){
	        // The cast requires the loaded drawable to be a BitmapDrawable.
	        view.setImageBitmap(((BitmapDrawable) drawable).getBitmap());
        }
    }

	private int keyId(int row, int col) {
		int id = -1;
		// A row of 4 or more or a column of 3 or more yields -1 instead of an id.
		if (row < 4 && col < 3) {
			id = keyIds[row][col];
		}
		return id;
	}

	private int keyValue(int row, int col) {
		int value = -1;
		if (row < 4 && col < 3) {
			value = keyValues[row][col];
		}
		return value;
	}

    public void release() {
    	if(tipListener != null) {
    		tipListener = null;
    	}
    	if(keyCallback != null) {
    		keyCallback = null;
    	}
    	releaseKeys();
	}

	private void releaseKeys() {
		int size = keys.size();
		for (int i = 0; i < size; i++) {
			NumKeyView key = keys.get(i);
			key.clearCallback();
		}
		keys.clear();
	}

}
