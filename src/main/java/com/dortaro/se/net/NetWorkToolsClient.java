/*
 * Wraps OkHttpUtils so the app's HTTP calls share one configured client, resolve relative paths
 * against the gateway base, and attach the signed-in user's token as a "token" header when one is
 * present. Callers first run init to install a client with timeouts, then use the static get, post
 * or JSON helpers, which build the request, choose a header branch and hand the response to the
 * given callback. Other helpers only build download and preview links from the file-resource base.
 */
package com.dortaro.se.net;

import android.app.Application;
import android.os.Build;

import com.google.gson.Gson;
import com.dortaro.se.utils.AccountHelper;
import com.dortaro.se.utils.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public class NetWorkToolsClient {
	public static String API_URL = "http://172.17.78.101:32230/se-tool-gateway/";
	public static String BaseUrl = "http://172.17.78.101:32230";
	public static String BaseUrlpre = "http://172.17.78.101:32231/";
	/**
	 * Preview links append an encoded target right after this prefix, so it must end with the
	 * query parameter name.
	 */
	public static String BasePreviewURL = BaseUrlpre + "onlinePreview?url=";
	public static String BaseImgURL = "http://172.17.78.101:32231/data/resource/file/download?path=";
	public static String BaseVideo = "https://media.example";
	public static String BaseLiveUrl = BaseUrl + "/live_streaming/mobile.html?token=";
	/*** 网络请求超时时间 */
	private static final int CONNECT_TIME_OUT = 10000;

	public void initSSL() {
		// Certificates are checked against the platform's trusted authorities
		OkHttpUtils.initClient(new OkHttpClient.Builder()
				.build());
	}

	/**
	 * Replaces the shared OkHttpUtils client; connect and read both use 10000 ms, so a request can
	 * wait ten seconds to connect and ten more between reads.
	 */
	public static void init(Application application) {
		OkHttpUtils.initClient(new OkHttpClient.Builder()
				.connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
				.readTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
				.build());

	}

	public void get(String url) {
		getAbsoluteApiUrl(url);
	}

	public static String getAbsoluteApiUrl(String url) {
		if (url.startsWith("http:") || url.startsWith("https:")) {
			return url;
		} else {
			return API_URL + url;
		}
	}

	/**
	 * Adds the token header only when a user exists and the login token is non-empty; otherwise
	 * the same query is sent without it. Resolving the URL twice does no harm, because an absolute
	 * URL comes back as is.
	 */
	public static void get(String url, HashMap params,
			MyHttpResponseHandler httpResponseHandler) {
		url = getAbsoluteApiUrl(url);
		String token;
		if (AccountHelper.getUser() != null
				&& !UIHelper.isNullForString(AccountHelper.getLoginToken())) {
			token = AccountHelper.getLoginToken();
			OkHttpUtils.get().url(getAbsoluteApiUrl(url))
					.addHeader("token", token).params(params).build()
					.execute(httpResponseHandler);
		} else {
			OkHttpUtils.get().url(getAbsoluteApiUrl(url)).params(params).build()
					.execute(httpResponseHandler);
		}

	}

	public static void getWithStringCallBack (String url, Map params,
									   StringCallback callback) {
		url = getAbsoluteApiUrl(url);
		String token;
		if (AccountHelper.getUser() != null
				&& !UIHelper.isNullForString(AccountHelper.getLoginToken())) {
			token = AccountHelper.getLoginToken();
			OkHttpUtils.get().url(getAbsoluteApiUrl(url))
					.addHeader("token", token).params(params).build()
					.execute(callback);
		} else {
			OkHttpUtils.get().url(getAbsoluteApiUrl(url)).params(params).build()
					.execute(callback);
		}

	}

	public static void post(String url, Map params, StringCallback callback) {
		url = getAbsoluteApiUrl(url);
		String token;
		if (AccountHelper.getUser() != null
				&& !UIHelper.isNullForString(AccountHelper.getLoginToken())
				) {
			token = AccountHelper.getLoginToken();
			OkHttpUtils.post().url(getAbsoluteApiUrl(url))
					.addHeader("token", token).params(params).build()
					.execute(callback);
		} else {
			OkHttpUtils.post().url(getAbsoluteApiUrl(url)).params(params)
					.build().execute(callback);
		}
	}

	public void setCookie(Application application) {

	}

	/**
	 * Unlike get, this takes the access token from the user object rather than the login token,
	 * and always adds the header, with an empty value when there is no user.
	 */
	public static void getWithJSON(String url, MyRequestParams params,
			MyHttpResponseHandler httpResponseHandler) {
		String token = "";
		if (AccountHelper.getUser() != null
				&& (!UIHelper.isNullForString(
						AccountHelper.getUser().getAccessToken()))) {
			token = AccountHelper.getUser().getAccessToken();
		}
		OkHttpUtils.get().url(getAbsoluteApiUrl(url))
				.addHeader("token", token).params(params).build()
				.execute(httpResponseHandler);

	}

	/**
	 * Sends the Gson form of the map as a raw JSON body and never adds a token header, whatever
	 * the login state.
	 */
	public static void specialJsonPost(String url, Map<String, Object> params,
									   StringCallback httpResponseHandler) {
		OkHttpUtils.postString().url(getAbsoluteApiUrl(url))
				.content(new Gson().toJson(params)).mediaType(MediaType.parse("application/json; charset=utf-8"))
				.build().execute(httpResponseHandler);
	}

	/**
	 * The body is always the Gson form of params; only the token header depends on the access
	 * token being non-empty. getUser() is dereferenced without a null check, so a user must be
	 * signed in first.
	 */
	public static void postWithJson(String url, MyRequestParams params,
			MyHttpResponseHandler httpResponseHandler) {
		if (!UIHelper.isNullForString(
				AccountHelper.getUser().getAccessToken())) {
			OkHttpUtils.postString().url(getAbsoluteApiUrl(url))
					.content(new Gson().toJson(params)).mediaType(MediaType.parse("application/json; charset=utf-8"))
					.addHeader("token", AccountHelper.getUser().getAccessToken())
					.build().execute(httpResponseHandler);
		} else {
			OkHttpUtils.postString().url(getAbsoluteApiUrl(url))
					.content(new Gson().toJson(params)).mediaType(MediaType.parse("application/json; charset=utf-8"))
					.build().execute(httpResponseHandler);
		}

	}

	public static void postObjWithJson(String url, Object object,
									   StringCallback httpResponseHandler) {
		if (!UIHelper.isNullForString(
				AccountHelper.getUser().getAccessToken())) {
			OkHttpUtils.postString().url(getAbsoluteApiUrl(url))
					.content(new Gson().toJson(object)).mediaType(MediaType.parse("application/json; charset=utf-8"))
					.addHeader("token", AccountHelper.getUser().getAccessToken())
					.build().execute(httpResponseHandler);
		} else {
			OkHttpUtils.postString().url(getAbsoluteApiUrl(url))
					.content(new Gson().toJson(object)).mediaType(MediaType.parse("application/json; charset=utf-8"))
					.build().execute(httpResponseHandler);
		}

	}

	/**
	 * The download URL is Base64-encoded without line breaks on both branches, then URL-encoded
	 * because Base64 output can hold '+', '/' and '='. The login token is appended as tid.
	 * java.util.Base64 exists only from API 26, hence the android.util fallback.
	 */
	public static String getPreViewURl(String url) {
		url = BaseImgURL + url;
		String encurl = null;
		if (Build.VERSION.SDK_INT >= 26) {
			encurl = Base64.getEncoder().encodeToString(url.getBytes());
		} else {
			encurl = android.util.Base64.encodeToString(url.getBytes(), android.util.Base64.NO_WRAP);
		}
		String token = AccountHelper.getLoginToken();
		return BasePreviewURL + URLEncoder.encode(encurl) + "&tid=" + token;
	}

	public static String getRealPathUrl(String url) {
		url = BaseImgURL + url;
		return url;
	}

	/**
	 * Sends the file as the multipart part "file" with its own name, next to the form params.
	 * Connect and read timeouts of 600000 ms (ten minutes) override the client's ten seconds for
	 * this call. The access token is read directly, so a signed-in user is required.
	 */
	public static void upLoadFile(String url, MyRequestParams params,
			File file, StringCallback httpResponseHandler) {
		String absoluteApiUrl = getAbsoluteApiUrl(url);
		OkHttpUtils.post().params(params)
				.addHeader("Content-Type", " multipart/form-data")
				.addHeader("token", AccountHelper.getUser().getAccessToken())
				.addFile("file", file.getName(), file).url(absoluteApiUrl)
				.build().connTimeOut(600000).readTimeOut(600000)
				.execute(httpResponseHandler);
	}
}
