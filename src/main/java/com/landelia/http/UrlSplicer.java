/*
 * Builds GET URLs by appending URL-encoded key=value pairs to a base URL: constant pairs first,
 * then dynamic ones, each group in insertion order. Subclasses can add parameters in onUrlCreate,
 * which runs at the start of every createUrl call.
 */
package com.landelia.http;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 拼接 GET 地址：常量参数一直保留，动态参数可由 clearDynamic 清掉
 */
public class UrlSplicer {

    private String baseUrl;
    private Map<String, String> constant = new LinkedHashMap<>();
    private Map<String, String> dynamic = new LinkedHashMap<>();

    public UrlSplicer(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void conSplice(String key, String value) {
        put(constant, key, value);
    }

    public void dynSplice(String key, String value) {
        put(dynamic, key, value);
    }

    public void clearDynamic() {
        dynamic.clear();
    }

    /**
     * 生成地址前调用，子类可在此补充参数
     */
    public void onUrlCreate(UrlSplicer splicer) {
    }

    public String createUrl() {
        onUrlCreate(this);
        StringBuilder url = new StringBuilder(baseUrl);
        char sep = baseUrl.contains("?") ? '&' : '?';
        Map<String, String> all = new LinkedHashMap<>(constant);
        // A dynamic key that is also a constant overrides the value but keeps the constant's
        // position in the URL.
        all.putAll(dynamic);
        for (Map.Entry<String, String> e : all.entrySet()) {
            url.append(sep).append(encode(e.getKey())).append('=').append(encode(e.getValue()));
            sep = '&';
        }
        return url.toString();
    }

    private static void put(Map<String, String> map, String key, String value) {
        // A null or empty key or value is silently dropped, and an empty value does not remove a
        // value set earlier.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    private static String encode(String s) {
        try {
            // Form-style encoding is used, so a space becomes "+".
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
