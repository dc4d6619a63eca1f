/*
 * Base activity with shared helpers: a title bar bound by initTitle, activity launching with
 * optional extras, a lazily created progress dialog and a main-thread Handler. onDestroy dismisses
 * the dialog and drops pending Handler work before tearing down.
 */
package com.dortaro.se.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dortaro.se.R;
import com.dortaro.se.dialog.CustomProgressDialog;

public class BaseActivity extends FragmentActivity {

    /**
     * Runs posted work on the main thread; anything still queued is dropped in onDestroy.
     */
    public Handler m_handler = new Handler(Looper.getMainLooper());
    public TextView tv_left;
    public TextView tv_title;
    public TextView tv_right;
    public ImageView iv_right;
    private CustomProgressDialog progressDialog;

    /**
     * Needs a layout containing tv_left, tv_title, tv_right and iv_right, and must run after
     * setContentView, since these fields stay null until then. An empty left keeps the layout's
     * own text, an empty right hides the right view, and tapping the left view always finishes the
     * activity.
     */
    public void initTitle(String left, String title, String right) {
        tv_left = findViewById(R.id.tv_left);
        tv_title = findViewById(R.id.tv_title);
        tv_right = findViewById(R.id.tv_right);
        iv_right = findViewById(R.id.iv_right);
        if (!TextUtils.isEmpty(left)) {
            tv_left.setText(left);
        }
        tv_title.setText(title);
        tv_right.setText(right);
        tv_right.setVisibility(TextUtils.isEmpty(right) ? View.GONE : View.VISIBLE);
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 没有标题栏的页面
     */
    public void initEmptyHead() {
        // Sets only the layout-stable flag, replacing any other system UI flags on the decor view.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    /**
     * With a null bundle the activity starts with no extras.
     */
    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
        }
        // Created once and then reused; it is not shown while the activity is finishing or while
        // it is already visible.
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so it is not left showing after the activity goes away.
        closeProgressDialog();
        m_handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
