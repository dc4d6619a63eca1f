/*
 * A dialog with a message and a single confirm button. builder() adds the button with no listener,
 * so a click only dismisses the dialog; without builder() the dialog has no button.
 */
package com.dortaro.se.widget.dialog;

import android.content.Context;

/**
 * 只有一个确定按钮的提示框
 */
public class AlertDialog1 {

    private final android.app.AlertDialog.Builder builder;

    public AlertDialog1(Context context) {
        builder = new android.app.AlertDialog.Builder(context);
    }

    public AlertDialog1 builder() {
        builder.setPositiveButton("确定", null);
        return this;
    }

    public AlertDialog1 setMsg(String msg) {
        builder.setMessage(msg);
        return this;
    }

    public void show() {
        builder.show();
    }
}
