/*
 * Performs the same form-encoded POST as GetNetDataUtil, but synchronously, returning the parsed
 * JSON to the caller instead of posting to a Handler. It blocks for up to the configured timeouts,
 * so it must be called off the Android main thread. Every failure, whatever its cause, collapses
 * to a null return, so callers cannot tell a timeout from a bad status or bad JSON.
 */
package com.obbetor.sxna.util;

import android.util.Log;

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

public class NetUtil {

    /**
     * Rebuilt on every call, so it carries no settings between requests.
     */
    private HttpParams httpParameters;
    private int timeoutConnection = 10000;
    private int timeoutSocket = 10000;
    public String ACTION_TIME_OUT = "action_time_out";

    /**
     * POST提交数据
     *
     * @param method     接口名称
     * @param httpParams 请求参数
     * @return 返回的数据，失败时为null
     */
    public JSONObject PostData(String method, Map<String, Object> httpParams) {
        try {
            String re = null;
            httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            HttpClient hc = new DefaultHttpClient(httpParameters);
            HttpPost hp = new HttpPost(NetConfig.API_HOST + method);
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            // Unlike GetNetDataUtil, there is no null check here, so a null map throws
            // NullPointerException, which none of the catches handle.
            for (Entry<String, Object> item : httpParams.entrySet()) {
                params.add(new BasicNameValuePair(item.getKey().toString().trim(), item.getValue()
                        .toString().trim()));
            }

            hp.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpResponse response = hc.execute(hp);
            // Any status other than 200 returns null without reading the body.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                re = EntityUtils.toString(response.getEntity()).trim();
                // An empty body passes this check, makes the JSONObject constructor throw
                // JSONException, and so still returns null through the catch below.
                if (re != null) {
                    return new JSONObject(re);
                } else {
                    Log.d("netUtil", "连接成功,没有返回数据");
                    return null;
                }
            } else {
                Log.d("netUtil", "连接失败");
                return  null;
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after an exception was caught and its stack trace printed.
        return null;
    }
}
