package com.landelia.dao.http.fac;

/**
 * 数据层抽象工厂
 */
public class DataFac {
}
