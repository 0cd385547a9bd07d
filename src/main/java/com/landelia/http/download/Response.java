/*
 * Status code, content length and body stream of one download response; closing it closes the
 * stream, which TaskHandler does in its finally block.
 */
package com.landelia.http.download;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * 下载响应：状态码、内容长度（未知为 -1）和数据流
 */
public class Response implements Closeable {
    public final int code;
    public final long contentLength;
    public final InputStream body;

    public Response(int code, long contentLength, InputStream body) {
        this.code = code;
        this.contentLength = contentLength;
        this.body = body;
    }

    @Override
    public void close() throws IOException {
        // Must be called once reading ends so the underlying connection is released.
        body.close();
    }
}
