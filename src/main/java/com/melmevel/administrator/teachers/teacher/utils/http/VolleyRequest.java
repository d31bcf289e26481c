package com.melmevel.administrator.teachers.teacher.utils.http;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.melmevel.administrator.teachers.MyApplication;

/**
 * Lazily creates one shared Volley RequestQueue for the app, built from the application context so
 * it is not tied to an activity's lifetime.
 */
public class VolleyRequest {

    private static VolleyRequest volleyRequest;
    private RequestQueue  requestQueue;
    public static VolleyRequest getInstance() {
        if (volleyRequest == null) {
            synchronized (MyApplication.class) {
                // The second null check under the lock stops a thread that waited for the lock
                // from building another instance.
                if (volleyRequest == null) {
                    volleyRequest = new VolleyRequest();
                }
            }

        }
        return volleyRequest;
    }
    public VolleyRequest() {
        requestQueue= Volley.newRequestQueue(MyApplication.getInstanceContext());
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
