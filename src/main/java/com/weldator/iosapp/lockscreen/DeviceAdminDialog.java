/*
 * Shows a confirmation dialog that the back key cannot close, with its OK button disabled until
 * the warning check box is ticked. OK passes BUTTON_POSITIVE to the confirm listener and dismisses
 * the dialog. Cancel dismisses it and calls the listener stored by setOnCancelListener. After
 * either button both listeners are cleared, so each fires at most once per dialog.
 */
package com.weldator.iosapp.lockscreen;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public final class DeviceAdminDialog extends Dialog
		implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnClickListener confirmListener;
    private Button okButton;
    private Button cancelButton;
    private CheckBox readCheckBox;

    public DeviceAdminDialog(Context context, DialogInterface.OnClickListener listener){
        super(context, com.weldator.lockscreen.R.style.lockscreen_Dialog);
        setContentView(com.weldator.lockscreen.R.layout.lockscreen_devicemanager_dialog_layout);
        // With cancel disabled, the OK and Cancel buttons are the only ways out of the dialog.
        setCancelable(false);
        this.confirmListener = listener;

        okButton = (Button)findViewById(com.weldator.lockscreen.R.id.lockscreen_ok);
        okButton.setOnClickListener(this);
        // Starts disabled; onCheckedChanged keeps it in step with the check box.
        okButton.setEnabled(false);

        cancelButton = (Button)findViewById(com.weldator.lockscreen.R.id.lockscreen_cancel);
        cancelButton.setOnClickListener(this);

        readCheckBox = (CheckBox)findViewById(com.weldator.lockscreen.R.id.dm_warning_read_check);
        readCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public final void onClick(View v) {
        if (v == okButton) {
            if (this.confirmListener != null) {
                this.confirmListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
            dismiss();
        }else if(v == cancelButton){
            // Dismisses first, then calls the cancel listener by hand, because setOnCancelListener
            // stores the listener here and does not pass it on to Dialog.
            super.dismiss();
            if (this.cancelListener != null) {
                this.cancelListener.onCancel(this);
            }
        }
        else {
            // Clicks from any other view return early and keep both listeners.
            return;
        }
        this.cancelListener = null;
        this.confirmListener = null;
    }

    @Override
    public final void setOnCancelListener(DialogInterface.OnCancelListener listener){
        this.cancelListener = listener;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        okButton.setEnabled(isChecked);
    }
}
