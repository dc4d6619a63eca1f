/*
 * Chainable wrapper over the platform AlertDialog.Builder; each setter returns this, and show
 * builds and displays the dialog. builder() makes the dialog non-cancelable, so it can only be
 * closed through a button. Button clicks are forwarded to View.OnClickListener callbacks, which
 * must not be null because they are called on every click.
 */
package com.dortaro.se.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 带标题、内容和两个按钮的提示框
 */
public class AlertDialog {

    private final android.app.AlertDialog.Builder builder;

    public AlertDialog(Context context) {
        builder = new android.app.AlertDialog.Builder(context);
    }

    public AlertDialog builder() {
        // Settings accumulate on the platform builder until show, so the order of builder() and
        // the other setters does not matter.
        builder.setCancelable(false);
        return this;
    }

    public AlertDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        builder.setMessage(msg);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener receives null as its view, so it must not read that argument.
                listener.onClick(null);
            }
        });
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        builder.setNegativeButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(null);
            }
        });
        return this;
    }

    public void show() {
        builder.show();
    }
}
