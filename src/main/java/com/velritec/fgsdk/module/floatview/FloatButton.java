/*
 * A draggable floating avatar shown as a PopupWindow over the activity's decor view. A touch
 * interceptor tracks the press position and time, and moves the window under the finger. On
 * release, a short press with little motion counts as a tap, which opens FloatCenterDialog and
 * hides the button until the dialog closes; a press held over one second counts as a long press.
 * Any other release snaps the button to the nearer side edge and schedules a message 5000 ms
 * later. That message shrinks the button to half size at the edge, unless expanded is set.
 */
package com.velritec.fgsdk.module.floatview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.utils.DensityUtils;

/**
 * 浮窗Window
 */
public class FloatButton extends PopupWindow {
    /**
     * current holds the latest raw touch point, down holds the press point, and pos holds the last
     * snapped position that show reuses.
     */
    private float currentX, currentY, posX, downX, posY, downY;
    private int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    private int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
    /**
     * Distance in pixels that separates a tap from a drag, scaled to the screen's density.
     */
    private int touchSlop;
    private Activity activity;
    private Handler handler;
    private Message pendingMessage;
    private long downTime;
    /**
     * True after a tap, which stops the delayed message from shrinking the button.
     */
    private boolean expanded = false;
    /**
     * The side chosen on the last release; placeAt uses it to position the half-size window.
     */
    private boolean snapLeft = true;
    /**
     * Set only when both X and Y exceed the slop during a move, so a purely horizontal drag leaves
     * it false.
     */
    private boolean moved = false;
    /**
     * Dialog.cancel also dismisses, so both listeners can call show. The isShowing check in show
     * keeps the window from being shown twice.
     */
    private OnTapListener tapListener = new OnTapListener() {
        private void onDialogDismiss(DialogInterface dialog) {
            show();
        }

        private void onDialogCancel(DialogInterface dialog) {
            show();
        }

        @Override
        public void onTap(View view) {
            dismiss();
            FloatCenterDialog floatDialog = new FloatCenterDialog(activity);
            floatDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    onDialogCancel(dialogInterface);
                }
            });
            floatDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    onDialogDismiss(dialogInterface);
                }
            });
            // Only the dialog's own buttons or Back close it, so the floating button reappears
            // through the listeners above.
            floatDialog.setCanceledOnTouchOutside(false);
            floatDialog.show();
        }
    };
    private int size;
    private OnLongPressListener longPressListener;

    @SuppressLint("HandlerLeak")
    public FloatButton(Context context) {
        this.activity = (Activity) context;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The button is 50 dp in pixels. For example, at density 3 this gives 150 px.
        this.size = DensityUtils.dpToPx(context, 50.0F);
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // arg1 and arg2 carry the snapped position from the release that scheduled this
                // message.
                if (!expanded) {  // 如果没有展开，时间到了就自动吸附隐藏
                    placeAt(msg.arg1, msg.arg2);
                }
            }
        };

        // This initial message is replaced by a fresh one on every release.
        this.pendingMessage = this.handler.obtainMessage();
        this.pendingMessage.what = 0;

        ImageView contentView = new ImageView(context);
        contentView.setMinimumWidth(this.size);
        contentView.setMinimumHeight(this.size);

        // 应用浮窗图标
        contentView.setImageDrawable(context.getResources()
                .getDrawable(R.drawable.fg_avatar));

        setContentView(contentView);
        setWidth(size); // 指定窗口的大小
        setHeight(size); // 指定窗口的高度

        setFocusable(false); // 设置悬浮的窗口的触控方法，由自己的逻辑处理
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(false);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                currentX = event.getRawX(); // 更新点触事件X轴属性值
                currentY = event.getRawY(); // 更新点触事件Y轴属性值
                switch (event.getAction()) { // 按下触点的逻辑
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        downTime = System.currentTimeMillis();
                        moved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The window's top-left corner trails the finger by one size on each axis.
                        // For example, a finger at (500, 800) with size 150 places it at (350,
                        // 650).
                        update((int) currentX - size, (int) currentY - size);
                        if (Math.abs(currentX - downX) > touchSlop
                                && Math.abs(currentY - downY) > touchSlop) {
                            // 指示移动状态
                            moved = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP: // 当放手时设置位置移动到最近的边缘方向
                        // A tap needs both axes under the slop and no earlier move flag.
                        if (Math.abs(currentX - downX) < touchSlop
                                && Math.abs(currentY - downY) < touchSlop
                                && !moved) {
                            // Held more than 1000 ms, it is a long press; otherwise it is a tap.
                            if (System.currentTimeMillis() - downTime > 1000) {
                                if (longPressListener != null) {
                                    longPressListener.onLongPress(view);
                                }
                            } else {
                                if (tapListener != null) {
                                    tapListener.onTap(view);
                                }
                            }

                            // 如果是点击事件，则消费掉
                            expanded = true;
                            // A tap returns before snapping and before any delayed shrink is
                            // scheduled.
                            return true;
                        }

                        // This is reached for any release that is not a tap.
                        expanded = false;
                        // With a 1080 px width and a 150 px size, a release at x below 540 snaps
                        // to x 0, otherwise to x 930.
                        if (currentX < screenWidth / 2) { // 吸附到左侧
                            snapLeft = true;
                            posX = 0;
                        } else { // 吸附到右侧
                            snapLeft = false;
                            posX = screenWidth - size;
                        }

                        // 吸附在指定位置
                        posY = event.getRawY() - size; // 设置Y轴位置
                        // Y keeps the finger's height, offset by one size as during the drag.
                        update((int) posX, (int) posY);

                        // 点击事件的逻辑
                        float moveX = downX - currentX;
                        // Reached here only when the finger moved away and came back within the
                        // slop. expanded is false, so onCollapse runs and expanded becomes true,
                        // which makes the delayed message skip placeAt.
                        float moveY = downY - currentY;
                        if (Math.abs(moveX) < touchSlop && Math.abs(moveY) < touchSlop) {
                            if (!expanded) {
                                onCollapse();
                            } else {
                                onExpand();
                            }
                            expanded = !expanded;
                        }

                        // 指定消息
                        handler.removeMessages(0);
                        // Earlier pending messages are removed first, so only the latest release's
                        // 5000 ms timer can shrink the button.
                        pendingMessage = handler.obtainMessage();
                        pendingMessage.what = 0;
                        pendingMessage.arg1 = (int) posX;
                        pendingMessage.arg2 = (int) posY;
                        handler.sendMessageDelayed(pendingMessage, 5000);
                        break;
                    default:
                        break;
                }
                // Every touch event is consumed, so the content view never handles it itself.
                return true;
            }
        });
    }

    /**
     * On the left, x stays at the edge. On the right, x shifts by half a size so the half-width
     * window still ends at the screen edge: 930 + 75 = 1005, and 1005 + 75 = 1080. posX is also
     * updated, so a later show uses it.
     */
    private void placeAt(int x, int y) {
        if (snapLeft) {
            update(x, y, size / 2, size / 2);
        } else {
            // 吸附在右侧时计算窗口的坐标
            posX = x + (size / 2);
            update((int) posX, y, size / 2, size / 2);
        }
    }

    public interface OnTapListener {
        void onTap(View v);
    }

    public interface OnLongPressListener {
        void onLongPress(View v);
    }

    private void onExpand() {

    }

    private void onCollapse() {

    }

    public void show() {
        if (!isShowing()) {
            // Before any release, posX and posY are 0, so the first show appears at the top-left.
            showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, (int) posX, (int) posY);
        }
    }

    @Override
    public void update(int x, int y) {
        // Two-argument updates always restore the full size, which undoes a half-size shrink as
        // soon as the button is dragged again.
        update(x, y, size, size);
    }

    @Override
    public void update(int x, int y, int width, int height) {
        super.update(x, y, width, height);
    }
}
