package com.velritec.fgsdk.ui.dialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局对话框注册表
 *
 */

public class DialogRegistry {

    /**
     * BaseDialog keys entries by subclass name, so each dialog class has one registered instance.
     */
    private static Map<String, BaseDialog> dialogs;

    /**
     * 获取id关联的对话框
     * @param id :对话框id
     * @return 有对话框返回对话框，无对话框返回null
     */
    public static BaseDialog get(String id){
        if(dialogs == null) return null;
        return dialogs.get(id);
    }

    /**
     * 注销所有对话框
     */
    public static void dismissAll(){
        if(dialogs == null) return;
        for(Map.Entry<String, BaseDialog> entry : dialogs.entrySet()) {
            entry.getValue().dismiss();
        }
        // After clearing, the next instance of each class builds a fresh Dialog.
        dialogs.clear();
    }

    /**
     * 注册一个对话框到表中
     * @param id：对话框id
     * @param dialog : 对话框实例
     */
    public static void register(String id, BaseDialog dialog){
        if(dialogs == null) dialogs = new HashMap<>();
        // A later registration, made for another activity, replaces the earlier one.
        dialogs.put(id, dialog);
    }
}
