/*
 * Implements PasswordInputView over an inflated root view. It finds the text and layer views,
 * builds a PatternGrid and a NumKeyboardLayout inside the key layer, and a NumberKeypad over that
 * layer and the tip row. All of these go to a PasswordController, which calls back into this class
 * for text and mode changes. setPasswordMode chooses which input is visible, getPasswordMode reads
 * it back from view visibility, and onComplete is forwarded to the caller's ActionListener.
 */
package com.mu.app.lock.ui.password;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mu.app.lock.R;
import com.mu.app.lock.common.util.AppPrefs;
import com.mu.app.lock.common.util2.ScreenUtils;
import com.mu.app.lock.common.widget.GradientTextView;
import com.mu.app.lock.common.widget.fog.NumKeyboardLayout;
import com.mu.app.lock.common.widget.fog.PatternGrid;
import com.mu.app.lock.screen.base.ActionListener;
import com.mu.app.lock.ui.contract.password.PasswordInputView;

public class PasswordLayout implements PasswordInputView{
	private Context context;
	/**
	 * Passed to the controller; 1 and 3 also change which texts and gradient visibility appear
	 * here.
	 */
	private int mode;
    private int pwsModel;
	
	private ActionListener callback;
	private View rootView;
    private FrameLayout keyLayer;
    private View tipView;
    private View hintLayer;
    private TextView hintView;
    private TextView descriptionView;
    private View gradientLayer;
    private GradientTextView resettingView;

	private PasswordController controller;

	private PatternGrid patternGrid;
    private View keyboard;

    public PasswordLayout(View rootView, Context context, int mode, int pwsModel, ActionListener callback){
		this.context = context;
		this.rootView = rootView;
		this.mode = mode;
        // pwsModel 0 means the lock type stored in AppPrefs.
        this.pwsModel = pwsModel == 0 ? AppPrefs.getPwsModel() : pwsModel;
		this.callback = callback;

		initViews();
	}

	private void initViews(){
		keyLayer = (FrameLayout)rootView.findViewById(R.id.pws_key_layer);
        tipView = rootView.findViewById(R.id.pws_tip);
        hintLayer = rootView.findViewById(R.id.pws_hint_layer);
        hintView = (TextView)rootView.findViewById(R.id.pws_hint);
        descriptionView = (TextView)rootView.findViewById(R.id.pws_des);
        gradientLayer = rootView.findViewById(R.id.pws_gradient_layer);
        resettingView = (GradientTextView)rootView.findViewById(R.id.pws_ressting);

        // Hidden at first; setPasswordMode at the end of initViews shows it when number entry is
        // chosen.
        tipView.setVisibility(View.GONE);

        initFog();

        initCircle();

        // NumberKeypad looks up its four rows under keyLayer when constructed, so they must be
        // present by now; initCircle has just added the keyboard to it.
        NumberKeypad keypad = new NumberKeypad(keyLayer, tipView, context);

		// The controller constructor already calls showHint, showDescription and showResetting, so
		// the text views must be found before this line.
		controller = new PasswordController(context, this, keypad, mode, pwsModel);

        controller.bindFog(patternGrid);
        gradientLayer = rootView.findViewById(R.id.pws_gradient_layer);
        controller.bindClick(gradientLayer);

		// Runs last, so in mode 1 its texts replace the step texts the controller has just set.
		setPasswordMode(pwsModel);
	}

    private void initFog(){
        int minSize;
        int initSize = ScreenUtils.dpToPx(context, 82);
        int offset = ScreenUtils.dpToPx(context, 36);
        // The grid side is the result for 82dp minus 36dp; initCircle computes the same value, so
        // both inputs fill the same square.
        minSize = ScreenUtils.getMinSizeWithOffset(context, initSize);

        int mapSize = minSize - offset;

        patternGrid = new PatternGrid(context, mapSize);
        patternGrid.setParentView(keyLayer);
        patternGrid.setHidedError(true);
    }

    private void initCircle(){
        int minSize = ScreenUtils.dpToPx(context, 82);
        int offset = ScreenUtils.dpToPx(context, 36);
        minSize = ScreenUtils.getMinSizeWithOffset(context, minSize);

        int mapSize = minSize - offset;

        // Centers the keyboard as a mapSize square within keyLayer.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mapSize, mapSize);
        params.gravity = Gravity.CENTER;

        keyboard = new NumKeyboardLayout(context, mapSize);
        keyboard.setLayoutParams(params);

        keyLayer.addView(keyboard);
    }

	@Override
	public void showHint(String hint) {
		if(hintView!=null){
			hintView.setText(hint);
		}
	}

	@Override
	public void showDescription(String description) {
		if(descriptionView!=null){
			descriptionView.setText(description);
		}
	}

	@Override
	public void showResetting(String description) {
		if(resettingView!=null){
			resettingView.setText(description);
            // In mode 3 the gradient, which is also the bindClick target, appears only when the
            // text equals pws_resetting, which updateTip sends at step 2. In other modes it always
            // shows.
            if(mode==3 && !context.getResources().getString(R.string.pws_resetting).equals(description)){
                setGradientVisible(false);
            }else{
                setGradientVisible(true);
            }
		}
	}
	
	@Override
	public void setPasswordMode(int passwordMode) {
        boolean showFog = false;
        boolean showNum = false;
        // 1 shows only the grid and 2 only the keyboard with its tips; any other value hides both.
        switch (passwordMode){
            case 1:
                showFog = true;
                break;
            case 2:
                showNum = true;
                break;
        }
        setFogVisible(showFog);
        setTipVisible(showNum);
        if (mode == 1) {
            Resources res = context.getResources();
            showResetting(res.getString(R.string.pws_forget_msg));
            showDescription(res.getString(R.string.pwsn_check_msg));
        }
	}

	@Override
	public int getPasswordMode() {
        // The grid is checked first; 0 means neither input is visible, and bindClick then switches
        // to 1.
        if(null != patternGrid && patternGrid.getVisibility() == View.VISIBLE) {
            return 1;
        } else if (null != keyboard && keyboard.getVisibility() == View.VISIBLE) {
            return 2;
        } else
            return 0;
	}
	
	private void setGradientVisible(boolean visible){
		if(gradientLayer!=null){
            if (visible) {
                if (gradientLayer.getVisibility() != View.VISIBLE) {
                    gradientLayer.setVisibility(View.VISIBLE);
                }
            } else {
                if (gradientLayer.getVisibility() != View.GONE) {
                    gradientLayer.setVisibility(View.GONE);
                }
            }
		}
	}
	
	private void setFogVisible(boolean visible){
		if(patternGrid!=null){
            if (visible) {
                if (patternGrid.getVisibility() != View.VISIBLE) {
                    patternGrid.setNewVisibility(View.VISIBLE);
                }
            } else {
                if (patternGrid.getVisibility() != View.GONE) {
                    patternGrid.setNewVisibility(View.GONE);
                }
            }
		}

	}
	
	/**
	 * The keyboard and the tip row are toggled together so the tips show only while the keyboard
	 * does.
	 */
	private void setTipVisible(boolean visible){
        if(keyboard!=null){
            if (visible) {
                if (keyboard.getVisibility() != View.VISIBLE) {
                    keyboard.setVisibility(View.VISIBLE);
                }
            } else {
                if (keyboard.getVisibility() != View.GONE) {
                    keyboard.setVisibility(View.GONE);
                }
            }
        }

        if(tipView!=null){
            if (visible) {
                if (tipView.getVisibility() != View.VISIBLE) {
                    tipView.setVisibility(View.VISIBLE);
                }
            } else {
                if (tipView.getVisibility() != View.GONE) {
                    tipView.setVisibility(View.GONE);
                }
            }
        }
	}

	@Override
	public void onComplete() {
		if(callback!=null){
			callback.onComplete();
		}
	}

	public void release(){
		// With the callback gone, a later onComplete does nothing.
		if(callback!=null){
			callback = null;
		}

        if(patternGrid != null)
            patternGrid.reset();

		if(rootView!=null){
			rootView = null;
		}
		
		// The controller releases the NumberKeypad and its rows.
		if(controller!=null){
			controller.release();
		}
	}
}
