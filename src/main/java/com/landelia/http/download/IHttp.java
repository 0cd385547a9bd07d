/*
 * A single call that turns a download Request into a Response and may throw IOException.
 */
package com.landelia.http.download;

import java.io.IOException;

public interface IHttp {
	public Response get(Request request) throws IOException;
}
