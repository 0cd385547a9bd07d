/*
 * Callback for an update check: a newer version, none, or a failure message.
 */
package com.landelia.update;

public interface OnUpdateListener {
    void update(UpdateBean mBean);

    void last();

    void error(String msg);
}
