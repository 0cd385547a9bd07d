/*
 * Recovers the entity class at runtime from the subclass's generic superclass, e.g. an anonymous
 * new HibernateCallback<User>(){} yields User.class.
 */
package com.landelia.http.bzhttp;

import com.landelia.http.OnHttpRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 单个对象的回调，实体类型取自子类的泛型参数
 */
public abstract class HibernateCallback<T> implements OnHttpRequest<T> {

    public Class<T> getEntityClass() {
        return entityClass(getClass());
    }

    @SuppressWarnings("unchecked")
    static <T> Class<T> entityClass(Class<?> clz) {
        // Needs a subclass that names T directly in its superclass; a raw superclass is not a
        // ParameterizedType and the cast fails.
        Type t = ((ParameterizedType) clz.getGenericSuperclass()).getActualTypeArguments()[0];
        // A parameterized argument such as List<Foo> yields List, and a type variable falls back
        // to Object.
        if (t instanceof ParameterizedType) t = ((ParameterizedType) t).getRawType();
        return t instanceof Class ? (Class<T>) t : (Class<T>) Object.class;
    }
}
