package com.raldanor.net.http;

import com.google.gson.Gson;
import com.raldanor.net.PuddingException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Static helpers for blocking HTTP calls over Apache HttpClient plus Gson conversion; every
 * request builds a new DefaultHttpClient, so nothing is shared between calls.
 */
public class HttpToolkit {

    public static final String ENTITY = "entity";
    public static final String AUTHORIZATION = "authorization";
    private static final int DEFAULT_TIMEOUT = 15000;

    /**
     * get方法请求网络
     *
     * @param url  地址
     * @return 返回json字符串
     * @throws PuddingException 异常抛出
     */
    public static String doGet(String url) throws PuddingException {
        // Up to 3 attempts; any exception, including a timeout, counts as one failed attempt and
        // only the last outcome matters, so a slow network can block the caller for roughly 3 × 2
        // × 15 s in the worst case.
        int requestNum = 0;
        while (requestNum < 3) {
            try {
                return doGet(url, DEFAULT_TIMEOUT);
            } catch (Exception e) {
                requestNum++;
            }
        }
        // Reached only after three failures; the cause of each failure is discarded and the caller
        // sees only this message.
        throw new PuddingException(PuddingException.TIMEOUT_ERROR);
    }

    /**
     * get方法请求网络
     *
     * @param url   地址
     * @param maxTimeOut  超时时间定义
     * @return 返回json字符串
     * @throws Exception 抛出异常
     */
    public static String doGet(String url, int maxTimeOut) throws Exception {
        String errorMsg = null;
        HttpGet httpGet = null;
        String returnStr = null;
        try {
            httpGet = new HttpGet(url);
            HttpParams params = new BasicHttpParams();
            // Both limits use the same value in milliseconds; with 15000 the connect phase and
            // each wait for data may each take up to 15 s.
            HttpConnectionParams.setConnectionTimeout(params, maxTimeOut); // 连接超时
            HttpConnectionParams.setSoTimeout(params, maxTimeOut); // 请求超时
            DefaultHttpClient httpClient = new DefaultHttpClient(params);
            HttpResponse response = httpClient.execute(httpGet);
            if (null != response) {
                HttpEntity entity = response.getEntity();
                if (null != entity) {
                    // Null is returned when there is no response or no entity, so callers must
                    // handle a null result as well as an exception.
                    returnStr = EntityUtils.toString(entity, HTTP.UTF_8);
                }
            }
        } catch (ConnectTimeoutException ex) {
            // Every failure is rethrown below as a plain Exception carrying only the message (the
            // text "null" where it had none); the original type and stack are lost.
            errorMsg = String.valueOf(ex.getMessage());
        } catch (Exception ex1) {
            errorMsg = String.valueOf(ex1.getMessage());
        }


        if (null != errorMsg) throw new Exception(errorMsg);
        return returnStr;
    }

    /**
     * post请求网络
     *
     * @param url      地址
     * @param nvpsList 已经封装好的请求数据
     * @return 返回json字符串
     * @throws PuddingException 异常抛出PuddingException异常
     */
    public static String doPost(String url, List<NameValuePair> nvpsList) throws PuddingException {
        int requestNum = 0;
        // Same three-attempt rule as doGet; the form entity is rebuilt on every attempt, so
        // nvpsList is re-encoded each time.
        while (requestNum < 3) {
            try {
                return doPost(url, nvpsList, DEFAULT_TIMEOUT);
            } catch (Exception e) {
                requestNum++;
            }
        }
        throw new PuddingException(PuddingException.TIMEOUT_ERROR);
    }

    /**
     * post方法请求网络
     *
     * @param url      地址
     * @param nvpsList 已经封装好的请求参数
     * @param maxTimeOut      最大超时时间，超时未连接上会抛出异常
     * @return 返回json字符串
     * @throws Exception 数据获取异常抛出
     */
    public static String doPost(String url, List<NameValuePair> nvpsList, int maxTimeOut) throws Exception {
        String errorMsg = null;
        String returnStr = null;
        try {
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, maxTimeOut);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            HttpConnectionParams.setSoTimeout(httpParameters, maxTimeOut);

            HttpPost httpPost = new HttpPost(url);
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
            // The form body is encoded as UTF-8; a null list fails here and is treated like a
            // network error, so it still uses up all three attempts.
            httpPost.setEntity(new UrlEncodedFormEntity(nvpsList, HTTP.UTF_8));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            if (null != httpResponse) {
                HttpEntity entity = httpResponse.getEntity();
                if (null != entity) {
                    returnStr = EntityUtils.toString(entity, HTTP.UTF_8);
                }
            }
        } catch (Exception e) {
            errorMsg = String.valueOf(e.getMessage());
        }
        if (null != errorMsg) throw new Exception(errorMsg);
        return returnStr;
    }

    /**
     * 带header的post请求网络
     *
     * @param url            地址
     * @param psList         普通字段
     * @param reqHeaderList  请求头
     * @return 返回json字符串
     * @throws PuddingException 异常抛出PuddingException异常
     */
    public static String doPostAll(String url, List<NameValuePair> psList, ArrayList<BasicHeader> reqHeaderList) throws PuddingException {
        // Same three-attempt rule; a null header list fails every attempt and ends with the
        // network message.
        int requestNum = 0;
        while (requestNum < 3) {
            try {
                return doPostAll(url, psList, reqHeaderList, DEFAULT_TIMEOUT);
            } catch (Exception e) {
                requestNum++;
            }
        }
        throw new PuddingException(PuddingException.TIMEOUT_ERROR);
    }

    /**
     * 带header的post请求网络
     *
     * @param url           地址
     * @param psList        普通字段
     * @param reqHeaderList 请求头
     * @param maxTimeOut    最大超时时间，超时未连接上会抛出异常
     * @return 返回json字符串
     * @throws Exception 数据获取异常抛出
     */
    public static String doPostAll(String url, List<NameValuePair> psList, ArrayList<BasicHeader> reqHeaderList, int maxTimeOut) throws Exception {
        String errorMsg = null;
        // These parameters and the client are built outside the try block, so failures at this
        // stage reach the caller directly without the message wrapping.
        HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        // The default value is zero, that means the timeout is not used.  
        HttpConnectionParams.setConnectionTimeout(httpParameters, maxTimeOut);
        // Set the default socket timeout (SO_TIMEOUT) 
        // in milliseconds which is the timeout for waiting for data.  
        HttpConnectionParams.setSoTimeout(httpParameters, maxTimeOut);

        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
        HttpPost httppost = new HttpPost(url);
        String returnStr = null;
        try {
            // Headers are added in list order with addHeader, so duplicate names are sent as
            // repeated headers rather than replacing each other.
            for (int i = 0; i < reqHeaderList.size(); i++) {
                BasicHeader basicHeader = reqHeaderList.get(i);
                httppost.addHeader(basicHeader);
            }
            httppost.setEntity(new UrlEncodedFormEntity(psList, HTTP.UTF_8));
            HttpResponse httpResponse = httpClient.execute(httppost);
            if (null != httpResponse) {
                HttpEntity entity = httpResponse.getEntity();
                if (null != entity) {
                    returnStr = EntityUtils.toString(entity, HTTP.UTF_8);
                }
            }
        } catch (Exception e) {
            errorMsg = String.valueOf(e.getMessage());
        }
        if (null != errorMsg) throw new Exception(errorMsg);
        return returnStr;
    }

    /**
     * Returns the parsed object, or the raw string itself if parsing fails, so the caller has to
     * check the runtime type; a null message gives null.
     */
    public static Object dataSwitch(String message, Class<?> clazz) {
        Object result;
        try {
            result = (new Gson()).fromJson(message, clazz);
        } catch (Exception e) {
            result = message;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 数据转型
     * @param message 返回的字符串
     * @param type 类型
     * @return 实体
     */
    public static Object dataSwitch(String message, Type type) {
        Object result;
        try {
            result = (new Gson()).fromJson(message, type);
        } catch (Exception e) {
            e.printStackTrace();
            result = message;
        }
        return result;
    }
}
