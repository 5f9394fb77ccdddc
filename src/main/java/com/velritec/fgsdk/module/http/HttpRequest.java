/*
 * Sends a JSON body over HttpURLConnection to a URL set through chained setters. execute() blocks
 * the caller until a worker thread has finished the POST, then returns the response text, or null
 * on failure. executeAsync runs the POST on a new thread and hands a JSONObject to its callback on
 * that same thread. Both paths run readResponse, which calls openConnection to build the request
 * and send the body, then reads the reply as a single string.
 */
package com.velritec.fgsdk.module.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {
    private String url;
    private JSONObject body;
    private int connectTimeout;    //指定某个连接超时
    private int readTimeout;        //指定读取数据超时

    /**
     * task.get() makes the caller wait for the worker thread, so the network I/O runs off the
     * calling thread while the call still behaves as blocking. Failures inside the worker, wrapped
     * in an ExecutionException, end in a null return.
     */
    private String executeBlocking(final HttpMethod method) {
        Callable<String> callable = new Callable<String>() {
            @Override
            public String call() throws IOException {
                return readResponse(method);
            }
        };
        FutureTask<String> task = new FutureTask<String>(callable);
        new Thread(task).start();
        try {
            return task.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Joins the response lines without separators, so a reply of "a\nb" becomes "ab". A null
     * connection, from an empty URL or a failed open, throws a NullPointerException at
     * getResponseCode, and the generic catch turns it into an IOException.
     */
    private String readResponse(HttpMethod method) throws IOException {
        StringBuffer result = new StringBuffer();
        BufferedReader in = null;
        HttpURLConnection httpConn = openConnection(method);
        try {
            InputStream ins;
            // Any status other than 200 reads the error stream instead. The caller then gets the
            // server's error text in the same form as a success.
            if (httpConn.getResponseCode() == 200) {
                ins = httpConn.getInputStream();
            } else {
                ins = httpConn.getErrorStream();
            }
            in = new BufferedReader(new InputStreamReader(ins));
            String line;
            while ((line = in.readLine()) != null) {
                result.append(line);
            }
        } catch (IOException e) {
            // No answer: the caller gets null.
            throw e;
        } catch (Exception e) {
            // No readable answer either: the caller gets null, as for an IOException.
            e.printStackTrace();
            throw new IOException(e);
        } finally {
            if (in != null) {
                in.close();
            }
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
        return result.toString();
    }

    private HttpURLConnection openConnection(HttpMethod method) {
        if (url == null || url.equals("")) return null;
        HttpURLConnection conn = null;
        try {
            URL requestUrl = new URL(this.url);
            conn = (HttpURLConnection) requestUrl.openConnection();
            // The timeout fields start at 0 and are replaced here by 8000 ms for both connecting
            // and reading.
            if (connectTimeout == 0) {
                connectTimeout = 8000;
            }
            if (readTimeout == 0) {
                readTimeout = 8000;
            }
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            // A POST sends its body while the connection is opened, before readResponse asks for
            // the status. It therefore needs setBody to have been called first. The body is sent
            // as UTF-8.
            if (method == HttpMethod.GET) {
                conn.setRequestMethod("GET");
            } else {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.setInstanceFollowRedirects(true);
                conn.setRequestProperty("Content-Type", "application/json");
                conn.getOutputStream().write(body.toString().getBytes("UTF-8"));
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return conn;
    }

    public HttpRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest setBody(JSONObject body) {
        this.body = body;
        return this;
    }

    /**
     * Always a POST; there is no public GET path.
     */
    public String execute() {
        return executeBlocking(HttpMethod.POST);
    }

    /**
     * The callback runs on the worker thread, not the UI thread, so UI callers must switch threads
     * themselves. A null callback sends no request at all.
     */
    public void executeAsync(final ResponseCallback callback) {
        if (callback == null) return;
        new Thread(new Runnable() {
            public void run() {
                JSONObject result = null;
                String res = "";
                try {
                    res = readResponse(HttpMethod.POST);
                    result = new JSONObject(res);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An answer that is not JSON is a failure, errno 0, with the text as data.
                    result = new JSONObject();
                    try {
                        result.put("errno", 0);
                        result.put("data", res);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // result is null when readResponse threw an IOException.
                callback.onCallback(result);
            }
        }).start();
    }

    /**
     * Returns true only when a context is given, there is an active network, and that network
     * reports itself available.
     */
    public boolean isNetworkAvailable(Context context) {
        if (context != null) {
            // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // 获取网络连接管理的对象
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                // 判断当前网络是否可用
                return info.isAvailable();
            }
        }
        return false;
    }

    private enum HttpMethod {
        GET, POST;
    }

    public interface ResponseCallback {
        void onCallback(JSONObject response);
    }

}
