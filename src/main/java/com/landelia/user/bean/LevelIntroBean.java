package com.landelia.user.bean;

public class LevelIntroBean {
}
