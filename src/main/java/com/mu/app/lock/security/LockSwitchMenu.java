/*
 * Drives the on/off state of the lock from a one-item popup menu and two confirmation dialogs, all
 * built once in the constructor. The class is itself the click listener for the menu item and for
 * the switch-off dialog's buttons, and onClick tells them apart by view id. The switch-on dialog
 * has its own anonymous listeners instead. The state is read from AppPrefs each time it is needed,
 * so showMenu relabels the item before the menu appears.
 */
package com.mu.app.lock.security;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.mu.app.lock.R;
import com.mu.app.lock.common.util.AppPrefs;
import com.mu.app.lock.common.widget.popup.ChoiceAdapter;
import com.mu.app.lock.common.widget.popup.ChoiceItem;
import com.mu.app.lock.common.widget.popup.ListDialog;
import com.mu.app.lock.common.widget.popup.TextDialog;

import java.util.ArrayList;
import java.util.List;

public class LockSwitchMenu implements View.OnClickListener {

    private Activity activity;
    private TextDialog switchOffDialog;
    private TextDialog switchOnDialog;
    private ListDialog menuDialog;
    private List<ChoiceItem> items;
    private ChoiceAdapter menuAdapter;

    public LockSwitchMenu(Activity activity) {
        this.activity = activity;

        initMenu();
        initSwitchOffDialog();
        initSwitchOnDialog();
    }

    /**
     * Runs in two modes. The first call creates the dialog, the single item with id
     * R.id.dialog_setting and its adapter. Later calls only relabel that item from the current
     * switch state and invalidate the adapter so the list redraws.
     */
    private void initMenu() {
        if (this.menuDialog == null) {
            this.menuDialog = new ListDialog(this.activity, R.style.dialog);
            this.items = new ArrayList<>(2);

            ChoiceItem item = new ChoiceItem();
            boolean isSwitchOn = AppPrefs.isSwitchOn();
            item.id = R.id.dialog_setting;

            if (isSwitchOn)
                item.text = this.activity.getString(R.string.switch_off);
            else
                item.text = this.activity.getString(R.string.switch_off);

            this.items.add(item);
            this.menuAdapter = new ChoiceAdapter(this.activity, this.items, this);
            this.menuDialog.getListView().setAdapter(this.menuAdapter);
        } else {
            ChoiceItem item = this.items.get(0);

            if (AppPrefs.isSwitchOn())
                item.text = this.activity.getString(R.string.switch_off);
            else
                item.text = this.activity.getString(R.string.switch_on);

            this.menuAdapter.notifyDataSetInvalidated();
        }
    }

    private void initSwitchOffDialog() {
        if (this.switchOffDialog == null) {
            this.switchOffDialog = new TextDialog(this.activity, R.style.dialog1);
            this.switchOffDialog.setTitle(this.activity.getString(R.string.dialog_hint));
            this.switchOffDialog.setContentGravity(Gravity.CENTER).setContent(this.activity.getString(R.string.dialog_switch_off));
            // Passing this routes both buttons into onClick, where they are matched by the
            // R.id.text_dialog_sure and R.id.text_dialog_cancel ids.
            this.switchOffDialog.setCancelListener(this);
            this.switchOffDialog.setSureListener(this);
        }
    }

    private void initSwitchOnDialog() {
        if (this.switchOnDialog == null) {
            this.switchOnDialog = new TextDialog(this.activity, R.style.dialog1);
            // Outside touches cannot close this dialog, so the user must either confirm with the
            // sure button or leave the activity through the cancel button.
            this.switchOnDialog.setOutsideCancelable(false);
            this.switchOnDialog.setTitle(this.activity.getString(R.string.dialog_hint));
            this.switchOnDialog.setContentGravity(Gravity.CENTER).setContent(this.activity.getString(R.string.dialog_switch_on));
            this.switchOnDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LockSwitchMenu.this.switchOnDialog.hide();
                    LockSwitchMenu.this.activity.finish();
                }
            });
            this.switchOnDialog.setSureListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppPrefs.toggleSwitchOn();
                    LockSwitchMenu.this.switchOnDialog.hide();

                    Context context = LockSwitchMenu.this.activity;
                    String msg = "已开启应用锁";
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                }
            });

            this.switchOnDialog.setSureText("开启");
            this.switchOnDialog.setCancelText("退出");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_setting:
                this.menuDialog.hide();
                // When the switch is on, the change waits for the switch-off confirmation. When it
                // is off, toggleSwitchOn runs right away and a long toast is shown.
                if (AppPrefs.isSwitchOn()) {
                    this.switchOffDialog.setWidth(0).show();
                } else {
                    AppPrefs.toggleSwitchOn();

                    Context context = this.activity;
                    String msg = "已开启应用锁";
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                }
                break;
            // Reached from the switch-off dialog's sure button, which was wired to this listener.
            // It toggles the switch that the menu branch found on.
            case R.id.text_dialog_sure:
                this.switchOffDialog.dismiss();

                AppPrefs.toggleSwitchOn();
                break;
            case R.id.text_dialog_cancel:
                this.switchOffDialog.dismiss();
                break;
        }
    }

    public void showSwitchOnDialog() {
        if (this.switchOnDialog != null) {
            this.switchOnDialog.setWidth(0).show();
        }
    }

    /**
     * Refreshes the label first, then places the menu the pixel size of R.dimen.dp_18 from the
     * right and offset plus the size of R.dimen.dp_8 from the top. With offset 100 and that size
     * at 24 px, the top is 124.
     */
    public void showMenu(int offset) {
        initMenu();

        int right = this.activity.getResources().getDimensionPixelSize(R.dimen.dp_18);
        int top = this.activity.getResources().getDimensionPixelSize(R.dimen.dp_8);
        this.menuDialog.positionWithWidth(right, offset + Math.abs(top), 0).show();
    }
}
