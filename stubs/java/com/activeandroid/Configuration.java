// Stand-in for ActiveAndroid (com.activeandroid), which no reachable registry serves.
package com.activeandroid;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The context and the model classes whose tables are made at start. */
public class Configuration {
    private final Context mContext;
    private final List<Class<? extends Model>> mModelClasses;

    private Configuration(Context context, List<Class<? extends Model>> modelClasses) {
        mContext = context;
        mModelClasses = modelClasses;
    }

    public Context getContext() {
        return mContext;
    }

    public List<Class<? extends Model>> getModelClasses() {
        return mModelClasses;
    }

    public static class Builder {
        private final Context mContext;
        private final List<Class<? extends Model>> mModelClasses = new ArrayList<Class<? extends Model>>();

        public Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        @SafeVarargs
        public final Builder addModelClasses(Class<? extends Model>... modelClasses) {
            mModelClasses.addAll(Arrays.asList(modelClasses));
            return this;
        }

        /**
         * Models come only from addModelClasses here, and the database name is fixed;
         * ActiveAndroid's builder also reads the name, version and model list from manifest
         * metadata.
         */
        public Configuration create() {
            return new Configuration(mContext, mModelClasses);
        }
    }
}
