/*
 * Base callback for string requests made with the okhttp utils library. validateReponse accepts
 * every response, so parseNetworkResponse decides the outcome. A 200 returns the body text to
 * onResponse, and any other code throws an IOException carrying the body, which the library then
 * reports through onError. Subclasses override onResponse and onError. They can also call
 * dealWithSuccess to check the status envelope, which sends rejected bodies to the fail hook.
 */
package com.dortaro.se.net;

import android.text.TextUtils;

import com.dortaro.se.base.CommonDealBean;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.Logger;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class MyHttpResponseHandler extends StringCallback {
	private static final String TAG = "MyHttpResponseCallBack";
	public boolean isCheck = true;

	@Override
	public void onError(Call call, Exception exception, int id) {
	}

	@Override
	public void onResponse(String response, int id) {
		Logger.e(TAG, "onResponse\uff1acomplete");
	}

	@Override
	public boolean validateReponse(Response response, int id) {

		return true;
	}

	@Override
	public String parseNetworkResponse(Response response, int id)
			throws IOException {

		if (response.code() == 200) {
			return response.body().string();
		} else {
			throw new IOException(response.body().string());
		}
	}

	/**
	 * Returns true when the body parses to a CommonDealBean whose status or code is 1 or 200. For
	 * example, {"code":200} passes, while {"status":0,"message":"x"} calls fail("x") and returns
	 * false. An empty body returns false without calling fail.
	 */
	public boolean dealWithSuccess(String response) {
		
			boolean isRet = false;
			if (!TextUtils.isEmpty(response)) {
				CommonDealBean res = CacheManager.parserObjectByJson(response,
						CommonDealBean.class);
				if (res != null && (res.status == 1 || res.code == 200 || res.status == 200
						|| res.code == 1)) {
					isRet = true;
				} else {
					// When the body is not valid JSON, res is null and the raw body is passed to
					// fail in place of a message.
					fail(res != null ? res.message : response);
				}
			}
			return isRet;
		
	}

	/**
	 * Does nothing here; subclasses override it to report a rejected response.
	 */
	public void fail(String msg) {
		
	}
}
