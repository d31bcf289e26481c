/*
 * Sends form requests through a shared Volley queue and multipart posts through AsyncHttpClient,
 * turning each outcome into a HttpListener success or error call. Only postRequest inspects
 * replies. When CodeJson.nologin marks a reply as logged out, it calls CodeJson.login, and on
 * success sends the same request again with the refreshed token. GET requests and the upload
 * methods hand the raw body straight to the listener.
 */
package com.melmevel.administrator.teachers.teacher.utils.http;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
import com.melmevel.administrator.teachers.teacher.listener.ReLogin;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.Map;

public class HttpUtils {
    /**
     * post请求
     */

    public static void postRequest(final Context context, final String path, final Map<String, String> selectMap, final HttpListener httpListener) {
        // Volley delivers these callbacks on the main thread, so CodeJson.login can start
        // activities and close dialogs from here.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (CodeJson.nologin(response)) {
                    httpListener.success(response);

                } else {
                    CodeJson.login(context, new ReLogin() {
                        @Override
                        public void success() {
                            // Only maps that already carry a token get the new one, read from
                            // USERINFO after saveUserInfo has committed it; the caller's map is
                            // changed in place.
                            if (selectMap.containsKey("token")) {//重发原请求，带上新登录的token
                                selectMap.put("token", context.getSharedPreferences("USERINFO", Context.MODE_PRIVATE).getString("token", ""));
                            }
                            // The resent request goes through this same check, so another
                            // logged-out reply starts another login round.
                            postRequest(context, path, selectMap, new HttpListener() {
                                @Override
                                public void success(String success) {
                                    httpListener.success(success);

                                }

                                @Override
                                public void error(String error) {
                                    httpListener.error(error);
                                }
                            });
                        }
                    });

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The listener gets VolleyError.toString, not the response body.
                httpListener.error(error.toString());

            }
        }) {


            @Override
            protected Map<String, String> getParams() {

                // The map becomes the form-encoded POST body.
                return selectMap;
            }
        };
        VolleyRequest.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * get请求
     */
    public static void getRequest(final String path, String selectGroup, final HttpListener httpListener) {

        // selectGroup is appended as-is after "?", so it must already be an encoded query string
        // such as "a=1&b=2"; this path skips the login check.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, path + "?" + selectGroup, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                httpListener.success(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                httpListener.error(error.toString());
            }
        }) {

        };

        VolleyRequest.getInstance().getRequestQueue().add(stringRequest);

    }

    /**
     * 上传图片
     */

    public static void sendImage(final String url, File file, final RequestParams params, final HttpListener httpListener) {
        // The file is only checked here, never attached, so callers must already have put it into
        // params. A missing or empty file reports an error without sending anything.
        if (file.exists() && file.length() > 0) {
            AsyncHttpClient client = new AsyncHttpClient();
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.i("UPDATEIMAGE", "成功" + statusCode + content.toString());
                    httpListener.success(content);
                }

                @Override
                public void onFailure(int statusCode, Throwable error, String content) {
                    super.onFailure(statusCode, error, content);
                    Log.i("UPDATEIMAGE", "失败" + statusCode + content);

                    // Reports the exception text, while sendImage2 and uploadStr pass the response
                    // body, which can be null.
                    httpListener.error(error.toString());
                }
            });
        } else {
            httpListener.error("无效的文件");
        }
    }

    /**
     * 上传图片
     */

    public static void sendImage2(final String url, final RequestParams params, final HttpListener httpListener) {
            // Works like sendImage but without the file check; params alone decide what is sent.
            AsyncHttpClient client = new AsyncHttpClient();
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.i("UPDATEIMAGE", "成功" + statusCode + content.toString());
                    httpListener.success(content);
                }

                @Override
                public void onFailure(int statusCode, Throwable error, String content) {
                    super.onFailure(statusCode, error, content);
                    Log.i("UPDATEIMAGE", "失败" + statusCode + error.toString());

                    httpListener.error(content);
                }
            });

    }
    /**
     * 上传字符串
     */

    public static void uploadStr(final String url,  final RequestParams params, final HttpListener httpListener) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.i("UPDATEIMAGE", "成功" + statusCode + content.toString());
                httpListener.success(content);
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                super.onFailure(statusCode, error, content);
                Log.i("UPDATEIMAGE", "失败" + statusCode + error.toString());

                httpListener.error(content);
            }
        });

    }

}
