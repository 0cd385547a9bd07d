package com.landelia.find.bean;

public class LiBaoDetailBean {
}
