/*
 * Statistics calls keyed by game id; none returns a result.
 */
package com.landelia.dao;

/**
 * 杂项统计接口
 */
public interface UtilsDao {

    void setPkgName(String game_id, String pkg);

    void h5ClickTotal(String game_id);

    void downloadTotal(String id, String type);
}
