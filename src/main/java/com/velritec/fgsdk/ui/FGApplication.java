/*
 * Base Application that, when the process starts, runs the subclass's third-party parameter setup,
 * starts X5 web kernel initialization, and then uses reflection to mark the ActivityThread
 * hidden-API warning as already shown. The three steps run in that order inside onCreate, after
 * the framework's own onCreate, so initTPParams finishes before X5 setup begins.
 */
package com.velritec.fgsdk.ui;

import android.app.Application;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class FGApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initTPParams();
        initX5Environment();
        unlockHiddenApi();
    }

    /**
     * 初始化X5环境
     */
    private void initX5Environment() {
        // The callback only logs whether X5 view initialization succeeded; onCoreInitFinished does
        // nothing.
        final QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                //x5內核初始化完成的回调
                Log.d("tencent X5", " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(this.getApplicationContext(), cb);
    }

    /**
     * 屏蔽隐藏API的警告提示
     */
    private void unlockHiddenApi() {
        // Each reflection step has its own try block, so if the first class or constructor is
        // missing on this platform, the second step still runs; failures are only printed.
        try {
            Class<?> c = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> packageConstructor = c.getDeclaredConstructor(String.class);
            packageConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver and returns
            // the process's ActivityThread, whose field is then set.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化第三方参数
     */
    protected abstract void initTPParams();
}
