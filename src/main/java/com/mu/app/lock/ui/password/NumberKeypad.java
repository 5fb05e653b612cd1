/*
 * Drives a four-digit number entry. The four NumRowLayer rows report key presses through one
 * shared TipMonitor, and each accepted digit lights the next NumberTipView and is appended to
 * input. When the fourth digit lands, the result listener receives the whole string; the buffer is
 * not cleared until reset runs. startShake plays an animation on the tip row that blocks digits
 * while it runs and clears the entry when it ends.
 */
package com.mu.app.lock.ui.password;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.mu.app.lock.R;
import com.mu.app.lock.common.widget.fog.NumRowLayer;
import com.mu.app.lock.common.widget.fog.NumberTipView;
import com.mu.app.lock.common.widget.fog.PatternTrackView;

import java.util.concurrent.atomic.AtomicBoolean;

public class NumberKeypad {
    /**
     * Matches the four cases in getTipId; at index 4 getTipId returns -1, so addDigit accepts no
     * fifth digit.
     */
    private static final int MAX_DIGITS = 4;

    private PatternTrackView.PatternCallback resultListener;
    private StringBuilder input = new StringBuilder();
    /**
     * Index of the next tip slot. removeLastDigit decrements it even when empty, so it can drop
     * below zero; onKeyValue clamps it back to 0 before adding.
     */
    private int inputIndex;
    private Animation shakeAnimation;
    /**
     * True while the shake animation runs or reset is clearing; addDigit drops keys while it is
     * set.
     */
    private AtomicBoolean locked = new AtomicBoolean();

    private Context context;
    private View container;
    private View tipContainer;
    private NumRowLayer.TipMonitor tipMonitor;

    private NumRowLayer row1, row2, row3, row4;

    /**
     * Binds the rows at once, so container must already hold the four row views and tipContainer
     * the four tip views.
     */
    public NumberKeypad(View container, View tipContainer, Context context) {
        this.container = container;
        this.context = context;
        this.tipContainer = tipContainer;
        bindRows();
    }

    public void bindRows() {
        // The monitor must exist before it is handed to the rows below.
        createTipMonitor();
        row1 = (NumRowLayer) container.findViewById(R.id.key_layer_row1);
        row2 = (NumRowLayer) container.findViewById(R.id.key_layer_row2);
        row3 = (NumRowLayer) container.findViewById(R.id.key_layer_row3);
        row4 = (NumRowLayer) container.findViewById(R.id.key_layer_row4);

        row1.setTipMontitor(tipMonitor);
        row2.setTipMontitor(tipMonitor);
        row3.setTipMontitor(tipMonitor);
        row4.setTipMontitor(tipMonitor);

        shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);
        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // 阻止快速点击
                locked.set(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                locked.set(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Unlocks and clears the entry once the shake finishes, so a rejected code is
                // wiped only after the user has seen the shake.
                locked.set(false);
                reset();
            }
        });
    }

    private void createTipMonitor() {
        tipMonitor = new NumRowLayer.TipMonitor() {
            @Override
            public void onKeyValue(int key) {
                // -1 is ignored, -2 deletes the last digit, and any other value is taken as a
                // digit. For example, keys 1, 2, -2, 3, 4, 5 give "1", "12", "1", "13", "134",
                // "1345", and the listener fires on the last key.
                if (key != -1) {
                    if (key == -2) {
                        removeLastDigit();
                    } else {
                        if (inputIndex < 0) {
                            inputIndex = 0;
                        }
                        addDigit(key);
                    }
                }
            }
        };
    }

    public void setResultListener(PatternTrackView.PatternCallback listener) {
        resultListener = listener;
    }

    /**
     * Animates the tip row; the listener set in bindRows locks input during the shake and resets
     * afterwards.
     */
    public void startShake() {
        tipContainer.startAnimation(shakeAnimation);
    }

    /**
     * Decrements first so the index points at the last filled slot. From 0 it becomes -1, getTipId
     * returns -1, and nothing is cleared or deleted.
     */
    private void removeLastDigit() {
        inputIndex -= 1;
        int id = getTipId(inputIndex);
        if (id != -1) {
            NumberTipView tip = (NumberTipView) tipContainer.findViewById(id);
            tip.setTipSelected(false);

            // delete digit
            int len = input.length();
            if (len > 0) {
                input.delete(len - 1, len);
            }
        }
    }

    /**
     * Clears every tip, the buffer and the index; locked is held true during the clear and
     * released at the end.
     */
    public void reset() {
        locked.set(true);
        for (int i = 0; i < MAX_DIGITS; i++) {
            int id = getTipId(i);
            if (id == -1) {
                return;
            }
            NumberTipView tip = (NumberTipView) tipContainer.findViewById(id);
            tip.setTipSelected(false);
        }
        input.delete(0, input.length());
        inputIndex = 0;
        locked.set(false);
    }

    /**
     * Adds one digit to the next slot. Once the index reaches MAX_DIGITS the listener is notified
     * with the full buffer; the caller must then call reset before a new code can be entered.
     */
    private void addDigit(int digit) {
        if (locked.get()) {
            return;
        }

        int id = getTipId(inputIndex);
        if (id == -1) {
            return;
        }
        inputIndex += 1;
        NumberTipView tip = (NumberTipView) tipContainer.findViewById(id);
        tip.setTipSelected(true);
        input.append(String.valueOf(digit));

        // notify
        if (inputIndex >= MAX_DIGITS) {
            if (resultListener != null) {
                resultListener.onPatternComplete(input.toString());
            }
        }
    }

    /**
     * Maps slot indexes 0 to 3 to the tip view ids; any other index yields -1, which callers treat
     * as out of range.
     */
    private int getTipId(int index) {
        int id = -1;
        switch (index) {
            case 0:
                id = R.id.number_tip1;
                break;
            case 1:
                id = R.id.number_tip2;
                break;
            case 2:
                id = R.id.number_tip3;
                break;
            case 3:
                id = R.id.number_tip4;
                break;
        }
        return id;
    }

    /**
     * Releases the four rows and drops the monitor and animation references.
     */
    public void release() {
        if (null != tipMonitor) {
            tipMonitor = null;
        }
        if (row1 != null) {
            row1.release();
        }
        if (row2 != null) {
            row2.release();
        }
        if (row3 != null) {
            row3.release();
        }
        if (row4 != null) {
            row4.release();
        }
        if (null != shakeAnimation) {
            shakeAnimation = null;
        }
    }
}
