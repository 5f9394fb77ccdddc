/*
 * A dialog built through the nested Builder. The Builder inflates one fixed layout and fills it
 * with either a message or a custom content view, an optional title, an optional success or error
 * icon, and one or two buttons. Setters only store values. buildSingleButtonDialog or
 * buildTwoButtonDialog then sets the buttons, calls applyContent last and returns the same dialog
 * instance. The dialog's own Handler reacts only to the dismiss message code, and only while the
 * dialog is showing.
 */
package com.velritec.fgsdk.module;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritec.fgsdk.R;

public class CustomDialog extends Dialog {

    private CustomDialog dialog;
    private Handler handler;
    /**
     * These are final primitives with constant initializers, so they count as constant variables
     * and can serve as case labels in handleMessage.
     */
    private final int dismissWhat = 0, showWhat = 1;

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 关闭弹窗
                    case dismissWhat:
                        // A dismiss message that arrives after the dialog has already closed is
                        // ignored.
                        if (isShowing()) {
                            CustomDialog.this.dialog.dismiss();
                        }
                }
            }
        };
    }

    // 以下部分用建造者模式构建dialog
    public static class Builder {
        private        CustomDialog            dialog;
        private        View                    layoutView;
        private        String                  message;
        private        String                  topTitle;
        private        String                  positiveText;
        private        String                  negativeText;
        private        String                  singleText;
        private        View                    contentView;
        private        View.OnClickListener    positiveListener;
        private        View.OnClickListener    negativeListener;
        private        View.OnClickListener    singleListener;
        private        boolean                 success;
        private        boolean                 showStatus = false;

        /**
         * 初始化dialog的风格，以及基本尺寸
         *
         * @param context
         */
        public Builder(Context context) {
            // 实例化dialog
            this.dialog = new CustomDialog(context, R.style.fg_custom_dialog);

            // 通过LayoutInflater来加载一个xml的布局文件作为一个View对象
            this.layoutView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.fg_dialog_layout, null);
            // The layout is attached here, before any build call. This is why applyStatusIcon can
            // find the icon views through dialog.findViewById, even though applyContent only runs
            // after it.
            this.dialog.addContentView(layoutView, new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        /**
         * 应用dialog的各种内容
         */
        private void applyContent() {
            // 应用dialog的消息内容
            if (this.message != null) {
                ((TextView) this.layoutView.findViewById(R.id.message))
                        .setText(this.message);
            } else if (contentView != null) {
                // 如果设置了自定义布局，弹窗布局会被添加这个中
                ((LinearLayout) this.layoutView.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) this.layoutView.findViewById(R.id.content)).addView(contentView,
                        new LayoutParams(LayoutParams.MATCH_PARENT,
                                LayoutParams.FILL_PARENT));
            }

            // 应用dialog的标题文字
            TextView view = layoutView.findViewById(R.id.top_tv);
            // With no title set, the title view is GONE so it takes no space, rather than showing
            // empty text.
            if (this.topTitle != null) {
                view.setVisibility(View.VISIBLE);
                view.setText(this.topTitle);
            } else {
                view.setVisibility(View.GONE);
            }

            // This runs at the end of each build method, after the button and icon visibility have
            // been set on the same layoutView.
            this.dialog.setContentView(this.layoutView);
            // Back closes the dialog, but a touch outside it does not. Only the button listeners
            // or code can close it otherwise.
            this.dialog.setCancelable(true); // 返回键有效
            this.dialog.setCanceledOnTouchOutside(false); // 点击外部无效
        }

        /**
         * 使用两个按钮式的dialog
         */
        private void showTwoButtons() {
            // The icon is applied before choosing the button group, so both build methods share
            // the same icon handling.
            applyStatusIcon();
            // The single and two-button groups are mutually exclusive: exactly one is VISIBLE
            // after a build.
            this.layoutView.findViewById(R.id.singleButtonLayout).setVisibility(View.GONE);
            this.layoutView.findViewById(R.id.twoButtonLayout).setVisibility(View.VISIBLE);
        }

        /**
         * 使用单按钮的dialog
         */
        private void showSingleButton() {
            applyStatusIcon();
            this.layoutView.findViewById(R.id.singleButtonLayout).setVisibility(View.VISIBLE);
            this.layoutView.findViewById(R.id.twoButtonLayout).setVisibility(View.GONE);
        }

        private void applyStatusIcon() {
            // Icon visibility and padding are left untouched unless showStatus is true. When it is
            // true, success picks which one of the two images shows, and the content area's
            // padding is zeroed.
            if (showStatus) {
                // 如果指定显示
                if (success) {
                    this.dialog.findViewById(R.id.success_image).setVisibility(View.VISIBLE);
                    this.dialog.findViewById(R.id.error_image).setVisibility(View.GONE);
                } else {
                    this.dialog.findViewById(R.id.error_image).setVisibility(View.VISIBLE);
                    this.dialog.findViewById(R.id.success_image).setVisibility(View.GONE);
                }
                LinearLayout layout = this.dialog.findViewById(R.id.content);
                layout.setPadding(0, 0, 0, 0);
            }
        }

        // 设置消息体
        public Builder setMessage(String message) {
            // A non-null message wins over any custom content view in applyContent, so setting
            // both shows only the message.
            this.message = message;
            return this;
        }

        // 设置positive按钮
        public Builder setPositiveButton(String positiveText,
                                         View.OnClickListener listener) {
            // Setters return the same Builder so calls can be chained before a build method.
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        // 创建单按钮dialog
        public CustomDialog buildSingleButtonDialog() {
            showSingleButton();// 显示单按钮dialog
            // A null listener leaves the button with no click handler, so pressing it does
            // nothing.
            this.layoutView.findViewById(R.id.singleButton).setOnClickListener(this.singleListener);
            // With no text set, the button falls back to the built-in label.
            if (this .singleText != null) {// 设置按钮的文本
                ((Button) this.layoutView
                        .findViewById(R.id.singleButton))
                        .setText(this .singleText);
            } else {
                ((Button) this.layoutView
                        .findViewById(R.id.singleButton))
                        .setText("返回");
            }
            // Content is applied last so that setContentView runs once all button and icon state
            // is in place.
            applyContent();
            return dialog;
        }

        // 设置negative按钮
        public Builder setNegativeButton(String negativeText,
                                         View.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialog buildTwoButtonDialog() {
            showTwoButtons();// 使用两个按钮式的dialog
            // Both listeners are attached even when null. A null listener makes that button inert.
            this.layoutView.findViewById(R.id.positiveButton).setOnClickListener(this.positiveListener);
            this.layoutView.findViewById(R.id.negativeButton).setOnClickListener(this.negativeListener);
            // Each button label falls back to its default independently, so setting only the
            // positive text still leaves the negative default.
            if (this.positiveText != null) {// 设置按钮的文本
                ((Button) this.layoutView
                        .findViewById(R.id.positiveButton))
                        .setText(this.positiveText);
            } else {
                ((Button) this.layoutView
                        .findViewById(R.id.positiveButton))
                        .setText("是");
            }

            if (this.negativeText != null) {// 设置按钮的文本
                ((Button) this.layoutView
                        .findViewById(R.id.negativeButton))
                        .setText(this.negativeText);
            } else {
                ((Button) this.layoutView
                        .findViewById(R.id.negativeButton))
                        .setText("否");
            }

            // Same ordering as the single-button build: buttons first, then content and the
            // content view.
            applyContent();
            return dialog;
        }

        // 设置Single按钮

        public Builder setSingleButton(String singleText,
                                       View.OnClickListener listener) {
            // The listener is only attached when buildSingleButtonDialog runs, so it must be set
            // before that call.
            this.singleText = singleText;
            this.singleListener = listener;
            return this;
        }
    }
}
