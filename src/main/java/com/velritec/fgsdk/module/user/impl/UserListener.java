/*
 * Three login hooks: doAuth starts a login, afterAuth receives its RetRecord.
 */
package com.velritec.fgsdk.module.user.impl;

import com.velritec.fgsdk.module.user.bean.RetRecord;

public interface UserListener {
    void beforeAuth();

    void afterAuth(RetRecord retRecord);

    void doAuth();
}
