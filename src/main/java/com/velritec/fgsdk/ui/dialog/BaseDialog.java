/*
 * Wraps an Android Dialog that each subclass shares per activity through DialogRegistry, keyed by
 * the subclass's fully qualified class name. The constructor posts its setup to the activity's UI
 * thread, and show, hide and dismiss also go through runOnUiThread. That UI thread runs a posted
 * action at once when called on it, and otherwise queues actions in order. So a show called right
 * after construction from another thread still runs after the setup has assigned the dialog.
 */
package com.velritec.fgsdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.velritec.fgsdk.module.user.impl.UserListener;

import java.util.LinkedList;

/**
 * Each subclass builds its Dialog once per activity: later instances in the same activity take the
 * registered instance's Dialog and get onAttach instead of createDialog.
 */
public abstract class BaseDialog {
    /**
     * Assigned only inside the constructor's UI runnable. It is either built by createDialog or
     * taken from the registered instance, so several wrappers in one activity can hold the same
     * Dialog object.
     */
    private Dialog dialog;
    private boolean showing = false;
    private boolean created = false;
    private boolean initialized = false;
    LinkedList queue = new LinkedList();
    private Activity activity;
    private Handler handler;
    private UserListener userListener;

    public BaseDialog(Activity activity, UserListener listener) {
        this.activity = activity;
        this.userListener = listener;

        this.activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                // 同类对话框已注册时复用其 Dialog, if it belongs to this activity; one of an
                // earlier activity, gone after a rotation, is replaced.
                BaseDialog registered = DialogRegistry.get(BaseDialog.this.getClass().getName());
                if (registered != null && registered.activity == activity) {
                    dialog = registered.getDialog();
                    onAttach(activity);
                    // created is true only for the instance that built the Dialog and registered
                    // itself; borrowing instances get onAttach instead.
                    created = false;
                } else {
                    dialog = createDialog(activity);
                    // The registry keeps one slot per class name, so this instance becomes the one
                    // later instances borrow from and the one DialogRegistry.dismissAll dismisses.
                    DialogRegistry.register(BaseDialog.this.getClass().getName(), BaseDialog.this );
                    created = true;
                }

                initialized = true;
                // initHandler runs inside the UI runnable, so the no-argument Handler binds to the
                // main thread's Looper.
                initHandler();
            }
        });
    }

    private void initHandler() {
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // A message with what 0 dismisses the shared Dialog on the UI thread and
                    // clears showing.
                    if ( msg.what == 0 ) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showing = false;
                                getDialog().dismiss();
                            }
                        });
                    }
                }
            };
        }
    }

    private Dialog getDialog(){
        return this.dialog;
    }

    public UserListener getUserListener() { return userListener; }

    protected abstract Dialog createDialog(Activity activity);
    public abstract void onAttach(Activity activity);

    public void show() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null test runs inside the runnable, so a show queued behind the
                // constructor's setup sees the assigned dialog.
                if(dialog != null){
                    showing = true;
                    dialog.show();
                }
            }
        });
    }

    public void hide() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(dialog != null){
                    showing = false;
                    // Dialog.hide keeps the window for a later show, while dismiss removes it.
                    dialog.hide();
                }
            }
        });
    }

    public void dismiss() {
        // Unlike show and hide, dismiss tests dialog on the calling thread, so a call from a
        // background thread before setup has run does nothing.
        if(dialog != null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showing = false;
                    dialog.dismiss();
                }
            });
        }
    }
}
