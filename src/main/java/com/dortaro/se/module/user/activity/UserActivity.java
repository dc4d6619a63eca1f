/*
 * Account settings screen built from the MineBean passed in the "bean" extra. It shows the user's
 * name, phone, email, school and avatar, and whether WeChat is bound; the service-state flag
 * decides whether the phone, email and WeChat rows can be used. An avatar change runs picker
 * request 188, then onActivityResult, then NeuPicUploadPicUtil; its onFinish stores the URL and
 * saves the profile through SendRequest. WeChat binding sends an auth request through iwxapi, and
 * the reply comes back as an OnWxLoginEvent that triggers sendBindRequest. Other screens report
 * edits through OnUpdateUserEvent codes, which update the shared mineBean and the matching views.
 */
package com.dortaro.se.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.dortaro.se.R;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.base.CommonDealBean;
import com.dortaro.se.base.ErrorDealBean;
import com.dortaro.se.event.OnBackEvent;
import com.dortaro.se.event.OnUpdateUserEvent;
import com.dortaro.se.event.OnWxLoginEvent;
import com.dortaro.se.img.PicManager;
import com.dortaro.se.module.home.bean.MineBean;
import com.dortaro.se.module.wx.UnBindActivity;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NetWorkToolsClient;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.GlideEngine;
import com.dortaro.se.utils.HeadPicUtils;
import com.dortaro.se.utils.NeuPicUploadPicUtil;
import com.dortaro.se.utils.ServiceSelectHelper;
import com.dortaro.se.utils.UIHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserActivity extends BaseActivity {

    RelativeLayout rl_email;
    private TextView tv_logout,tv_name,tv_phone,tv_email,tv_wx, tv_school_num,tv_school,tv_head_name;
    private ImageView iv_head,iv_wx,iv_phone_arrow,iv_email_arrow;
    RelativeLayout rl_phone;
    RelativeLayout rl_wx;
    RelativeLayout rl_head;
    /**
     * Read once in onCreate; when false the WeChat row is hidden, the phone and email arrows are
     * made invisible, and clicks on those two rows return at once.
     */
    private boolean selectState  = false;
    private ImageView imageView;
    /**
     * Updated in place by the upload, bind and event handlers, and passed as "bean" to each screen
     * opened from here.
     */
    private MineBean mineBean;
    /**
     * Created at the end of onCreate and used by onActivityResult once a picture has been picked.
     */
    private NeuPicUploadPicUtil neuPicUploadPicUtil;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        // Runs before the bean check, so iwxapi is set before any click can reach wxLogin.
        registWxApi();
        selectState = ServiceSelectHelper.getServiceState();
        mineBean = (MineBean) getIntent().getSerializableExtra("bean");
        // Without a bean the method returns before EventBus registration and before any view is
        // bound or given a listener.
        if(mineBean==null){
            return;
        }
        initTitle("","账号设置","");
        EventBus.getDefault().register(this);
        iv_head = findViewById(R.id.iv_head);
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        tv_email = findViewById(R.id.tv_email);
        rl_email = findViewById(R.id.rl_email);
        tv_wx = findViewById(R.id.tv_wx);
        rl_wx = findViewById(R.id.rl_wx);
        iv_wx = findViewById(R.id.iv_wx);
        tv_school_num = findViewById(R.id.tv_school_num);
        tv_school = findViewById(R.id.tv_school);
        tv_logout = findViewById(R.id.tv_logout);
        rl_phone = findViewById(R.id.rl_phone);
        rl_head = findViewById(R.id.rl_head);
        tv_head_name = findViewById(R.id.tv_head_name);
        iv_phone_arrow = findViewById(R.id.iv_phone_arrow);
        iv_email_arrow = findViewById(R.id.iv_email_arrow);

        if(!selectState){
            rl_wx.setVisibility(View.GONE);
        }

        tv_name.setText(""+mineBean.getRealName());
        if(!selectState){
            iv_phone_arrow.setVisibility(View.INVISIBLE);
            iv_email_arrow.setVisibility(View.INVISIBLE);
        }
        // An empty phone keeps the layout's default text, while an empty email shows "未绑定" (not
        // bound).
        if(!UIHelper.isNullForString(mineBean.getMobile())){
            tv_phone.setText(""+mineBean.getMobile());

        }
        if(!UIHelper.isNullForString(mineBean.getEmail())){
            tv_email.setText(""+mineBean.getEmail());
        }else{
            tv_email.setText("未绑定");
        }
        tv_school_num.setText(""+mineBean.getSysCode());
        tv_school.setText(mineBean.getCollegeName());
        // With no avatar, a bundled image is shown and the first character of the real name is
        // laid over it, e.g. a name "张三" shows "张". With an avatar, the overlay text is cleared.
        if(UIHelper.isNullForString(mineBean.getAvatar())){
            PicManager.LoadLocalResourceImage(this, HeadPicUtils.getResource(4),iv_head);
            if(!UIHelper.isNullForString(mineBean.getRealName())){
                String substring = mineBean.getRealName().substring(0, 1);
                tv_head_name.setText(substring);
            }
        }else{
            tv_head_name.setText("");
            PicManager.LoadPathHeadNormalImage(this, mineBean.getAvatar(),iv_head);
        }


        // Bound state comes only from whether openId is empty. The click handler checks it again
        // at click time because events can change it later.
        if(UIHelper.isNullForString(mineBean.getOpenId())){
            setWxState(false);
        }else{
            setWxState(true);
        }
        rl_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UIHelper.isNullForString(mineBean.getOpenId())){
                    wxLogin();
                }else{
                    Intent intent = new Intent(UserActivity.this, UnBindActivity.class);
                    intent.putExtra("bean",mineBean);
                    startActivity(intent);
                }

            }
        });
        tv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Other subscribers receive OnBackEvent with code 1 before this screen closes.
                EventBus.getDefault().post(new OnBackEvent(1));
                finish();
            }
        });
        rl_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!selectState){
                    return;
                }
                Intent intent = new Intent(UserActivity.this, ChagePhoneActivity.class);
                intent.putExtra("bean",mineBean);
                startActivity(intent);

            }
        });

        rl_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!selectState){
                    return;
                }
                // A user who already has an email must first confirm the password in
                // VerifyPwdActivity. Without one, they go straight to BindEmailActivity.
                if(!UIHelper.isNullForString(mineBean.getEmail())){
                    Intent intent = new Intent(UserActivity.this, VerifyPwdActivity.class);
                    intent.putExtra("bean",mineBean);
                    startActivity(intent);
                }else {
                    Intent bindInt = new Intent(UserActivity.this, BindEmailActivity.class);
                    bindInt.putExtra("bean",mineBean);
                    startActivity(bindInt);
                }

            }
        });


        rl_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 188 must match the check in onActivityResult. maxSelectNum(1) is
                // why only the first selected item is uploaded.
                PictureSelector.create(UserActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .forResult(188);
            }
        });

        // onFinish stores the returned URL in the bean and turns it into a full URL for display.
        // SendRequest then saves the profile and closes the progress dialog.
        neuPicUploadPicUtil = new NeuPicUploadPicUtil(new NeuPicUploadPicUtil.picUploadListener() {
            @Override
            public void onFinish(String url) {
                mineBean.setAvatar(url);
                String realPathUrl = NetWorkToolsClient.getRealPathUrl(mineBean.getAvatar());
                PicManager.LoadUrlHeadImage(UserActivity.this, realPathUrl,iv_head);
                tv_head_name.setText("");
                SendRequest(mineBean);
            }

            @Override
            public void onFail(String message) {
                closeProgressDialog();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a different request code leaves the avatar unchanged and shows no
        // dialog.
        if (resultCode == RESULT_OK && requestCode == 188) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList.size() > 0) {
                // The dialog is closed in onFail, or by SendRequest on success or error, so every
                // upload path closes it.
                showProgressDialog();
                neuPicUploadPicUtil.upLoadPic(this,selectList.get(0));
            }
        }
    }

    /**
     * Bound hides the text and shows the icon; unbound shows the "未绑定" text and hides the icon.
     */
    public void setWxState(Boolean bound){
        if(bound == true){
            tv_wx.setVisibility(View.GONE);
            iv_wx.setVisibility(View.VISIBLE);
        }else{
            tv_wx.setText("未绑定");
            tv_wx.setVisibility(View.VISIBLE);
            iv_wx.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnUpdateUserEvent event){
        int mMethod = event.mMethod;
        switch (mMethod){
            case 1:
                mineBean.setEmail(""+event.data);
                tv_email.setText(event.data);
                break;
            case 2:
                break;
            case 3:
                mineBean.setMobile(""+event.data);
                tv_phone.setText(""+event.data); break;
            default:break;
        }
    }

    /**
     * The parameter shadows the field, and the only caller passes the field itself.
     */
    public  void SendRequest(MineBean mineBean){
        NeuNetworkRequest.getThis().updSystemUser(mineBean,new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                UIHelper.showToast("修改成功");
                // Broadcasts code 2 with the new avatar path for other subscribers. Both handlers
                // in this class skip code 2.
                EventBus.getDefault().post(new OnUpdateUserEvent(2,mineBean.getAvatar()));
                closeProgressDialog();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // The error body is read from the exception message; a toast appears only when it
                // parses into a CommonDealBean.
                CommonDealBean commonDealBean = CacheManager.parserObjectByJson(e.getMessage(), CommonDealBean.class);
                if(commonDealBean!=null){
                    UIHelper.showToast(""+commonDealBean.message);
                }
                closeProgressDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 注册微信客户端
     */
    public void registWxApi(){

        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
    }

    protected IWXAPI iwxapi;//微信

    /**
     * 微信登录
     */
    public void wxLogin(){
        // Without the WeChat client only a toast is shown and no auth request is sent.
        if (!iwxapi.isWXAppInstalled()) {
            UIHelper.showToast("您的设备未安装微信客户端");
            return;
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The reply to this request arrives as an OnWxLoginEvent, handled below.
            req.state = "wxBind";
            iwxapi.sendReq(req);
        }
    }

    /**
     * Only code 2 is handled: the returned openid is bound to the user's sysCode and collegeId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnWxLoginEvent event) {
        int mMethod = event.mMethod;
        switch (mMethod) {
            case 2:
                sendBindRequest(event.openid, mineBean.getSysCode(),mineBean.getCollegeId());
                break;
            default:
                break;
        }
    }

    /**
     * A second subscriber for OnUpdateUserEvent, so EventBus delivers each such event to both this
     * method and the one above. Code 4 clears openId and shows the unbound state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnUpdateUserEvent(OnUpdateUserEvent event) {

        int mMethod = event.mMethod;
        switch (mMethod) {
            case 4:
                mineBean.setOpenId("");
                setWxState(false);
                break;
            default:
                break;
        }
    }

    /**
     * 请求绑定
     */
    public void sendBindRequest(String openID,String username,String collegeId) {

        NeuNetworkRequest.getThis().getWxMobileBindNoPwd(openID, username,collegeId,new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                closeProgressDialog();
                CommonDealBean commonDealBean = CacheManager.parserObjectByJson(response, CommonDealBean.class);
                // A missing or unparsable response counts as code 0. Only code 200 marks the
                // account as bound, stores the openId and broadcasts code 5.
                int code = commonDealBean != null ? commonDealBean.code : 0;
                if (code==200) {
                    UIHelper.showToast("绑定成功");
                    setWxState(true);
                    mineBean.setOpenId(openID);
                    EventBus.getDefault().post(new OnUpdateUserEvent(5,openID));
                }
                closeProgressDialog();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // Bind errors are parsed as ErrorDealBean, unlike SendRequest, which uses
                // CommonDealBean.
                ErrorDealBean errorDealBean = CacheManager.parserObjectByJson(e.getMessage(), ErrorDealBean.class);
                if(errorDealBean!=null) {
                    UIHelper.showToast("" + errorDealBean.getMessage());
                }
                closeProgressDialog();
            }
        });
    }


}
