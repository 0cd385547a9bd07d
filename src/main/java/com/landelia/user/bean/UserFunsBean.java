package com.landelia.user.bean;

public class UserFunsBean {
}
