/*
 * Uploads a picked image while avoiding duplicates by its MD5. The file is hashed and the server
 * is asked through getResourceInfo whether a resource with that hash exists. If it has a path,
 * that path is reported at once. Otherwise the file is uploaded under a hash-based name,
 * registered with addResource, and the path from the upload response is reported. Each branch ends
 * in one listener call, either onFinish or onFail.
 */
package com.dortaro.se.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.dortaro.se.module.examine.bean.UploadPicBean;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import okhttp3.Call;

/**
 * 图片上传：按文件的摘要查询资源服务器，没有时上传并添加资源
 */
public class NeuPicUploadPicUtil {

    /**
     * One listener serves every upload started through this instance.
     */
    private final picUploadListener listener;

    public interface picUploadListener {
        void onFinish(String url);

        void onFail(String message);
    }

    public NeuPicUploadPicUtil(picUploadListener listener) {
        this.listener = listener;
    }

    public void upLoadPic(Activity activity, LocalMedia media) {
        // Prefers the real path when the selector provides one and falls back to getPath
        // otherwise.
        String path = TextUtils.isEmpty(media.getRealPath()) ? media.getPath() : media.getRealPath();
        final File file = new File(path);
        final String hash;
        try {
            // Hashing reads the whole file, so a missing or unreadable file reports a read failure
            // before any request is sent.
            hash = md5(file);
        } catch (Exception e) {
            listener.onFail("图片读取失败");
            return;
        }
        NeuNetworkRequest.getThis().getResourceInfo(hash, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                UploadPicBean bean = CacheManager.parserObjectByJson(response, UploadPicBean.class);
                // Uses isNullForString, so a path sent as the text "null" also counts as absent
                // and leads to an upload.
                if (bean != null && !UIHelper.isNullForString(bean.getResourcePath())) {
                    listener.onFinish(bean.getResourcePath());
                } else {
                    upLoadFile(file, hash);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                listener.onFail("图片上传失败");
            }
        });
    }

    private void upLoadFile(File file, final String hash) {
        String name = file.getName();
        // The name is the hash plus the original extension: "IMG_1.jpg" with hash abc gives
        // "abc.jpg". With no dot, lastIndexOf gives -1, max makes it 0, and the whole name is
        // appended, giving "abcIMG_1".
        String fileName = hash + name.substring(Math.max(name.lastIndexOf('.'), 0));
        NeuNetworkRequest.getThis().upLoadFile(fileName, file.length(), hash, file, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                final UploadPicBean bean = CacheManager.parserObjectByJson(response, UploadPicBean.class);
                if (bean == null) {
                    listener.onFail("图片上传失败");
                    return;
                }
                // The parsed upload result is passed to addResource to register it under the same
                // hash.
                NeuNetworkRequest.getThis().addResource(bean, hash, new MyHttpResponseHandler() {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        // Reports the path from the upload response; the addResource body is not
                        // parsed.
                        listener.onFinish(bean.getResourcePath());
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        listener.onFail("图片上传失败");
                    }
                });
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                listener.onFail("图片上传失败");
            }
        });
    }

    /**
     * Streams the file in 8192-byte chunks into the digest and closes the stream in finally, even
     * when a read throws.
     */
    private static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : digest.digest()) {
            // %02x prints each byte as two lowercase hex digits, treating it as unsigned, so the
            // byte -1 prints as "ff" and the result is always 32 chars.
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }
}
