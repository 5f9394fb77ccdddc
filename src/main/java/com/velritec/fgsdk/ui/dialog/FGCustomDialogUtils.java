/*
 * Shows loading and message dialogs, plus a two-button confirm dialog, for an activity. The public
 * show methods post to the given activity's UI thread, where the nested LoadingDialogs builds a
 * Dialog from one of two layouts and stores it in a static slot. Some of them then show it with a
 * timed dismiss, attach a dismiss callback, or both. The callback must be set after the create
 * call, because it targets whatever the slot holds. closeDialog and isShow read the slot. The
 * two-button dialog comes from a CustomDialog.Builder made in the constructor, is kept in mDialog
 * and is closed by closeMessageDialog.
 */
package com.velritec.fgsdk.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.module.CustomDialog;
import com.velritec.fgsdk.module.DialogCallback;

/*加载窗类*/
public class FGCustomDialogUtils{
	/**
	 * Used by the two-button methods and closeMessageDialog; the loading-dialog methods take their
	 * own activity argument instead.
	 */
	private Activity activity;
	/*二按钮对话框构建器*/
	private CustomDialog.Builder customMessageDialogBuilder=null;
	/**
	 * Holds the latest two-button dialog; each showTwoButtonDialog call replaces it.
	 */
	private CustomDialog mDialog;
	/**
	 * One static slot shared by all callers: each create method replaces dialog, so getDialog and
	 * closeDialog act only on the most recently created loading dialog. The close button and the
	 * timed dismiss close their own dialog.
	 */
	private static class LoadingDialogs {
		
		private static Dialog dialog;
		
		public static Dialog getDialog() {
			return dialog;
		}

		@SuppressLint("HandlerLeak")
		private static Handler dismissHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// msg.obj is the dialog the timer was started for, so a newer dialog stays open.
				if (msg.what == 1000 && msg.obj != null) {
					((Dialog) msg.obj).dismiss();
				}
				
			}
		};
		
		private static Dialog createDialog(Context context,int layout,int layoutViewId,int img,int txt,String mess,int bg,int cimg) {
			// Inflated with no parent; only the view found by layoutViewId is later set as
			// content.
			View v = LayoutInflater.from(context).inflate(layout, null);
			final LinearLayout layoutView = v.findViewById(layoutViewId);
			ImageView imageView = v.findViewById(img);
			final TextView textView = v.findViewById(txt);
			final Dialog loadingDialog = new Dialog(context, R.style.fg_loading_dialog);
            
			// Only the closable layout has a close image, so cimg is looked up only for it; the
			// other callers pass 0.
			if (layout==R.layout.fg_loading_message_inclue_close) {
				ImageView imgv = v.findViewById(cimg);
				imgv.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {
					
						// Posting through textView runs the dismiss from the view's message queue
						// rather than inside the click dispatch.
						textView.post(new Runnable(){

							@Override
							public void run() {
								// Closes the dialog that holds this button.
								loadingDialog.dismiss();
							}});
					}
				});
			
			}
            // A bg of 0 spins the image with fg_load_animation, and any other value is shown as a
            // still drawable. For example, createLoadingMessageDialog passes fg_avatar, which is
            // shown still, while createLoadingDialog passes 0, which animates.
            if(bg == 0){
            	Animation animation = AnimationUtils.loadAnimation(context, R.anim.fg_load_animation);
				imageView.startAnimation(animation);
            }else{
            	imageView.setImageResource(bg);
            }
            textView.setText(mess);
			// Back and outside touches do not close it; it closes only through its timer, its
			// close button or closeDialog.
			loadingDialog.setCancelable(false);
			loadingDialog.setContentView(layoutView,
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			return loadingDialog;
		}

		public static Dialog createLoadingMessageDialog(Context context,int bg, String mess) {
			// The new dialog replaces the slot before being returned, so later setDismissCallback
			// and closeDialog calls target it.
			return dialog = createDialog(context,
					R.layout.fg_loading_message, 
					R.id.fg_loading_message_view,
					R.id.fg_loading_message_img, 
					R.id.fg_loading_message_text, mess,bg,0);
		}
        
		public static Dialog createLoadingDialog(Context context, String mess) {
			return dialog = createDialog(context, 
					R.layout.fg_loading_message, 
					R.id.fg_loading_message_view,
					R.id.fg_loading_message_img,
					R.id.fg_loading_message_text, mess,0,0);
		}

		
	
		/**
		 * Requires a create call first, or dialog is null. It posts message 1000 carrying this
		 * dialog; with millisecond 2000 that dialog closes two seconds later, even if the slot has
		 * moved on.
		 */
		public static void showAndDismissDelayed(int millisecond) {
			dialog.show();
			dismissHandler.sendMessageDelayed(dismissHandler.obtainMessage(1000, dialog), millisecond);
		}
		
		/**
		 * The callback runs when the current dialog is dismissed, by its timer or by closeDialog.
		 */
		public static void setDismissCallback(final DialogCallback c) {
			// A null callback leaves any existing listener in place, and a non-null one replaces
			// the dialog's earlier dismiss listener.
			if (c != null) {
				dialog.setOnDismissListener(d -> c.onDismiss());
			}
		}

		/**
		 * Same arguments as createLoadingDialog, so it produces the same animated,
		 * timerless-by-itself dialog.
		 */
		public static Dialog createMessageDialog(Context context, String mess) {
			return dialog = createDialog(context, 
					R.layout.fg_loading_message, 
					R.id.fg_loading_message_view,
					R.id.fg_loading_message_img,
					R.id.fg_loading_message_text,
					mess,0,0);
		}
            
        /**
         * The only creator that uses the closable layout and passes the close button id.
         */
        public static Dialog createMessageDialogWithClose(Context context, String mess) {
			return dialog = createDialog(context, 
					R.layout.fg_loading_message_inclue_close,
					R.id.fg_loading_message_view,
					R.id.fg_loading_message_img,
					R.id.fg_loading_message_text,
					mess,0,R.id.fg_close_image_btn);
		}

	}
	
	public FGCustomDialogUtils(Activity activity){
		this.activity = activity;
		// The builder exists only after this runnable runs; showTwoButtonDialog also posts to the
		// UI thread, so its runnable queues behind this one.
		this.activity.runOnUiThread(new Runnable() {
			public void run() {
				customMessageDialogBuilder = new CustomDialog.Builder(FGCustomDialogUtils.this.activity);
				
			}
		});
	}
	/*
	 * 关闭加载窗口，主线程调用
	 * activity:当前Activity
	 * */
	public void closeDialog(final Activity activity){
		// With a null activity or an empty slot nothing happens; the runnable dismisses whatever
		// the slot holds when it runs.
		if (null != activity) {
			if(LoadingDialogs.getDialog() != null) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						LoadingDialogs.getDialog().dismiss();
					}
				});
				
			}
		}
		
	}
	
	public void closeMessageDialog(){
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (mDialog!= null) {
				  mDialog.dismiss();
				}
			}
		});
	}
	public boolean isShow() {
		// Reads the slot on the calling thread and reports only the most recently created loading
		// dialog.
		Dialog d = LoadingDialogs.getDialog();
		if (d!=null&&d.isShowing()) {
			return true;
		}
		return false;
	}
	
	public void showRunMThreadDialog(final Activity mActivity, final String mess, final int s){
		if(null != mActivity){
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					// s is in milliseconds and is handed to the delayed dismiss.
					LoadingDialogs.createLoadingMessageDialog(mActivity,R.drawable.fg_avatar, mess);
					LoadingDialogs.showAndDismissDelayed(s);
				}
			});
		}
	}
	
	public void showRunMThreadDialog(final Activity mActivity, final String mess, final int s,final DialogCallback dialogcallback){
		if(null != mActivity){
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					LoadingDialogs.createLoadingMessageDialog(mActivity,R.drawable.fg_avatar, mess);
					LoadingDialogs.showAndDismissDelayed(s);
					// The callback is attached in the same runnable after the timer starts, so the
					// timed dismiss cannot run before the listener is set.
					LoadingDialogs.setDismissCallback(dialogcallback);
				}
			});
		}
	}
	/*
	 * 启动一个带加载动画对话框，主线程调用 handle
	 * activity:当前Activity
	 * mess ：对话框显示内容
	 * s ： 对话框显示时间  单位：毫秒
	 * */
	public void showRunMThreadLoadingDialog(final Activity mActivity, final String mess, final int s){
		if(null != mActivity){
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					LoadingDialogs.createLoadingDialog(mActivity, mess);
					LoadingDialogs.showAndDismissDelayed(s);
				}
			});
		}
	}
	
	/*
	 * 启动一个带加载动画的信息提示框，且不会自动关闭
	 * activity:当前Activity
	 * mess ：对话框显示内容
	 * */
	public void showRunMThreadLoadingMessageDialog(final Activity mActivity, final String mess){
		if(null != mActivity){
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					// No timer is set; the dialog stays until closeDialog runs while it is still
					// the slot's dialog.
					LoadingDialogs.createMessageDialog(mActivity, mess).show();;
				}
			});
		}
	}
	
	/*
	 * 
	 * activity:当前Activity
	 * mess ：对话框显示内容
	 * */
	public void showRunMThreadMessageDialog(final Activity mActivity, final String mess,final DialogCallback callback){
		if(null != mActivity){
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					// No timer here: the callback runs when closeDialog closes this dialog.
					LoadingDialogs.createLoadingMessageDialog(mActivity, R.drawable.fg_avatar,mess).show();
					LoadingDialogs.setDismissCallback(callback);
				}
			});
		}
	}
	/*
	 * 启动一个可关闭的信息提示框
	 * activity:当前Activity
	 * mess ：对话框显示内容
	 * */
	public void showRunMThreadMessageDialogIncludeClose(final Activity mActivity, final String mess){
		if(null != mActivity){
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					// Closed by its own close button, or by closeDialog while it is the newest
					// loading dialog.
					LoadingDialogs.createMessageDialogWithClose(mActivity, mess).show();
				}
			});
		}
	}
	
	/*显示二按钮对话框*/
	public void showTwoButtonDialog(final String title,final String leftbtext,final String rightbtext, final View.OnClickListener mConfirmCallback,final View.OnClickListener mCancelCallback) {
		activity.runOnUiThread(()-> {
			
			// The builder is reused across calls; title goes in as the message, and left and right
			// texts map to the positive and negative buttons.
			mDialog = customMessageDialogBuilder.setMessage(title)
           			
           			.setPositiveButton(leftbtext, 
           				mConfirmCallback)
           			.setNegativeButton(rightbtext, mCancelCallback).buildTwoButtonDialog();
           	mDialog.show();
			
		});
		
	}
	
}
