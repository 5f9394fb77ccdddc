/*
 * Receives a parsed role query's result: a RoleInfo, or an error message.
 */
package com.velritec.fgsdk.module.gamerole;

public interface RoleInfoListener {

    void onSuccess(RoleInfo info);

    void onFailure(String error);
}
