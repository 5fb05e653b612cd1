/*
 * Maps keypad key view ids to drawable resources and to grid columns; the ids are knumber_0 to
 * knumber_9 plus knumber_12, which uses the del drawables. getNormalDrawable returns the same
 * num_nor drawables as getKeyDrawable with isDown false, and isDown true selects the num_bg
 * variants. An unknown id yields 0 from the drawable lookups and -1 from the column lookup.
 */
package com.mu.app.lock.common.util2;

import com.mu.app.lock.R;

public class KeypadDrawables {

	public static int getNormalDrawable(int keyId) {
		if (keyId == R.id.knumber_0) {
			return R.drawable.num_nor_0;
		} else if (keyId == R.id.knumber_1) {
			return R.drawable.num_nor_1;
		} else if (keyId == R.id.knumber_2) {
			return R.drawable.num_nor_2;
		} else if (keyId == R.id.knumber_3) {
			return R.drawable.num_nor_3;
		} else if (keyId == R.id.knumber_4) {
			return R.drawable.num_nor_4;
		} else if (keyId == R.id.knumber_5) {
			return R.drawable.num_nor_5;
		} else if (keyId == R.id.knumber_6) {
			return R.drawable.num_nor_6;
		} else if (keyId == R.id.knumber_7) {
			return R.drawable.num_nor_7;
		} else if (keyId == R.id.knumber_8) {
			return R.drawable.num_nor_8;
		} else if (keyId == R.id.knumber_9) {
			return R.drawable.num_nor_9;
		} else if (keyId == R.id.knumber_12) {
			return R.drawable.num_nor_del;
		}

		// 0 is not a valid resource id, so callers can test for it when a key is not recognised.
		return 0;
	}

	/**
	 * Gives the key's column in a grid three keys wide. Keys 1, 4 and 7 are in column 0; keys 0,
	 * 2, 5 and 8 are in column 1; keys 3, 6, 9 and knumber_12 are in column 2.
	 */
	public static int getColumnIndex(int keyId) {
		if (keyId == R.id.knumber_1 || keyId == R.id.knumber_4
				|| keyId == R.id.knumber_7) {
			return 0;
		} else if (keyId == R.id.knumber_0 || keyId == R.id.knumber_2
				|| keyId == R.id.knumber_5 || keyId == R.id.knumber_8) {
			return 1;
		} else if (keyId == R.id.knumber_3 || keyId == R.id.knumber_6
				|| keyId == R.id.knumber_9 || keyId == R.id.knumber_12) {
			return 2;
		}

		return -1;
	}

	public static int getKeyDrawable(int keyId, boolean isDown) {
		// A switch on R.id values needs them to be compile-time constants. That holds in an
		// application module but not in a library module.
		switch (keyId) {
		case R.id.knumber_0:
			return (isDown ? R.drawable.num_bg_0 : R.drawable.num_nor_0);
		case R.id.knumber_1:
			return (isDown ? R.drawable.num_bg_1 : R.drawable.num_nor_1);
		case R.id.knumber_2:
			return (isDown ? R.drawable.num_bg_2 : R.drawable.num_nor_2);
		case R.id.knumber_3:
			return (isDown ? R.drawable.num_bg_3 : R.drawable.num_nor_3);
		case R.id.knumber_4:
			return (isDown ? R.drawable.num_bg_4 : R.drawable.num_nor_4);
		case R.id.knumber_5:
			return (isDown ? R.drawable.num_bg_5 : R.drawable.num_nor_5);
		case R.id.knumber_6:
			return (isDown ? R.drawable.num_bg_6 : R.drawable.num_nor_6);
		case R.id.knumber_7:
			return (isDown ? R.drawable.num_bg_7 : R.drawable.num_nor_7);
		case R.id.knumber_8:
			return (isDown ? R.drawable.num_bg_8 : R.drawable.num_nor_8);
		case R.id.knumber_9:
			return (isDown ? R.drawable.num_bg_9 : R.drawable.num_nor_9);
		case R.id.knumber_12:
			return (isDown ? R.drawable.num_bg_del : R.drawable.num_nor_del);
		default:
			return 0;
		}
	}
}
