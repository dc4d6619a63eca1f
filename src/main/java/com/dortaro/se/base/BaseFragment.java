/*
 * Base fragment that inflates its layout once and keeps it, calling initView and initData only on
 * that first creation. Subclasses supply the layout through getLayoutId. It also offers activity
 * launching and a lazily created progress dialog bound to the host activity.
 */
package com.dortaro.se.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortaro.se.dialog.CustomProgressDialog;

public abstract class BaseFragment extends Fragment {

    public View view;
    public Context mContext;
    private CustomProgressDialog progressDialog;

    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Later calls, for example when the view is requested again, return the same view and skip
        // the init hooks; mContext is set only here.
        if (view == null) {
            mContext = getContext();
            view = inflater.inflate(getLayoutId(), container, false);
            initView();
            initData();
        }
        return view;
    }

    public void initView() {
    }

    public void initData() {
    }

    public Application getApplication() {
        // requireActivity throws when the fragment is not attached to an activity.
        return requireActivity().getApplication();
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getContext(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            // Created once from the host activity and reused; unlike BaseActivity, nothing here
            // checks whether the activity is finishing before show.
            progressDialog = CustomProgressDialog.createDialog(getActivity());
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
