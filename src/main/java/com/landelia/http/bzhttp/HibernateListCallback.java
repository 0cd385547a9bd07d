/*
 * List-result callback whose getEntityClass gives the element type through the same lookup, e.g.
 * Foo for a subclass of HibernateListCallback<Foo>.
 */
package com.landelia.http.bzhttp;

import com.landelia.http.OnHttpRequest;

import java.util.List;

/**
 * 列表回调，元素类型取自子类的泛型参数
 */
public abstract class HibernateListCallback<T> implements OnHttpRequest<List<T>> {

    public Class<T> getEntityClass() {
        return HibernateCallback.entityClass(getClass());
    }
}
