/*
 * List-result counterpart of BzCall; execute takes a HibernateListCallback for elements of type T.
 */
package com.landelia.http.bzhttp.request;

import com.landelia.http.bzhttp.HibernateListCallback;

public interface BzListCall {

    <T> void execute(HibernateListCallback<T> hibernateCallback);
}
