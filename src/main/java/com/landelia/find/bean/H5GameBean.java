package com.landelia.find.bean;

public class H5GameBean {
}
