/*
 * Shows the launch screen with a skip countdown, then routes the user to the main screen or the
 * login screen. On a launch where the user's auth value is still 0, an agreement dialog runs
 * first. Otherwise storage and phone-state permissions are requested; either outcome starts the
 * countdown and, for a stored login, re-sends the stored credentials. timeTask, the login callback
 * and afterLogin share mStime and isCallBack. A logged-in user reaches MainActivity only once the
 * countdown is at zero and the login response reported success, whichever comes last.
 */
package com.dortaro.se.module.splash.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dortaro.se.MainActivity;
import com.dortaro.se.R;
import com.dortaro.se.base.AppConfig;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.common.activity.CommonWebViewActivity;
import com.dortaro.se.module.login.activity.LoginActivity;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NetWorkToolsClient;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.AccountHelper;
import com.dortaro.se.utils.UIHelper;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import okhttp3.Call;

public class SplashActivity extends BaseActivity {

    private TextView tv_time;
    /**
     * Countdown seconds, decremented before display. With the first tick posted at once, the label
     * shows 2, then 1, then 0 about two seconds later, which is when routing happens.
     */
    private int mStime = 3;
    private ImageView iv_bg;
    /**
     * True only when LoginActivity.saveUser accepted the login response; it stays false on a
     * network error and before any response arrives.
     */
    private boolean isCallBack = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initEmptyHead();
        iv_bg = findViewById(R.id.iv_bg);
        tv_time = findViewById(R.id.tv_time);
        Glide.with(this).load(R.mipmap.welcome_bg_pic).centerCrop().into(iv_bg);
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the pending tick first keeps the countdown from routing a second time
                // after the skip has already opened the login screen.
                m_handler.removeCallbacks(timeTask);
                startApp();
            }
        });

        // Auth 0 means neither dialog button has been pressed. Both buttons store a non-zero value
        // (1 or 2), so later launches go straight to the permission request.
        if(AccountHelper.getUser().getUserAuth()!=0) {
            requestPermission();
        }else{
            initDialog();
        }
    }
    Runnable timeTask = new Runnable() {
        @Override
        public void run() {
            mStime--;
            tv_time.setText("跳过"+mStime);
            if(mStime <= 0){

                m_handler.removeCallbacks(timeTask);
                // When the user is logged in but no successful response has arrived yet, nothing
                // routes here; afterLogin re-posts this task when the response comes, because
                // mStime is already at or below zero.
                if(AccountHelper.isLogin()){
                    if(isCallBack) {
                        openActivity(MainActivity.class);
                        finish();
                    }
                }else{
                    startApp();
                }
            }else{
                // Schedules the next one-second tick; the chain ends only at zero or when the skip
                // button removes it.
                m_handler.postDelayed(timeTask,1000);
            }
        }
    };

    public void startApp(){
        openActivity(LoginActivity.class);
        finish();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to PermissionGen, which calls the method annotated with the matching
        // request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    public void requestPermission(){
        // Request code 100 must match the @PermissionSuccess and @PermissionFail annotations
        // below.
        PermissionGen.with(SplashActivity.this).addRequestCode(100).permissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE).request();
    }

    //分配权限成功
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        // The stored-credential login runs alongside the countdown started below, and the
        // countdown waits at zero for its answer.
        if(AccountHelper.isLogin()) {
            SendRequest(AccountHelper.getLocalName(), AccountHelper.getLocalpwd(), false);
        }
        m_handler.postDelayed(timeTask,0);
    }

    //分配权限失败
    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        UIHelper.showToast("为了您更好的使用请开启存储权限，否则会导致部分功能不能正常使用");
        // A denial still continues into the normal start-up path after the notice.
        doSomething();
    }

    public void SendRequest(String localName,String localPwd,boolean autoLogin){
        NeuNetworkRequest.getThis().getLogin(localName, localPwd, AppConfig.getCollegeCode(), new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                // saveUser's result decides whether the countdown may open MainActivity.
                isCallBack = LoginActivity.saveUser(response, localName, localPwd);
                afterLogin();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                afterLogin();
            }
        });
    }

    // A failed log-in drops the stored user, so the countdown ends on the login screen.
    private void afterLogin() {
        if (!isCallBack) {
            AccountHelper.clearUser();
        }
        // At zero the countdown is waiting on this response, so the tick is re-run once; while it
        // is still counting, the running tick reads isCallBack itself. The isFinishing check skips
        // the re-post once the activity is closing, for example after a skip.
        if (mStime <= 0 && !isFinishing()) {
            m_handler.postDelayed(timeTask, 0);
        }
    }

    public void initDialog(){
        View view = View.inflate(this, R.layout.dialog_splash_auth, null);
        CheckBox box = view.findViewById(R.id.ck_video_select_all);
        DialogPlus dialogPlus = DialogPlus.newDialog(this)
                .setContentWidth(AutoUtils.getPercentWidthSize(620))
                .setContentHolder(new ViewHolder(view))
                .setGravity(Gravity.CENTER)
                .setContentBackgroundResource(R.drawable.shape_pop_whtie_bg)
                .create();
        dialogPlus.show();
        view.findViewById(R.id.btn_gotocancel).setOnClickListener(v -> {
            // Declining still stores auth 1, so the dialog is not shown again. It then starts the
            // countdown without a permission request or a stored-credential login.
            AccountHelper.getUser().setUserAuth(1);
            AccountHelper.updateUserCache(AccountHelper.getUser());
            dialogPlus.dismiss();
            m_handler.postDelayed(timeTask,0);
        });
        view.findViewById(R.id.tv_to_web_agreement).setOnClickListener(v -> {
            Intent intent = new Intent(this,CommonWebViewActivity.class);
            // Both links open the shared web view on a hash route under the network client's base
            // URL.
            intent.putExtra("url",NetWorkToolsClient.BaseUrl+"/?#/agreement");
            intent.putExtra("title","用户协议");
            startActivity(intent);
        });
        view.findViewById(R.id.tv_to_web_pricy).setOnClickListener(v -> {
            Intent intent = new Intent(this,CommonWebViewActivity.class);
            intent.putExtra("url",NetWorkToolsClient.BaseUrl+"/?#/privacy");
            intent.putExtra("title","隐私政策");
            startActivity(intent);
        });
        view.findViewById(R.id.btn_gotoagree).setOnClickListener(v -> {
            // Agreeing needs the checkbox ticked; otherwise only a toast appears and the dialog
            // stays open.
            if(box.isChecked()){
                AccountHelper.getUser().setUserAuth(2);
                AccountHelper.updateUserCache(AccountHelper.getUser());
                dialogPlus.dismiss();
                m_handler.postDelayed(timeTask,0);
            }else{
                Toast.makeText(this,"请勾选并仔细阅读隐私政策！",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
