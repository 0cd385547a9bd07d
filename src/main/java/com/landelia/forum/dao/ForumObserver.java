/*
 * Turns java.util.Observer callbacks into typed forum events. update unpacks the {type, data}
 * array from ForumDataCenter and forwards it to the abstract two-argument update.
 */
package com.landelia.forum.dao;

import java.util.Observable;
import java.util.Observer;

/**
 * 论坛变化（关注、取消关注）的观察者
 */
public abstract class ForumObserver implements Observer {

    public enum MessageType {
        COLLECT, CANCEL_COLLECT
    }

    @Override
    public void update(Observable o, Object arg) {
        Object[] message = (Object[]) arg;
        update((MessageType) message[0], message[1]);
    }

    public abstract void update(MessageType type, Object data);
}
