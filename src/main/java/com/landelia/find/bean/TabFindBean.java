/*
 * Holds three lists for the find tab: gift packs (LiBaoBean), evaluations (AppraisalBean) and
 * active users (UserBean). Each has a plain getter and setter that stores or returns the list as
 * given, with no null check.
 */
package com.landelia.find.bean;

import com.landelia.game.bean.AppraisalBean;
import com.landelia.user.bean.UserBean;

import java.util.List;

public class TabFindBean {
	List<LiBaoBean> libao;
	List<AppraisalBean> pingce;
	List<UserBean> active;
	public List<LiBaoBean> getLibao() {
		return libao;
	}
	public void setLibao(List<LiBaoBean> libao) {
		this.libao = libao;
	}
	public List<AppraisalBean> getPingce() {
		return pingce;
	}
	public void setPingce(List<AppraisalBean> pingce) {
		this.pingce = pingce;
	}
	public List<UserBean> getActive() {
		return active;
	}
	public void setActive(List<UserBean> active) {
		this.active = active;
	}
	
}
