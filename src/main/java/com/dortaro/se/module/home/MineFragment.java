/*
 * Shows the signed-in user's profile page. When data loads, it fetches the current user from the
 * server and fills in the name and code. It shows the avatar, or a local head image with the
 * name's first character, and keeps the fetched MineBean for later use. Rows on the page open the
 * password and user screens or two web pages. Another row starts a QR login flow: a runtime
 * permission request, then the scanner, onActivityResult, a server call and finally
 * QRLoginActivity. While the fragment is registered with EventBus (from initView until onDestroy),
 * OnUpdateUserEvent messages edit the cached MineBean in place and refresh the avatar.
 */
package com.dortaro.se.module.home;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.base.BaseFragment;
import com.dortaro.se.common.activity.CommonWebViewActivity;
import com.dortaro.se.event.OnUpdateUserEvent;
import com.dortaro.se.img.PicManager;
import com.dortaro.se.module.home.bean.MineBean;
import com.dortaro.se.module.home.bean.QrLoginBean;
import com.dortaro.se.module.pwd.activity.ChagePwdActivity;
import com.dortaro.se.module.user.activity.UserActivity;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NetWorkToolsClient;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.AccountHelper;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.HeadPicUtils;
import com.dortaro.se.utils.Logger;
import com.dortaro.se.utils.ServiceSelectHelper;
import com.dortaro.se.utils.UIHelper;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment {

    /**
     * Profile set by SendRequest's response; null until the first successful parse, then passed to
     * UserActivity and edited by onMessageEvent.
     */
    private MineBean mbean;
    private LinearLayout ll_pwd;
    private LinearLayout ll_account;
    private LinearLayout ll_scan;
    private LinearLayout ll_agreement;
    private LinearLayout ll_pri;
    private ImageView iv_head;
    TextView tv_head_name;
    TextView tv_name;
    TextView tv_number;
    private ImageView iv_mine_bg;
    /**
     * Read from ServiceSelectHelper in initView; when false, the password and scan rows and their
     * separator lines are hidden.
     */
    private boolean selectState = false;

    TextView tv_pwd_line;
    TextView tv_scan_Line;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView() {
        // Paired with the unregister in onDestroy; onMessageEvent receives events only between the
        // two calls.
        EventBus.getDefault().register(this);
        super.initView();
        iv_mine_bg = view.findViewById(R.id.iv_mine_bg);
        ll_pwd = view.findViewById(R.id.ll_pwd);
        ll_account = view.findViewById(R.id.ll_account);
        ll_scan = view.findViewById(R.id.ll_scan);
        iv_head = view.findViewById(R.id.iv_head);
        tv_head_name = view.findViewById(R.id.tv_head_name);
        tv_name = view.findViewById(R.id.tv_name);
        tv_number = view.findViewById(R.id.tv_number);
        ll_agreement = view.findViewById(R.id.ll_agreement);
        ll_pri = view.findViewById(R.id.ll_pri);
        tv_pwd_line = view.findViewById(R.id.tv_pwd_line);
        tv_scan_Line = view.findViewById(R.id.tv_scan_Line);

        selectState = ServiceSelectHelper.getServiceState();
        // GONE removes the rows from layout, so with the service state off neither password change
        // nor QR scanning can be reached from this page.
        if (!selectState) {
            ll_pwd.setVisibility(View.GONE);
            ll_scan.setVisibility(View.GONE);

            tv_pwd_line.setVisibility(View.GONE);
            tv_scan_Line.setVisibility(View.GONE);
        }
        PicManager.LoadLocalResourceImage(getContext(), R.drawable.bg_profile, iv_mine_bg);

        ll_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ChagePwdActivity.class);
            }
        });
        ll_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the cached profile under the key "bean"; if the profile request has not
                // completed, mbean is still null here.
                Bundle b = new Bundle();
                b.putSerializable("bean", mbean);
                openActivity(UserActivity.class, b);
            }
        });
        ll_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scanning is not started directly; the permission request leads to doSomething
                // only when PermissionGen reports success for request 101.
                requestPermission();
            }
        });

        ll_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(getContext(), CommonWebViewActivity.class);
                // Both web rows open the same web activity, differing only in the hash route
                // appended to BaseUrl and in the title extra.
                mIntent.putExtra("url", NetWorkToolsClient.BaseUrl + "/?#/agreement");
                mIntent.putExtra("title", "用户协议");
                startActivity(mIntent);
            }
        });
        ll_pri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(getContext(), CommonWebViewActivity.class);
                mIntent.putExtra("url", NetWorkToolsClient.BaseUrl + "/?#/privacy");
                mIntent.putExtra("title", "隐私政策");
                startActivity(mIntent);
            }
        });

    }

    public void LoadData(String response) {

    }

    @Override
    public void initData() {
        super.initData();
        // The profile request starts each time initData runs, so the page shows what the server
        // returns on that call.
        SendRequest();
    }

    public void SendRequest() {
        showProgressDialog();
        // Identifies the user by the id and roles stored in AccountHelper; the progress dialog
        // opened above is closed in both onResponse and onError.
        NeuNetworkRequest.getThis().getCurrentUser(AccountHelper.getUser().getUserId(), AccountHelper.getUser().getRoles(),
                new MyHttpResponseHandler() {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        closeProgressDialog();
                        // Replaces the cached profile; if parsing yields null, the views keep
                        // whatever they showed before.
                        mbean = CacheManager.parserObjectByJson(response, MineBean.class);
                        if (mbean != null) {
                            tv_name.setText("" + mbean.getRealName());
                            tv_number.setText("" + mbean.getSysCode());
                            // Without an avatar path, a local head image from
                            // HeadPicUtils.getResource(4) is shown with the first character of the
                            // real name over it, e.g. a name starting with 张 shows 张; with an
                            // avatar, the overlay text is cleared and the image is loaded from
                            // that path.
                            if (UIHelper.isNullForString(mbean.getAvatar())) {
                                PicManager.LoadLocalResourceImage(mContext, HeadPicUtils.getResource(4), iv_head);
                                if (!UIHelper.isNullForString(mbean.getRealName())) {
                                    // substring(0, 1) takes one UTF-16 char and is reached only
                                    // when isNullForString reports the name as having content.
                                    String nameStr = mbean.getRealName().substring(0, 1);
                                    tv_head_name.setText(nameStr);
                                }
                            } else {
                                tv_head_name.setText("");
                                PicManager.LoadPathHeadNormalImage(mContext, mbean.getAvatar(), iv_head);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        Logger.i("lrcourse", e.toString());
                        closeProgressDialog();
                    }

                }

        );

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 11 is handled, matching the code doSomething passes to
        // startActivityForResult; results for other codes are ignored.
        switch (requestCode) {
            case 11:
                if (data != null) {
                    Bundle b = data.getExtras();
                    if (b == null) {
                        return;
                    }
                    // result_type: 1 = scan parsed, 2 = parsing failed
                    if (b.getInt("result_type") == 1) {
                        // The scanned text must parse as QrLoginBean JSON with a non-empty qrCode;
                        // any other text ends in a toast and no request is sent.
                        QrLoginBean qrLoginBean = CacheManager.parserObjectByJson(b.getString("result_string"), QrLoginBean.class);
                        if (qrLoginBean != null && !UIHelper.isNullForString(qrLoginBean.getQrCode())) {
                            SendQrLoginRequest(qrLoginBean.getQrCode());
                        } else {
                            UIHelper.showToast("不是本系统的二维码");
                        }
                    } else if (b.getInt("result_type") == 2) {
                        UIHelper.showToast("解析二维码失败");
                    }
                }
                break;
        }
    }

    public void SendQrLoginRequest(String qrCode) {
        showProgressDialog();
        // The response body is not inspected: any call that reaches onResponse opens
        // QRLoginActivity with the same qrCode, while onError only logs and closes the dialog.
        NeuNetworkRequest.getThis().getSystemUserByToken(qrCode, "1",
                new MyHttpResponseHandler() {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        closeProgressDialog();
                        Intent intent = new Intent(getContext(), QRLoginActivity.class);
                        intent.putExtra("qrCode", qrCode);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        Logger.i("lrcourse", e.toString());
                        closeProgressDialog();
                    }

                }

        );

    }

    /**
     * Delivered on the main thread, so the image and visibility changes in case 2 run on the UI
     * thread; mMethod picks which profile field the event's data replaces.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnUpdateUserEvent event) {
        switch (event.mMethod) {
            case 1:
                mbean.setEmail("" + event.data);
                break;
            case 2:
                mbean.setAvatar("" + event.data);
                // A changed avatar is loaded as a URL built by getRealPathUrl, unlike the
                // path-based load in SendRequest, and the initial-letter overlay is hidden rather
                // than cleared.
                PicManager.LoadUrlHeadImage(mContext, NetWorkToolsClient.getRealPathUrl(mbean.getAvatar()), iv_head);
                tv_head_name.setVisibility(View.GONE);
                break;
            case 3:
                mbean.setMobile("" + event.data);
                break;
            case 4:
                // Code 4 blanks the openId, while code 5 passes event.data directly instead of
                // through the string concatenation used by the other cases.
                mbean.setOpenId("");
                break;
            case 5:
                mbean.setOpenId(event.data);
                break;
            default:
                break;
        }
    }

    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void requestPermission() {
        // Request code 101 ties this request to the @PermissionSuccess and @PermissionFail methods
        // below; the camera and both storage permissions are requested together.
        PermissionGen.with(this)
                .addRequestCode(101)
                .permissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .request();
    }

    /**
     * Invoked by PermissionGen when request 101 succeeds; opens the scanner with request code 11,
     * which onActivityResult handles.
     */
    @PermissionSuccess(requestCode = 101)
    public void doSomething() {
        Intent intent = new Intent(getContext(), CaptureActivity.class);
        startActivityForResult(intent, 11);
    }

    /**
     * Invoked when request 101 fails; only a toast is shown and the scanner is not opened.
     */
    @PermissionFail(requestCode = 101)
    public void doFailSomething() {
        UIHelper.showToast("为了您更好的使用请开启存储权限，否则会导致部分功能不能正常使用");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding the system callback is what lets PermissionGen call the annotated methods;
        // without it neither doSomething nor doFailSomething would run.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
