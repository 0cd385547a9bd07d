/*
 * Immutable pair of URL and byte offset; a start of 0 means a full download with no Range header.
 */
package com.landelia.http.download;

/**
 * 下载请求：从 start 字节处开始读取 url
 */
public class Request {
    public final String url;
    public final long start;

    public Request(String url, long start) {
        this.url = url;
        this.start = start;
    }
}
