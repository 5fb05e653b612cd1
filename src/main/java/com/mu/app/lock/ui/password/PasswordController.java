/*
 * Runs the password screen logic behind a PasswordInputView. In mode 1 each entry is sent to
 * LockCheckTask for checking; in other modes the password is entered twice and saved with
 * PasswordSaveTask when both entries match. Both tasks get the Handler, whose msg.arg1 branches
 * drive toasts, vibration, navigation and view.onComplete. Pattern entries arrive through the
 * bindFog callback and number entries through the keypad's saveListener. These paths share step,
 * firstPassword and lockType, and bindClick changes that state too.
 */
package com.mu.app.lock.ui.password;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.mu.app.lock.R;
import com.mu.app.lock.activity.QSecurityActivity;
import com.mu.app.lock.common.lifecycle.DataLoader;
import com.mu.app.lock.common.task.LockCheckTask;
import com.mu.app.lock.common.task.PasswordSaveTask;
import com.mu.app.lock.common.util.AppPrefs;
import com.mu.app.lock.common.util2.StringUtils;
import com.mu.app.lock.common.util2.SystemUtils;
import com.mu.app.lock.common.widget.fog.PatternGrid;
import com.mu.app.lock.common.widget.fog.PatternTrackView;
import com.mu.app.lock.stats.ActionEvents;
import com.mu.app.lock.ui.contract.password.PasswordInputView;

public class PasswordController {
    private Context context;
    private PasswordInputView view;
    /**
     * Compared against 1, 4 and 5 below; it is set only in the constructor.
     */
    private int mode;
    /**
     * 1 matches the pattern grid and 2 the number keypad, as PasswordLayout.getPasswordMode
     * reports them. It picks between paired strings and is written to AppPrefs after a save.
     */
    private int lockType;
    /**
     * 1 for the first entry, 2 for the confirmation; updateDescription also accepts 3 for the
     * error text.
     */
    private int step = 1;

    private NumberKeypad keypad;

    /**
     * Holds the first entry until the confirmation entry is compared against it.
     */
    private String firstPassword;

    /**
     * The no-arg Handler binds to the looper of the constructing thread, so task results are
     * handled on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 400:
                    // After a save, mode 1 or 4 opens the main screen and mode 5 opens the
                    // security question; every mode then completes the view.
                    AppPrefs.setPwsModel(lockType);
                    Toast.makeText(context, "密码保存成功", Toast.LENGTH_SHORT).show();
                    if(mode == 1 || mode == 4){
                        openMain();
                    }else if(mode == 5){
                        openSecurityQuestion();
                    }
                    view.onComplete();
                    break;
                case 401:
                    Toast.makeText(context, "密码保存失败", Toast.LENGTH_SHORT).show();
                    SystemUtils.vibrate(context);
                    break;
                case 200:
                    Toast.makeText(context, "验证成功", Toast.LENGTH_SHORT).show();
                    openMain();
                    view.onComplete();
                    break;
                case 201:
                    Toast.makeText(context, "密码错误", Toast.LENGTH_SHORT).show();
                    // In mode 1 the device vibrates only when the shake preference is on; in all
                    // other modes it always vibrates.
                    if(AppPrefs.isShakenSwitchOn()|| mode != 1){
                        SystemUtils.vibrate(context);
                    }
                    break;
            }
        }
    };

    private PatternTrackView.PatternCallback verifyListener;
    private PatternTrackView.PatternCallback saveListener;

    public PasswordController(Context context, PasswordInputView view, NumberKeypad keypad, int mode, int lockType) {
        this.view = view;
        this.context = context;
        this.mode = mode;
        this.lockType = lockType;
        this.keypad = keypad;
        // Binds the keypad before init so the step-1 texts shown next apply to an already wired
        // keypad.
        bindKeypadListener();
        init();
    }

    private void init() {
        updateHints();
    }

    public void bindFog(final PatternGrid grid) {
        // The listener is built only on the first call, so it keeps resetting the grid passed at
        // that time even if bindFog is called again.
        if (null == verifyListener) {
            verifyListener = new PatternTrackView.PatternCallback(){
                @Override
                public void onPatternComplete(String password) {
                    // Empty patterns are ignored and leave the grid as drawn; otherwise the grid
                    // is reset 100 ms later whatever the result.
                    if (StringUtils.isNotEmpty(password)) {
                        verify(password);
                        grid.resetAfterDelay(100L);
                    }
                }
            };
        }
        grid.setResultCallback(verifyListener);
    }

    private void bindKeypadListener() {
        saveListener = new PatternTrackView.PatternCallback(){
            @Override
            public void onPatternComplete(String password) {
                // A false result shakes the keypad, whose animation end resets it; true clears the
                // keypad after 100 ms.
                boolean result = verify(password);
                if (!result) {
                    keypad.startShake();
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            keypad.reset();
                        }
                    }, 100);
                }
            }
        };
        keypad.setResultListener(saveListener);
    }

    /**
     * Mode 1 submits the check and returns true at once, since the real outcome arrives on the
     * handler. Otherwise step 1 stores the entry, moves to step 2 and returns true, and step 2
     * returns to step 1 and saves on a match. For example, "1234" then "1243" fails the match, so
     * showError runs, false is returned, the keypad shakes and entry restarts at step 1.
     */
    private boolean verify(String password) {
        if (mode == 1) {
            checkPassword(password);
        } else {
            // 设置密码状态或首次设置密码状态
            boolean result = false;
            if (step == 2) {
                result = true;
                step = 1;
                if (firstPassword != null && firstPassword.equals(password)) {
                    savePassword(password);
                } else {
                    showError();
                    result = false;
                }
            } else {
                step++;
                firstPassword = password;
                updateHints();
                result = true;
            }
            return result;
        }
        return true;
    }

    private void savePassword(String pwd) {
        // The task receives the handler, and its outcome is processed in handleMessage.
        PasswordSaveTask task = new PasswordSaveTask(pwd, handler);
        DataLoader.getInstance().submit(task);
    }

    private void openMain() {
        Intent intent = new Intent();
        intent.setClassName(context, "com.mu.app.lock.activity.MainActivity");
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void openSecurityQuestion() {
        Intent intent = new Intent();
        intent.setClassName(context, "com.mu.app.lock.activity.QSecurityActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Called only from the mode-5 save branch, and mode never changes after construction, so
        // the extra sent here is 3.
        if (mode == 1) {
            intent.putExtra("sqa_from", 2);
        } else {
            intent.putExtra("sqa_from", 3);
        }
        context.startActivity(intent);
    }

    private void checkPassword(String pwd) {
        LockCheckTask task = new LockCheckTask(pwd, handler);
        DataLoader.getInstance().submit(task);
    }

    private void updateHints() {
        updateHint(step);
        updateDescription(step);
        updateTip(step);
    }

    /**
     * Shows the error text for one second, then restores the texts for the current step, which
     * verify has already set back to 1.
     */
    private void showError() {
        updateDescription(3);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateHints();
            }
        }, 1000);
    }

    /**
     * Re-reads lockType from the view so the texts match the visible input; the keypad is cleared
     * only when number entry is visible.
     */
    private void resetInput() {
        step = 1;
        firstPassword = "";
        lockType = view.getPasswordMode();
        if (lockType == 2) {
            keypad.reset();
        }
        updateHints();
    }

    /**
     * Any step other than 1 to 3 leaves the description empty.
     */
    private void updateDescription(int step) {
        String des = "";
        Resources res = context.getResources();

        switch (step) {
            // 第一次输入密码
            case 1:
                des = lockType == 1 ? res.getString(R.string.pwsg_first_des) : res.getString(R.string.pwsn_first_des);
                break;
            // 再次输入密码
            case 2:
                des = lockType == 1 ? res.getString(R.string.pwsg_sec_des) : res.getString(R.string.pwsn_sec_des);
                break;
            // 验证密码出错
            case 3:
                des = res.getString(R.string.pws_error);
                break;
            default:
                break;
        }
        view.showDescription(des);
    }

    /**
     * Step 2 uses one hint for both lock types; any other step shows an empty hint.
     */
    private void updateHint(int step) {
        String hint = "";
        Resources res = context.getResources();
        switch (step) {
            case 1:
                hint = lockType == 1 ? res.getString(R.string.pwsg_first_hint) : res.getString(R.string.pwsn_first_hint);
                break;
            // 再次输入密码
            case 2:
                hint = context.getResources().getString(R.string.pws_hint);
                break;
        }
        view.showHint(hint);
    }

    /**
     * The text goes to showResetting, which in PasswordLayout also decides whether the gradient
     * click target is visible.
     */
    private void updateTip(int step) {
        String tip = "";
        Resources res = context.getResources();
        switch (step) {
            case 1:
                tip = lockType == 1 ? res.getString(R.string.pws_use_num) : res.getString(R.string.pwsn_use_gesture);
                break;
            case 2:
                tip = context.getResources().getString(R.string.pws_resetting);
                break;
        }
        view.showResetting(tip);
    }

    /**
     * A null target is ignored. Outside mode 1, a click at step 1 swaps between modes 1 and 2 (any
     * value other than 1 becomes 1). A click at step 2 only discards the first entry and restarts.
     */
    public void bindClick(View target) {
        if (target != null) {
            target.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 为1时说明是忘记密码状态，否则是密码重置状态
                    if (mode == 1) {
                        Intent intent = new Intent();
                        intent.setClass(context, QSecurityActivity.class);
                        intent.putExtra("sqa_from", 4);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        ActionEvents.firstForget();
                        view.onComplete();
                    } else {
                        if (step == 1) {
                            int target = view.getPasswordMode();
                            if (target == 1) {
                                target = 2;
                            } else {
                                target = 1;
                            }
                            view.setPasswordMode(target);
                            lockType = target;
                        }
                        resetInput();
                    }
                }
            });
        }
    }

    /**
     * Only the keypad holds resources released here.
     */
    public void release() {
        if (null != keypad) {
            keypad.release();
        }
    }
}
