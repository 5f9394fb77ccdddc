/*
 * Shows a payment dialog with the goods name, the price and a choice of pay method, then opens the
 * server's pay page in the browser for the chosen order and method. All state lives in static
 * fields. startPay stores the activity and listener, showPayDialog builds the dialog on the UI
 * thread and bindDialogViews wires its views. buildPayUrl keeps payUrl and payType current as the
 * selection changes. Only one dialog is tracked at a time, and a new one replaces the reference to
 * the old.
 */
package com.velritec.fgsdk.module.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.enums.ePay;
import com.velritec.fgsdk.module.pay.bean.PayBean;
import com.velritec.fgsdk.module.pay.impl.PayListener;
import com.velritec.fgsdk.utils.MessageUtils;

/**
 * 充值弹窗
 */
public class PayDialog {

    /**
     * Set by buildPayUrl from the selected radio; an id matching neither button keeps the previous
     * value.
     */
    public static ePay payType = ePay.H5PAY;
    private static Activity activity;
    private static PayListener payListener;

    private static Dialog dialog;

    private static TextView goodsNameText;

    private static RadioButton alipayRadio;
    private static RadioButton wechatRadio;

    private static String orderNo;
    private static String payUrl = "";

    /**
     * A null activity reuses the one stored by startPay, so a startPay call or a non-null activity
     * must come first. The dismiss is posted to the UI thread because callers such as
     * PayManager.queryOrder call this from a request callback.
     */
    public static void dismissDialog(Activity activity) {
        if (activity != null) {
            PayDialog.activity = activity;
        }
        PayDialog.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
    }

    public static void startPay(Activity activity, PayBean payBean, PayListener listener) {
        PayDialog.activity = activity;
        payListener = listener;
        if (payBean != null) {
            PayDialog.showPayDialog(activity, payBean.getGoodsname(), payBean.getMoney(), payBean.getOrderid());
        } else {
            MessageUtils.showToast(activity, "创建订单失败请稍后再试", Looper.myLooper() == Looper.getMainLooper());
        }


    }

    private static void showPayDialog(final Activity activity, final String goodsName, final double money, final String order) {
        // orderNo is set before posting to the UI thread so that buildPayUrl, which reads the
        // static, sees this order.
        orderNo = order;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog = new Dialog(activity, R.style.fg_loading_dialog);
                View view = View.inflate(activity, R.layout.fg_dialog_dopay_choice, null);
                dialog.setContentView(view);

                bindDialogViews(view, dialog, goodsName, money, orderNo);

                dialog.show();
            }
        });
    }

    /**
     * Opens the pay page for the chosen pay type in the browser.
     */
    private static void openPayPage() {
        // Uses whatever payUrl the last buildPayUrl call stored.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl)));
    }

    private static void onPayTypeChanged(RadioGroup g, int checkedId) {
        buildPayUrl(checkedId);
    }

    private static void bindDialogViews(View view, final Dialog dialog, final String goodsName, final double money, final String order) {
        goodsNameText = view.findViewById(R.id.fg_goods_name_text);
        goodsNameText.setText(goodsName);

        TextView moneyText = view.findViewById(R.id.fg_pay_money_text);
        // A double prints in Java's default form, so a price of 6 shows as ￥6.0元.
        moneyText.setText("￥" + money + "元");

        ImageView closeBtn = view.findViewById(R.id.fg_pay_dialog_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing also reports onCancel when startPay was given a listener.
                dialog.dismiss();

                if (payListener != null) {
                    payListener.onCancel();
                }
            }
        });

        final Button payBtn = view.findViewById(R.id.fg_pay_button);
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payBtn.setEnabled(false);
                openPayPage();
                payBtn.setEnabled(true);
            }
        });

        RadioGroup payTypeGroup = view.findViewById(R.id.fg_payType_rg);
        alipayRadio = view.findViewById(R.id.fg_alipay_rb);
        wechatRadio = view.findViewById(R.id.fg_wechat_rb);

        // The layout must have a button checked at start. The radio fields are bound just above
        // because buildPayUrl compares against them.
        RadioButton checkedRadio = view.findViewById(payTypeGroup.getCheckedRadioButtonId());

        PayDialog.buildPayUrl(checkedRadio.getId());

        // Each later selection rebuilds payUrl, so the pay button opens the URL for the current
        // choice.
        payTypeGroup.setOnCheckedChangeListener((g, checkedId) -> onPayTypeChanged(g, checkedId));
    }

    /**
     * 根据选中的支付方式设置支付类型并生成支付链接
     */
    private static String buildPayUrl(int id) {
        if (id == alipayRadio.getId()) {
            payType = ePay.ALIPAY;
        } else if (id == wechatRadio.getId()) {
            payType = ePay.H5PAY;
        }
        // Example: order A1 with the Alipay button checked gives API_URL +
        // "/api/payno?order_no=A1&type=" followed by ALIPAY's getOrdinal(). The result is stored
        // in payUrl, and callers ignore the return value.
        return payUrl = FGSDKApi.getConfig("API_URL") + "/api/payno?order_no=" + orderNo + "&type=" + payType.getOrdinal();
    }


}
