/*
 * Keeps local data in two ways: string values go through LocalCache under a key, and whole objects
 * are written to and read from a file path with Java serialization. Each getCache call wraps the
 * LocalCache obtained for the given context.
 */
package com.landelia.setting;

import android.content.Context;

import com.landelia.dao.local.LocalCache;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地缓存：字符串存于 LocalCache，对象序列化到文件
 */
public class CacheLocal {

    private LocalCache mCache;

    private CacheLocal(Context context) {
        mCache = LocalCache.getCache(context);
    }

    public static CacheLocal getCache(Context context) {
        return new CacheLocal(context);
    }

    public void writeLocale(String key, String value) {
        // Writes are serialized on the LocalCache class lock, so separate CacheLocal instances
        // never write at the same time. Reads take no lock.
        synchronized (LocalCache.class) {
            mCache.writeLocal(key, value);
        }
    }

    public String readLocale(String key) {
        return mCache.readLocal(key);
    }

    /**
     * 读取序列化到 path 的对象，没有或出错时返回 null
     */
    public Object readObject(String path) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            // Any failure returns null, including a missing file or a stored class that no longer
            // matches.
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public void writeObject(String path, Object obj) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            out.writeObject(obj);
        } catch (Exception e) {
            // A failed write is only printed, and the caller is not told.
            e.printStackTrace();
        }
    }
}
