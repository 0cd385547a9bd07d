package com.landelia.forum.bean;

public class SubjectDetailBean {
}
