/*
 * A message dialog that can close itself after a delay. TimedDialog.Builder inflates the message
 * layout into a new TimedDialog as soon as it is constructed, and create() writes the message text
 * into that layout. dismissAfter posts a delayed message to the dialog's own Handler, which
 * dismisses the dialog if it is still showing. The caller still has to call show() on the dialog
 * that create() returns.
 */
package com.velritec.fgsdk.module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritec.fgsdk.R;

public class TimedDialog extends Dialog {
    /**
     * The message code that the handler below acts on.
     */
    private final int dismissWhat = 0;
    private final int defaultWhat = 1;
    /**
     * The instance the handler dismisses. dismissAfter sets it to the dialog itself just before it
     * sends the message, so the handler never reads it while it is null.
     */
    private TimedDialog dialog;
    /**
     * A Handler built without a Looper binds to the Looper of the thread that creates the dialog,
     * which is the thread running the Builder constructor. That thread therefore needs a Looper,
     * such as the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case dismissWhat:
                    // The back key can close the dialog first because it is cancelable. The
                    // isShowing check turns a late timer message into a no-op.
                    if (TimedDialog.this.isShowing())
                        dialog.dismiss();
                    break;
            }
        }
    };

    public TimedDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setDialog(TimedDialog dialog) {
        this.dialog = dialog;
    }

    public static class Builder {
        private TimedDialog dialog;
        private View contentView;
        private String message;
        private boolean paddingEnabled = false;

        /**
         * Creates the dialog and its content at once, so dismissAfter and setMessage can be called
         * in any order before create().
         */
        public Builder(Context context) {
            dialog = new TimedDialog(context, R.style.fg_Dialog);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(R.layout.fg_dialog_message, null);
            dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        private void prepare() {
        }

        private void applyToDialog() {
            if (message != null) {
                TextView tv = contentView.findViewById(R.id.fg_message_text);
                tv.setText(message);
            }
            // Sets the same inflated view again as the content, now that the message text has been
            // written into it.
            dialog.setContentView(contentView);
            // The back key closes the dialog, but touches outside it do not.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
        }

        private void applyPadding() {
            if (paddingEnabled) {
                LinearLayout tv = dialog.findViewById(R.id.fg_message_text);
                tv.setPadding(0, 0, 0, 0);
            }
        }

        /**
         * The delay counts from this call, not from show(). For example, dismissAfter(2000)
         * followed by show() 500 ms later leaves the dialog visible for about 1500 ms.
         */
        public Builder dismissAfter(int delayMillis) {
            dialog.setDialog(dialog);
            dialog.handler.sendEmptyMessageDelayed(dialog.dismissWhat, delayMillis);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public TimedDialog create() {
            prepare();
            // applyPadding does nothing unless paddingEnabled is true, and it starts out false.
            applyPadding();
            applyToDialog();
            return dialog;
        }
    }
}
