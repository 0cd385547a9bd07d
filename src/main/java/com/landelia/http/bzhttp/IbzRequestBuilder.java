/*
 * Hook that HttpBase calls on each GET or POST builder just before it builds the request, letting
 * the hook add headers and parameters in place.
 */
package com.landelia.http.bzhttp;

import com.landelia.http.bzhttp.request.GetBuilder;
import com.landelia.http.bzhttp.request.PostFormBuilder;

public interface IbzRequestBuilder {

    void onGetBuilder(GetBuilder get);

    void onPostBuilder(PostFormBuilder post);
}
