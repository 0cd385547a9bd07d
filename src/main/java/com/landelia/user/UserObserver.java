/*
 * Turns the untyped Observer callback into a typed one that receives the current UserBean, or
 * null.
 */
package com.landelia.user;

import com.landelia.user.bean.UserBean;

import java.util.Observable;
import java.util.Observer;

/**
 * 用户状态观察者
 */
public abstract class UserObserver implements Observer {

    @Override
    public void update(Observable observable, Object data) {
        try {
            update((UserBean) data);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed cast still calls update(null).
            update(null);
        }

    }

    public abstract void update(UserBean user);

}
