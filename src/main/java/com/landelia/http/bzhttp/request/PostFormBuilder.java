/*
 * Collects the text fields, files and headers of one POST, with url and method fixed at
 * construction, and getBody turns them into an OkHttp body. Text fields and headers are in hash
 * order, while files keep insertion order, and null or empty entries are ignored.
 */
package com.landelia.http.bzhttp.request;

import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostFormBuilder implements BzRequest {

    private String url;
    private String method;
    private Map<String, String> params = new HashMap<>();
    private Map<String, File> files = new LinkedHashMap<>();
    private Map<String, String> headers = new HashMap<>();

    public PostFormBuilder(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A null or empty key or value is ignored; it does not remove a header set earlier.
     */
    public void addHeader(String k, String v) {
        if (TextUtils.isEmpty(k) || TextUtils.isEmpty(v)) {
            return;
        }
        headers.put(k, v);
    }

    public PostFormBuilder put(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            params.put(key, value);
        } else if (params.containsKey(key)) {
            params.remove(key);
        }
        return this;
    }

    public PostFormBuilder put(String key, File file) {
        // A null file is ignored and does not remove a file already added under that key.
        if (!TextUtils.isEmpty(key) && file != null) {
            files.put(key, file);
        }
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    //有文件时用 multipart，否则用表单
    public RequestBody getBody() {
        // Example: text fields alone give a URL-encoded form body, while adding one file switches
        // the whole body to multipart, with the text fields as plain parts.
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) {
            multipart.addFormDataPart(e.getKey(), e.getValue());
        }
        // Each file is sent under its key with its own file name and a generic binary type; its
        // contents are read when the body is written, not here.
        for (Map.Entry<String, File> e : files.entrySet()) {
            multipart.addFormDataPart(e.getKey(), e.getValue().getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), e.getValue()));
        }
        return multipart.build();
    }
}
