/*
 * Posts form data to the server on a background thread and hands the outcome back through a static
 * Handler. PostData builds the request and classifies the result. sendMessage wraps the listener
 * and JSON in an Info and posts it with a numeric code. The handler's switch then turns that code
 * into a success or failure callback. Callbacks therefore run on the thread whose Looper the
 * static Handler captured when this class was first loaded, not on the worker thread. Each call
 * creates its own client, so concurrent calls share only the Handler.
 */
package com.obbetor.sxna.util;

import android.os.Handler;
import android.os.Message;

import com.obbetor.sxna.config.NetConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求
 *
 */
public class GetNetDataUtil {

    /**
     * These result codes double as Handler message ids. sendMessage parses them, so "0", "1" and
     * "2" map to cases 0, 1 and 2 below.
     */
    private static final String TIMEOUT = "1";
    private static final String REQUESTERROR = "2";
    private static final String SUCCESS = "0";
    /**
     * Connection and read timeouts in milliseconds, 10 seconds each.
     */
    private static int timeoutConnection = 10000;
    private static int timeoutSocket = 10000;
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Info info = (Info) msg.obj;
            switch (msg.what) {
                case 0:
                    // 请求成功
                    info.httpRequestListner.OnRequstSucces(info.json);
                    break;
                case 1:
                    // 超时
                    info.httpRequestListner.OnRequstFailed(TIMEOUT);
                    break;
                case 2:
                    // 请求错误
                    info.httpRequestListner.OnRequstFailed(REQUESTERROR);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Post请求数据
     *
     * @param method                接口方法
     * @param httpParams            请求参数
     * @param httpRequestListner 请求结果回调接口
     */
    public static void PostData(final String method, final Map<String, Object> httpParams,
                                final HttpRequestListner httpRequestListner) {
        // Network work stays on this worker thread, which reports back only through sendMessage.
        new Thread(new Runnable() {

            @Override
            public void run() {
                JSONObject json = null;
                try {
                    HttpParams httpParameters = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

                    HttpClient hc = new DefaultHttpClient(httpParameters);
                    HttpPost hp = new HttpPost(NetConfig.API_HOST + method);
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    // Null or empty parameters send an empty form. Otherwise each key and value is
                    // stringified and trimmed, so a null value throws NullPointerException, which
                    // none of the catches below handle.
                    if (httpParams != null && !httpParams.isEmpty()) {
                        for (Entry<String, Object> item : httpParams.entrySet()) {
                            params.add(new BasicNameValuePair(item.getKey().toString().trim(), item.getValue()
                                    .toString().trim()));
                        }
                    }

                    hp.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                    HttpResponse response = hc.execute(hp);
                    // Only status 200 counts as success; any other status, such as 404 or 500,
                    // reports code 2.
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        String re = EntityUtils.toString(response.getEntity()).trim();
                        if (re != null && re.length() > 0) {
                            json = new JSONObject(re);
                            sendMessage(SUCCESS, httpRequestListner, json);
                        } else {
                            // 成功 没有返回数据
                            sendMessage(SUCCESS, httpRequestListner, json);

                        }
                    } else {
                        // 链接失败
                        sendMessage(REQUESTERROR, httpRequestListner, json);
                    }
                    // Returning here stops the fall-through timeout message below from firing
                    // after a result was already sent.
                    return;

                } catch (UnsupportedEncodingException e) {
                    // Encoding failures, like any IOException caught below, fall through to the
                    // timeout report rather than code 2.
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    // 返回错误
                    sendMessage(REQUESTERROR, httpRequestListner, json);
                    return;
                } catch (IOException e) {
                    // Any I/O failure, whether a socket timeout or otherwise, ends up reported as
                    // code 1.
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // 返回的不是json
                    sendMessage(REQUESTERROR, httpRequestListner, json);
                    return;
                }
                // 超时
                sendMessage(TIMEOUT, httpRequestListner, json);
            }

        }).start();
    }

    /**
     * Wraps the listener and JSON in an Info so the handler, which only gets the Message, knows
     * whom to call and with what.
     */
    private static void sendMessage(String code, HttpRequestListner httpRequestListner, JSONObject json) {
        Message msg = new Message();
        msg.what = Integer.parseInt(code);
        msg.obj = new Info(httpRequestListner, json);
        handler.sendMessage(msg);
    }

    private static class Info {
        HttpRequestListner httpRequestListner;
        JSONObject json;

        public Info(HttpRequestListner httpRequestListner, JSONObject json) {
            super();
            this.httpRequestListner = httpRequestListner;
            this.json = json;
        }

    }

    /**
     * Implemented by callers. The success method receives the parsed body or null, and the failure
     * method receives "1" or "2" as a string.
     */
    public interface HttpRequestListner {
        /**
         * 网络请求成功
         *
         * @param json 返回的数据
         */
        void OnRequstSucces(JSONObject json);

        /**
         * 网络请求失败
         *
         * @param errorCode 1：超时；2：返回错误；
         */
        void OnRequstFailed(String errorCode);
    }
}
