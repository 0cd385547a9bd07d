/*
 * The smallest view of a request builder that the signer needs: adding a header and reading the
 * method.
 */
package com.landelia.http.bzhttp.request;

public interface BzRequest {

    void addHeader(String k, String v);

    String getMethod();

}
