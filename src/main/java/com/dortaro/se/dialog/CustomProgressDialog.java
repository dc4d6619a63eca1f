/*
 * Dialog whose only content is a ProgressBar. createDialog builds one that ignores touches outside
 * it; the back key can still cancel it, since cancelable stays at its default.
 */
package com.dortaro.se.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
    }

    public static CustomProgressDialog createDialog(Context context) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
