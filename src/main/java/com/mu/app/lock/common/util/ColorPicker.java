/*
 * Maps a small integer index to one of six fixed colors, and picks one of them at random.
 */
package com.mu.app.lock.common.util;

import android.graphics.Color;

import java.util.Random;

/**
 * 系统预置颜色。
 */
public class ColorPicker {
	
	public static int randomColor() {
		// nextInt(6) yields 0 to 5 with equal chance. 0 falls to the default branch, so each of
		// the six colors has a one-in-six chance.
		int index = new Random().nextInt(6); // this number just for index.
		return getColorByIndex(index);
	}
	
	/**
	 * @param index 颜色索引，1-5对应各预置颜色，其余为默认颜色
	 */
	public static int getColorByIndex(int index) {
		final int colorFirst = Color.parseColor("#62b900");
		final int colorSecond = Color.parseColor("#24AA42");
		final int colorThird = Color.parseColor("#CA9F75");
		final int colorFourth = Color.parseColor("#DB70DB");
		final int colorFifth = Color.parseColor("#01847f");
		final int colorSixth = Color.parseColor("#FF7F00");	
		
		switch (index) {
		// Any index outside 1..5, such as 0, -1 or 7, returns colorFirst.
		default: return colorFirst;
		case 1: return colorSecond;
		case 2: return colorThird;
		case 3: return colorFourth;
		case 4: return colorFifth;
		case 5: return colorSixth;
		}
	}
	
	/**
	 * 无颜色
	 */
	public static int getNoneColor() {
		return Color.TRANSPARENT;
	}
}
