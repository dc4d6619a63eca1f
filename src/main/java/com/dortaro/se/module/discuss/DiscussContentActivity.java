/*
 * Screen for posting a discussion to a course: the user types text, may pick one image, and taps
 * the title bar's right button to publish. Tapping the image opens the gallery with request code
 * 188. onActivityResult uploads the first selection, and the upload listener stores the returned
 * URL in resourcePath and shows it. sendAddRequest then sends the course id, the trimmed text and
 * resourcePath, which stays empty when no image was uploaded. A progress dialog covers each upload
 * and each publish request.
 */
package com.dortaro.se.module.discuss;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dortaro.se.R;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.base.ErrorDealBean;
import com.dortaro.se.img.PicManager;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.EmojiInputFilter;
import com.dortaro.se.utils.GlideEngine;
import com.dortaro.se.utils.NeuPicUploadPicUtil;
import com.dortaro.se.utils.UIHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import okhttp3.Call;

/**
 * 发起讨论：内容和一张可选的图片，发布成功后以结果码 1 返回
 */
public class DiscussContentActivity extends BaseActivity {

    private EditText et_content;
    private ImageView iv_pic;
    /**
     * Taken from the launching intent's courseId extra; it is null if the caller leaves the extra
     * out.
     */
    private String courseId;
    /**
     * Uploaded image URL. It starts empty, so a post without a picture sends an empty path, and a
     * later upload replaces the earlier one.
     */
    private String resourcePath = "";
    private NeuPicUploadPicUtil neuPicUploadPicUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discuss_content);
        initTitle("", "发起讨论", "发布");
        courseId = getIntent().getStringExtra("courseId");
        et_content = findViewById(R.id.et_content);
        iv_pic = findViewById(R.id.iv_pic);
        // Makes the emoji filter the field's only input filter.
        et_content.setFilters(new InputFilter[]{new EmojiInputFilter()});
        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks a single image from the gallery; 188 must match the request code checked
                // in onActivityResult.
                PictureSelector.create(DiscussContentActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .forResult(188);
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAddRequest();
            }
        });
        // Created once per activity, so the same instance handles every picked image.
        neuPicUploadPicUtil = new NeuPicUploadPicUtil(new NeuPicUploadPicUtil.picUploadListener() {
            @Override
            public void onFinish(String url) {
                // Closes the dialog that onActivityResult opened before the upload started.
                closeProgressDialog();
                resourcePath = url;
                PicManager.LoadPathRoundImage(DiscussContentActivity.this, url, iv_pic);
            }

            @Override
            public void onFail(String message) {
                closeProgressDialog();
                UIHelper.showToast(message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a non-OK code, and other request codes are ignored, so both
        // checks are needed before reading the selection.
        if (resultCode == RESULT_OK && requestCode == 188) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // Only the first selection is uploaded; an empty list opens no dialog and keeps the
            // previous image.
            if (selectList.size() > 0) {
                showProgressDialog();
                neuPicUploadPicUtil.upLoadPic(this, selectList.get(0));
            }
        }
    }

    private void sendAddRequest() {
        // Trimmed, so text made only of whitespace counts as empty and is rejected below.
        String content = et_content.getText().toString().trim();
        if (UIHelper.isNullForString(content)) {
            UIHelper.showToast("请输入讨论内容");
            return;
        }
        showProgressDialog();
        // resourcePath holds the URL from the last finished upload, or the empty string if none
        // finished.
        NeuNetworkRequest.getThis().addQuestion(courseId, content, resourcePath, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                closeProgressDialog();
                UIHelper.showToast("发布成功");
                // Result code 1 tells the launching screen that a discussion was posted.
                setResult(1);
                finish();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                closeProgressDialog();
                // The error text is parsed as JSON; when parsing yields null the dialog still
                // closes but no toast appears.
                ErrorDealBean bean = CacheManager.parserObjectByJson(e.getMessage(), ErrorDealBean.class);
                if (bean != null) {
                    UIHelper.showToast(bean.getMessage());
                }
            }
        });
    }
}
