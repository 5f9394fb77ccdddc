/*
 * An immutable value: the constructor fixes all three fields and the getters only read them back.
 */
package com.velritec.bean;

import com.velritec.fgsdk.module.user.impl.UserListener;

/**
 * What the third-party login dialog shows: its title, the icon of the game's own login and the
 * listener whose doAuth starts that login. A game's FGMainActivity makes it in createLoginBean.
 */
public class TPLoginBean {
    private final String title;
    /**
     * An Android resource id for the icon, passed on as given, with no check here that it
     * resolves.
     */
    private final int resourceId;
    private final UserListener listener;

    public TPLoginBean(String title, int resourceId, UserListener listener) {
        this.title = title;
        this.resourceId = resourceId;
        this.listener = listener;
    }

    public String getTitle() {
        return title;
    }

    public int getResourceId() {
        return resourceId;
    }

    public UserListener getListener() {
        return listener;
    }
}
