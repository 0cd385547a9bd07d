/*
 * Signs each outgoing request in place. It adds a fixed set of headers, gathers every parameter
 * and header as key=value strings, sorts them and joins them with &. It then appends App_Secret
 * and stores the MD5 of that text as the sign parameter. Because it edits the builder's own maps,
 * the signature covers what HttpBase later sends, except the sign parameter itself, which is
 * removed before hashing.
 */
package com.landelia.http.bzhttp.request;

import android.content.Context;

import com.landelia.apps.MD5Tools;
import com.landelia.http.bzhttp.IbzRequestBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 如果有请求签名才需要这个类，做为默认安全校验类
 */

public class BzRequestBuilder implements IbzRequestBuilder{

    /**
     * Appended after the sorted parameter string for hashing only; it is never added as a header
     * or parameter.
     */
    String App_Secret = "YOUR_APP_SECRET";
    Map<String,String> headers = new HashMap<>();

    public BzRequestBuilder(Context context) {
    }

    /**
     * Both entry points lock this one signer instance, which BzHttp shares across all its
     * handlers, so signing runs one request at a time.
     */
    @Override
    public synchronized void onGetBuilder(GetBuilder get) {

        addHeaders(get);

        Map<String, Object> params = get.getParams();
        // Drops any sign left from an earlier signing so the hash never covers an old signature,
        // which makes re-signing the same builder repeatable.
        params.remove("sign");
        Set<String> keys = params.keySet();
        Iterator<String> keyIterator = keys.iterator();
        List<String> paramList = new ArrayList<>();

        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            Object value = params.get(key);
            // GetBuilder's put methods store only String, Integer and Long, so this filter keeps
            // every value such a builder can hold.
            if (value instanceof String || value instanceof Integer || value instanceof Long) {
                paramList.add(key + "=" + value);
            }
        }
        Map<String, String> headers = get.getHeaders();
        Set<String> headerSet = headers.keySet();
        Iterator<String> iterator = headerSet.iterator();
        while (iterator.hasNext())
        {
            String key = iterator.next();
            String value = headers.get(key);
            paramList.add(key + "=" + value);
        }

        // Example: param a=1 and header b=2 sort to a=1&b=2, and the secret is then appended with
        // no separator before hashing.
        String waitforsign = compare(paramList) + App_Secret;

        get.put("sign", sign(waitforsign));
    }

    public void addHeaders(BzRequest request)
    {
        request.addHeader("app-id", "app_android_phone");
        request.addHeader("did", "GT-9500");
        // GetBuilder.addHeader drops empty values, so on a GET this header is never set.
        request.addHeader("encypt-did", "");
        request.addHeader("version", "3.0");
        request.addHeader("nonce-str", "f13hjrnaycj18740816hjdjenahcjeuw");

        // Whole seconds since the epoch; for example, 12345678 ms becomes 12345. The value changes
        // between calls, so the signature differs from one request to the next.
        request.addHeader("time-stamp", ""+System.currentTimeMillis()/1000);
        request.addHeader("format", "json");
        request.addHeader("enable-base64", "1");
        request.addHeader("sign-type", "md5");
        request.addHeader("charset", "utf8");
        request.addHeader("method", "method");
    }

    @Override
    public synchronized void onPostBuilder(PostFormBuilder builder) {


        addHeaders(builder);

        Map<String, String> params = builder.getParams();
        params.remove("sign");

        Set<String> keys = params.keySet();
        Iterator<String> iterator = keys.iterator();
        List<String> paramList = new ArrayList<>();

        while (iterator.hasNext())
        {
            String key = iterator.next();
            Object value = params.get(key);
            paramList.add(key + "=" + value);
        }

        Map<String, String> headers = builder.getHeaders();
        Set<String> headerSet = headers.keySet();
        Iterator<String> headerIterator = headerSet.iterator();
        while (headerIterator.hasNext())
        {
            String key = headerIterator.next();
            String value = headers.get(key);
            paramList.add(key + "=" + value);
        }

        String waitforsign = compare(paramList)+App_Secret;
        builder.put("sign", sign(waitforsign));
    }

    private String sign(String str) {
        return MD5Tools.MD5(str);
    }

    /**
     * Sorts the list in place in String natural order over the whole key=value text. This means
     * '=' against the next key character decides shared prefixes: a=1 sorts before ab=2 because
     * '=' is below 'b'. An empty list yields an empty string.
     */
    private String compare(List<String> list) {
        Collections.sort(list);
        Iterator<String> iterator = list.iterator();
        StringBuffer sbf = new StringBuffer();
        while (iterator.hasNext()) {
            sbf.append(iterator.next());
            if (iterator.hasNext()) {
                sbf.append("&");
            }
        }
        return sbf.toString();
    }

    /**
     * Uses natural String order, the same order Collections.sort applies in compare above.
     */
    public class ComparatorParams implements Comparator<String> {

        @Override
        public int compare(String o1, String o2) {
            return o1.compareTo(o2);
        }
    }
}
