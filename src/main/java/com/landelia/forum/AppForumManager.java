/*
 * Lazily creates one shared manager, held in a public static field, whose only job here is to hand
 * out a new forum tab list fragment on each call.
 */
package com.landelia.forum;

import com.landelia.forum.fragment.ForumTabListFragment;

public class AppForumManager {

	public static AppForumManager instance;

	private AppForumManager() {

	}
	
	public static AppForumManager create() {
		if (instance == null) {
			instance = new AppForumManager();
		}
		return instance;
	}
	
	public ForumTabListFragment createMain() {
		return new ForumTabListFragment();
	}
	
}
