package com.velrarex.cloudmining.dialog;

import android.content.DialogInterface;

/**
 * Told which button of a dialog was pressed; obj carries the dialog's extra data, if any.
 */
public interface Trx_OnDialogClickListener {
    /**
     * which is a DialogInterface.BUTTON_* value. Trx_ConfirmDialog passes its arguments Bundle as
     * obj.
     */
    void onDialogClick(DialogInterface dialog, int which, Object obj);
}
