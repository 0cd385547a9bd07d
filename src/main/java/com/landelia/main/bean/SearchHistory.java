/*
 * ActiveAndroid row of one searched keyword and when it was last searched; SearchActivity.doSearch
 * finds rows by the "key" column and updates time rather than inserting duplicates.
 */
package com.landelia.main.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "SearchHistory")
public class SearchHistory extends Model {
    @Column(name = "key")
    private String searchName;
    /**
     * Milliseconds since the epoch, taken from System.currentTimeMillis in doSearch.
     */
    @Column(name = "time")
    private long time;

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
