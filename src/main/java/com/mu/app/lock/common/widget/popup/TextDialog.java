package com.mu.app.lock.common.widget.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mu.app.lock.R;

/**
 * A dialog with a title, a message and two buttons, text_dialog_sure and text_dialog_cancel; a
 * button's listener gets the button itself.
 */
public class TextDialog extends Dialog {

	private final TextView titleView;
	private final TextView contentView;
	private final Button sureButton;
	private final Button cancelButton;

	public TextDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.text_dialog);
		titleView = (TextView) findViewById(R.id.text_dialog_title);
		contentView = (TextView) findViewById(R.id.text_dialog_message);
		sureButton = (Button) findViewById(R.id.text_dialog_sure);
		cancelButton = (Button) findViewById(R.id.text_dialog_cancel);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public TextDialog setContent(String content) {
		contentView.setText(content);
		return this;
	}

	public TextDialog setContentGravity(int gravity) {
		contentView.setGravity(gravity);
		return this;
	}

	public void setSureListener(View.OnClickListener listener) {
		sureButton.setOnClickListener(listener);
	}

	public void setCancelListener(View.OnClickListener listener) {
		cancelButton.setOnClickListener(listener);
	}

	public void setSureText(String text) {
		sureButton.setText(text);
	}

	public void setCancelText(String text) {
		cancelButton.setText(text);
	}

	/** Neither back nor a touch outside closes the dialog when false. */
	public void setOutsideCancelable(boolean cancelable) {
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelable);
	}

	/** A width of 0 or less fills the screen's width. */
	public TextDialog setWidth(int width) {
		getWindow().setLayout(width > 0 ? width : WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		return this;
	}
}
