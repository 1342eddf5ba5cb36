/*
 * Stores the dialog's texts in the fragment's argument bundle so they survive recreation, and
 * builds the AlertDialog from them in onCreateDialog. The negative button exists only when its
 * text is non-null. Both buttons go to onClick, which passes the button code and the same argument
 * bundle to the listener. The listener is a plain field and is not kept in the bundle, so after
 * recreation clicks are dropped until setOnClickListener is called again.
 */
package com.velrarex.cloudmining.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A title, a message and a positive button, with an optional negative one. Either button is
 * reported to the listener with its DialogInterface.BUTTON_* value.
 */
public class Trx_ConfirmDialog extends DialogFragment implements DialogInterface.OnClickListener {
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_NEGATIVE = "negative";
    private Trx_OnDialogClickListener onDialogClickListener;

    public static Trx_ConfirmDialog newInstance(String title, String message, String positiveText) {
        // A null negative text is what makes this a one-button dialog.
        return newInstance(title, message, positiveText, null);
    }

    public static Trx_ConfirmDialog newInstance(String title, String message, String positiveText, String negativeText) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_POSITIVE, positiveText);
        args.putString(ARG_NEGATIVE, negativeText);
        Trx_ConfirmDialog dialog = new Trx_ConfirmDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public static void show(Trx_ConfirmDialog dialog, Activity activity) {
        // Shown under the class name as its fragment tag.
        dialog.show(activity.getFragmentManager(), Trx_ConfirmDialog.class.getName());
    }

    public void setOnClickListener(Trx_OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_MESSAGE))
                .setPositiveButton(args.getString(ARG_POSITIVE), this);
        // Checked separately because a button added with null text would still be built.
        if (args.getString(ARG_NEGATIVE) != null) {
            builder.setNegativeButton(args.getString(ARG_NEGATIVE), this);
        }
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The listener receives the argument bundle as obj, so it can tell dialogs apart by their
        // title or message.
        if (onDialogClickListener != null) {
            onDialogClickListener.onDialogClick(dialog, which, getArguments());
        }
    }
}
