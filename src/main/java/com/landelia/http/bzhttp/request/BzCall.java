/*
 * Handle for a request with a single result; execute delivers the outcome to a HibernateCallback
 * of any T.
 */
package com.landelia.http.bzhttp.request;

import com.landelia.http.bzhttp.HibernateCallback;

public interface BzCall {

    <T> void execute(HibernateCallback<T> hibernateCallback);
}
