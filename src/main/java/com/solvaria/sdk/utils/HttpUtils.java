package com.solvaria.sdk.utils;

import android.app.Activity;
import android.os.AsyncTask;

import com.solvaria.sdk.callback.TFHttpCallBack;
import com.solvaria.sdk.model.ResponeResult;
import com.solvaria.sdk.model.TFAppInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http请求工具类
 * 
 */
public class HttpUtils extends AsyncTask<String, Integer, ResponeResult> {
	TFHttpCallBack tfhttpCallBack;
	Activity activity;

	/**
	 * Always returns a result. Status 0 means the body was read; status stays -1 on IOException
	 * with the exception message, up to any query, as the result. params is not sent; only a GET
	 * to urlAddress is made.
	 */
	ResponeResult beginRequest(String urlAddress, String params) {
		ResponeResult responeResult = new ResponeResult(-1);
		HttpURLConnection httpURLConnection = null;
		try {
			URL url = new URL(urlAddress);
			httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setConnectTimeout(TFAppInfo.TIME_OUT);
			httpURLConnection.setReadTimeout(TFAppInfo.TIME_OUT);
			httpURLConnection.setRequestMethod("GET");
			InputStream is = httpURLConnection.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is,
					"UTF-8"));
			String response = "";
			String readLine = null;
			// readLine strips line breaks, so a multi-line body is joined into one line.
			while ((readLine = br.readLine()) != null) {
				response += readLine;
			}
			is.close();
			br.close();
			response = new String(response.getBytes(), "utf-8");
			responeResult.setStatus(0);
			responeResult.setResult(response);
		} catch (IOException e) {
			// An HTTP error's message holds the URL; its query (the request's data) is left out.
			responeResult.setResult(String.valueOf(e.getLocalizedMessage()).split("\\?")[0]);
		} finally {
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
		return responeResult;
	}

	/**
	 * JSON对象转化为字符串,并转码
	 * 
	 * @return
	 */
	String getParams(JSONObject clientData) {
		// A null object gives null, which connect forwards as the second execute argument.
		if (clientData == null) {
			return null;
		}
		String param = clientData.toString();
		try {
			// On encoding failure the unencoded JSON text is returned instead.
			param = URLEncoder.encode(clientData.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return param;
	}

	/**
	 * http请求连接方法
	 * 
	 * @param params
	 * @param urlAddress
	 * @param activity
	 * @param httpCallBack
	 */
	public void connect(JSONObject params, String urlAddress,
			Activity activity, TFHttpCallBack httpCallBack) {
		this.tfhttpCallBack = httpCallBack;
		this.activity = activity;
		String client = getParams(params);// json对象转化成字符串并转码
		if (urlAddress == null || urlAddress.length() == 0) {
			LogUtil.w("url is null");
			return;
		}
		if (params == null) {
			LogUtil.d("最终请求的网址：" + urlAddress.split("\\?")[0]);
			this.execute(urlAddress, null);
		} else {
			this.execute(urlAddress, client);
		}
	}

	@Override
	protected ResponeResult doInBackground(String... args) {
		// connect always passes two arguments, so args[1] exists even when it is null.
		return beginRequest(args[0], args[1]);
	}

	/**
	 * 后台请求完成后，执行该方法
	 */
	@Override
	protected void onPostExecute(ResponeResult result) {
		super.onPostExecute(result);
		if (tfhttpCallBack == null) {
			LogUtil.e("回调方法为空");
			return;
		}
		// Success needs both a completed read and a JSON body whose "ret" is 0. Any other "ret"
		// goes to onFailure with the server's "msg".
		if (result.getStatus() == 0) {
			try {
				JSONObject rObject = new JSONObject(result.getResult());
				if (rObject.getInt("ret") == 0) {
					tfhttpCallBack.onSuccess(rObject);
				} else {
					LogUtil.e("请求失败，网络请求结果:"+ rObject.optString("msg"));
					JSONObject jsonObject=new JSONObject();
					jsonObject.put("msg", ""+rObject.optString("msg"));
					tfhttpCallBack.onFailure(jsonObject);
				}

			} catch (JSONException e) {
				LogUtil.w("catch后网络请求结果:" + result.getResult());
				JSONObject jsonObject = new JSONObject();
				try {
					// A body that is not JSON is passed raw under "catchMsg".
					jsonObject.put("catchMsg", result.getResult());
					tfhttpCallBack.onFailure(jsonObject);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}

		} else {
			LogUtil.e("错误，网络请求结果:" + result.getResult());
			try {
				// On a network error the result is the exception message. It is usually not JSON,
				// and is then passed on under "msg".
				JSONObject failResult=new JSONObject(result.getResult());
				tfhttpCallBack.onFailure(failResult);
			} catch (JSONException e) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("msg", result.getResult());
					tfhttpCallBack.onFailure(jsonObject);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
}
