/*
 * Collects a GET request's base URL, method, query parameters and headers, and turns them into the
 * final URL. Its params and headers maps are returned live. So when the signer removes and re-adds
 * sign and adds its headers, those changes show up in buildUrl and in the headers HttpBase copies.
 */
package com.landelia.http.bzhttp.request;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class GetBuilder implements BzRequest {

    private String method;
    private String url;
    private Map<String, Object> params = new HashMap<>();
    private Map<String, String> headers = new HashMap<>();

    public String getMethod() {
        return method;
    }


    public String getBaseUrl() {
        return url;
    }

    /**
     * An empty or null key or value is ignored, so a header can never be set to empty.
     */
    public void addHeader(String k, String v)
    {
        if (TextUtils.isEmpty(k) || TextUtils.isEmpty(v))
        {
            return;
        }
        headers.put(k, v);
    }




    public boolean isInit() {
        return !TextUtils.isEmpty(url);
    }

    public GetBuilder baseUrl(String param) {
        this.url = param;
        return this;
    }

    public GetBuilder method(String param) {
        this.method = param;
        return this;
    }

    public GetBuilder remove(String key) {
        try {
            params.remove(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }
    public GetBuilder removeAll() {
        params.clear();
        return this;
    }

    /**
     * An empty or null value removes the key instead of storing it, so put(k, "") clears k.
     */
    public GetBuilder put(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            params.put(key, value);
        } else if (params.containsKey(key)) {
            params.remove(key);
        }
        return this;
    }

    /**
     * Only the key is checked; the number is boxed as an Integer, which the signer includes.
     */
    public GetBuilder put(String key, int value) {
        if (!TextUtils.isEmpty(key)) {
            params.put(key, value);
        }
        return this;
    }

    public GetBuilder put(String key, long value) {
        if (!TextUtils.isEmpty(key)) {
            params.put(key, value);
        }
        return this;
    }



    public Map<String, Object> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * An absent key returns the text null instead of throwing.
     */
    public String getString(String key)
    {
        return String.valueOf(params.get(key));
    }

    /**
     * An absent key throws NullPointerException, and a non-numeric value throws
     * NumberFormatException.
     */
    public int getInt(String key)
    {
        return Integer.valueOf(params.get(key).toString());
    }

    public long getLong(String key)
    {
        return Long.valueOf(params.get(key).toString());
    }


    //生成请求路径
    public String buildUrl() {
        // With no parameters, the result is the base URL plus the method, with no question mark.
        // Otherwise base B, method m and params {a: "x y"} give Bm?a=x+y. Pairs follow HashMap
        // order, not sorted order, and only the values are encoded.
        if (params.isEmpty()) {
            if (!TextUtils.isEmpty(method))
            {
                return url + method;
            } else
            {
                return url;
            }

        }

        StringBuffer buf = new StringBuffer();
        buf.append(url);

        if (TextUtils.isEmpty(method))
        {
            buf.append("?");
        } else
        {
            buf.append(method + "?");
        }

        Set<String> keySet = params.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext())
        {
            String next = iterator.next();
            String value = encode(String.valueOf(params.get(next)));
            buf.append(next + "=" + value);
            if (iterator.hasNext())
            {
                buf.append("&");
            }
        }
        return buf.toString();
    }

    /**
     * Encodes as form data in UTF-8, so a space becomes + and & becomes %26. If encoding fails,
     * the raw text is kept.
     */
    private String encode(String s)
    {
        String encode = s;
        try {
            encode = URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return encode;
    }
}
