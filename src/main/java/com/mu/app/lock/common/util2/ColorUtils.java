/*
 * Blends two ARGB colors channel by channel for animation frames.
 */
package com.mu.app.lock.common.util2;

import android.graphics.Color;

/**
 * 颜色操作包
 */
public class ColorUtils {

    /**
     * 根据来源颜色和目标颜色，获得渐变的颜色
     *
     * @param src      来源颜色
     * @param target   目标颜色
     * @param progress 动画进度
     * @return 动画进度到达以后的颜色
     */
    public static int interpolateColor(int src, int target, float progress) {
        // Each channel moves linearly and is truncated toward zero: red 0 to 255 at progress 0.5
        // gives 127; progress 0 gives src and 1 gives target.
        int newR = (int) (Color.red(src) + (Color.red(target) - Color.red(src)) * progress);
        int newG = (int) (Color.green(src) + (Color.green(target) - Color.green(src)) * progress);
        int newB = (int) (Color.blue(src) + (Color.blue(target) - Color.blue(src)) * progress);
        int newA = (int) (Color.alpha(src) + (Color.alpha(target) - Color.alpha(src)) * progress);

        return Color.argb(newA, newR, newG, newB);
    }
}
