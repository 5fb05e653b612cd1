/*
 * Presents a security question whose answer is either typed or picked as a month and day, and acts
 * as the view for a SecurityQuestionPresenter. onCreate reads "sqa_from" and inflates the layout.
 * initViews then binds every widget before it hands itself, the mode, the confirm button and the
 * question arrow to the presenter. The presenter drives the screen through the show and hide
 * callbacks, which swap the editable and fixed question and the text and date answer. It reads
 * back whichever widget is visible, and onComplete closes the activity.
 */
package com.mu.app.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.mu.app.lock.R;
import com.mu.app.lock.activity2.BaseActivity;
import com.mu.app.lock.common.util.DateUtils;
import com.mu.app.lock.common.widget.ripple.RippleView;
import com.mu.app.lock.security.SecurityQuestionPresenter;
import com.mu.app.lock.security.TitleBarHolder;
import com.mu.app.lock.screen.base.PasswordView;

/**
 * Security question screen. It serves as the PasswordView for SecurityQuestionPresenter:
 * getQuestion yields the question and getAnswer the answer.
 */
public class QSecurityActivity extends BaseActivity implements PasswordView {
    private View rootView;
    private View titleView;
    private TextView hintText;
    private TextView desText;
    private TextView questionText;
    private RippleView sureButton;
    private EditText questionEdit;
    private EditText answerEdit;
    private NumberPicker monthPicker;
    private NumberPicker datePicker;
    private TitleBarHolder titlePresenter;
    private int from;
    private SecurityQuestionPresenter securityPresenter;
    private View pickerLayer;
    private View questionArrow;

    @Override
    protected void onCreate(Bundle bundle) {
        Intent intent = getIntent();
        // A missing extra gives 0, which takes the else branch of updateTitle.
        from = intent.getIntExtra("sqa_from", 0);
        rootView = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.security_question_layer, null);
        super.onCreate(bundle);
        setContentView(rootView);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initViews() {
        titleView = rootView.findViewById(R.id.sql_title);
        hintText = (TextView) rootView.findViewById(R.id.sql_hint);
        desText = (TextView) rootView.findViewById(R.id.sql_des);
        sureButton = (RippleView) rootView.findViewById(R.id.sql_sure_bt);
        questionText = (TextView) rootView.findViewById(R.id.sql_question);
        pickerLayer = rootView.findViewById(R.id.sql_picker_layer);
        monthPicker = (NumberPicker) rootView.findViewById(R.id.month_picker);
        datePicker = (NumberPicker) rootView.findViewById(R.id.date_picker);
        questionEdit = (EditText) rootView.findViewById(R.id.sc_question_edit);
        answerEdit = (EditText) rootView.findViewById(R.id.scq_answer_edit);
        questionArrow = rootView.findViewById(R.id.sql_question_arrow);
        titlePresenter = new TitleBarHolder(titleView, this);
        titlePresenter.setBackgroundSelected(isTitleBarColored());
        sureButton.setRoundRadius(getResources().getDimensionPixelSize(R.dimen.dp_8));
        updateTitle();
        setupPickers();
        // The presenter is created only after every widget field is assigned, so callbacks into
        // this view find the widgets in place.
        securityPresenter = new SecurityQuestionPresenter(this, from, this);
        securityPresenter.bindConfirm(sureButton);
        securityPresenter.bindQuestionPicker(questionArrow);
    }

    private void updateTitle() {
        // Modes 2 and 3 use security_title_s and keep the question arrow. Any other mode,
        // including the default 0, uses security_title_y and hides the arrow, so the picker that
        // bindQuestionPicker attaches sits on a hidden view.
        if (from == 2 || from == 3) {
            titlePresenter.setTitle(getString(R.string.security_title_s));
        } else {
            titlePresenter.setTitle(getString(R.string.security_title_y));
            questionArrow.setVisibility(View.GONE);
        }
    }

    private void setupPickers() {
        // Months run 1 to 12 and days 1 to 31 until a month change narrows the day range.
        monthPicker.setMaxValue(12);
        monthPicker.setMinValue(1);
        datePicker.setMinValue(1);
        datePicker.setMaxValue(31);
        // Blocking descendant focus stops the pickers' inner text fields from taking focus, so
        // values are scrolled rather than typed.
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        datePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i2) {
                // Each month change sets the day maximum to DateUtils' last day for that month.
                // NumberPicker clamps a current day above the new maximum down to it, so a stale
                // day such as 31 cannot carry over.
                datePicker.setMaxValue(DateUtils.getLastDayOfMonth(monthPicker.getValue()));
                datePicker.invalidate();
            }
        });
    }

    @Override
    public void showHint(String hint) {
        hintText.setText(hint);
    }

    @Override
    public void showDescription(String des) {
        desText.setText(des);
    }

    @Override
    public void showQuestion(String question) {
        questionText.setText(question);
    }

    public String getDateAnswer() {
        StringBuilder sb = new StringBuilder();
        // Joins month, the literal "month", then day with no separators. For example, month 3 day
        // 7 gives "3month7" and month 1 day 12 gives "1month12".
        sb.append(monthPicker.getValue()).append("month").append(datePicker.getValue());
        return sb.toString();
    }

    @Override
    public String getQuestion() {
        // The typed question is used only while questionEdit is visible; otherwise the fixed
        // question text is returned.
        if (questionEdit != null && questionEdit.getVisibility() == View.VISIBLE) {
            return questionEdit.getText().toString();
        }
        return questionText.getText().toString();
    }

    @Override
    public String getAnswer() {
        // The same rule applies to the answer. Because showDatePicker hides answerEdit, the picker
        // date is returned whenever the pickers are showing.
        if (answerEdit != null && answerEdit.getVisibility() == View.VISIBLE) {
            return answerEdit.getText().toString();
        }
        return getDateAnswer();
    }

    @Override
    public void showDatePicker() {
        // showDatePicker swaps the text answer for the date pickers, and hideDatePicker swaps back.
        // Each view is changed only when its state differs.
        if (pickerLayer != null && pickerLayer.getVisibility() != View.VISIBLE) {
            pickerLayer.setVisibility(View.VISIBLE);
        }
        if (answerEdit != null && answerEdit.getVisibility() != View.GONE) {
            answerEdit.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideDatePicker() {
        if (pickerLayer != null && pickerLayer.getVisibility() != View.GONE) {
            pickerLayer.setVisibility(View.GONE);
        }
        if (answerEdit != null && answerEdit.getVisibility() != View.VISIBLE) {
            answerEdit.setVisibility(View.VISIBLE);
            answerEdit.setFocusable(true);
        }
    }

    @Override
    public void showQuestionEdit() {
        // showQuestionEdit shows the editable question and hides the fixed one. hideQuestionEdit does
        // the reverse.
        if (questionEdit != null && questionEdit.getVisibility() != View.VISIBLE) {
            questionEdit.setVisibility(View.VISIBLE);
            questionEdit.setFocusable(true);
        }
        if (questionText != null && questionText.getVisibility() != View.GONE) {
            questionText.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideQuestionEdit() {
        if (questionEdit != null && questionEdit.getVisibility() != View.GONE) {
            questionEdit.setVisibility(View.GONE);
            questionEdit.setFocusable(true);
        }
        if (questionText != null && questionText.getVisibility() != View.VISIBLE) {
            questionText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onComplete() {
        // finish is wrapped so an exception is printed rather than thrown back to whoever called
        // onComplete.
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
