// Stand-in for xUtils 2's HttpUtils: sends a request via HttpURLConnection on a background thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends the request with HttpURLConnection off the main thread and posts the result back to the
 * main thread. Unlike xUtils, the callback never gets onStart or onLoading, only onSuccess or
 * onFailure.
 */
public class HttpUtils {
    private int timeout = 15000;

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        // Each call starts its own new thread, where xUtils runs requests on a shared thread pool.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpException error = null;
                String result = null;
                try {
                    result = request(method, url, params);
                } catch (HttpException e) {
                    error = e;
                } catch (IOException e) {
                    error = new HttpException(e);
                }
                final HttpException fError = error;
                final String fResult = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (fError == null) {
                            callBack.onSuccess(new ResponseInfo<String>(fResult));
                        } else {
                            callBack.onFailure(fError, fError.getMessage());
                        }
                    }
                });
            }
        }).start();
    }

    private String request(HttpRequest.HttpMethod method, String url, RequestParams params) throws IOException, HttpException {
        StringBuilder query = new StringBuilder(), form = new StringBuilder();
        boolean multipart = false;
        if (params != null) {
            for (String[] p : params.queryParams) {
                query.append(query.length() == 0 ? "" : "&").append(encode(p[0])).append('=').append(encode(p[1]));
            }
            for (Object[] p : params.bodyParams) {
                if (p[1] instanceof File) multipart = true;
                else form.append(form.length() == 0 ? "" : "&").append(encode((String) p[0])).append('=').append(encode((String) p[1]));
            }
        }
        if (query.length() > 0) url += (url.contains("?") ? "&" : "?") + query;
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setConnectTimeout(timeout);
        con.setReadTimeout(timeout);
        con.setRequestMethod(method.name());
        if (params != null && !params.bodyParams.isEmpty()) {
            con.setDoOutput(true);
            String boundary = "----xutils" + System.currentTimeMillis();
            con.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + boundary
                    : "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = con.getOutputStream();
            if (!multipart) {
                out.write(form.toString().getBytes("UTF-8"));
            } else {
                for (Object[] p : params.bodyParams) {
                    String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"";
                    if (p[1] instanceof File) {
                        File file = (File) p[1];
                        out.write((head + "; filename=\"" + file.getName()
                                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                        InputStream in = new FileInputStream(file);
                        copy(in, out);
                        in.close();
                        out.write("\r\n".getBytes("UTF-8"));
                    } else {
                        out.write((head + "\r\n\r\n" + (p[1] == null ? "" : p[1]) + "\r\n").getBytes("UTF-8"));
                    }
                }
                out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            }
            out.close();
        }
        int code = con.getResponseCode();
        if (code < 200 || code >= 300) {
            String message = code + " " + con.getResponseMessage();
            con.disconnect();
            throw new HttpException(code, message);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = con.getInputStream();
        copy(in, body);
        in.close();
        return body.toString("UTF-8");
    }

    private static String encode(String s) throws IOException {
        return s == null ? "" : URLEncoder.encode(s, "UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
    }
}
