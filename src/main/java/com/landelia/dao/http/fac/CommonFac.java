/*
 * Returns the shared UtilsImpl instance as a UtilsDao; the context only matters when that instance
 * is first created.
 */
package com.landelia.dao.http.fac;

import android.content.Context;

import com.landelia.dao.UtilsDao;
import com.landelia.dao.impl.UtilsImpl;

public class CommonFac {
	/**
	 * 杂项工具
	 */
	public static UtilsDao createUtils(Context context){
		return UtilsImpl.getInstance(context);
	}
}
