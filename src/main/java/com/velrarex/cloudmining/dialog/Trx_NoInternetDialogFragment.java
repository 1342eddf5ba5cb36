package com.velrarex.cloudmining.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.velrarex.cloudmining.R;

/**
 * Full-screen notice that the device has no internet connection. The screen that shows it closes
 * it when the connection is back.
 */
public class Trx_NoInternetDialogFragment extends DialogFragment {
    /**
     * Optional. When set before the view is made, it is used to inflate the view; otherwise the
     * inflater passed in is used.
     */
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater = context != null ? LayoutInflater.from(context) : inflater;
        return layoutInflater.inflate(R.layout.trx_no_internet_dialog, container, false);
    }
}
