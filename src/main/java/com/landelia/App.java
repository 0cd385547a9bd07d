/*
 * Registers SearchHistory and GameDownloadModel as ActiveAndroid models when the Application is
 * created, so the database is set up before any Activity or other component runs.
 */
package com.landelia;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.landelia.dao.http.download.GameDownloadModel;
import com.landelia.main.bean.SearchHistory;

/**
 * Starts ActiveAndroid with the app's models before any screen runs.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(new Configuration.Builder(this)
                .addModelClasses(SearchHistory.class, GameDownloadModel.class)
                .create());
    }
}
