/*
 * Starts payments and fetches or queries orders on the SDK server. startPay remembers the order id
 * and activity in static fields, then hands off to PayDialog. fetchOrder and queryOrder fall back
 * to that remembered id when given an empty order. fetchOrder posts through requestOrder and turns
 * the response into a PayBean for an IPay callback. queryOrder posts to the same endpoint with a
 * differently derived type and, on a paid status, closes the dialog before forwarding the result
 * through FGSDKApi.runMThread. Each request is signed with an MD5 over the sorted parameters plus
 * the app key.
 */
package com.velritec.fgsdk.module.pay;

import android.app.Activity;

import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.enums.ePay;
import com.velritec.fgsdk.module.http.HttpRequest;
import com.velritec.fgsdk.module.pay.bean.PayBean;
import com.velritec.fgsdk.module.pay.impl.IPay;
import com.velritec.fgsdk.module.pay.impl.PayListener;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.utils.LibSysUtils;
import com.velritec.fgsdk.utils.RetRecordFactory;
import com.velritec.fgsdk.utils.SignUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {

    /**
     * Set by startPay and passed to PayDialog.dismissDialog after a paid query.
     */
    private static Activity activity;
    /**
     * Last order started; used when a fetch or query is given an empty order.
     */
    private static String orderId;
    public static ePay payType = ePay.WECHATAPPPAY;

    // H5支付，原生支付，第三方支付
    public enum PayMode {
        H5Pay, NATIVE, THIRD
    }

    private static PayMode payMode = PayMode.NATIVE;

    //充值操作
    public static void startPay(Activity activity, final PayBean payBean, final PayListener listener) {
        // payMode always becomes H5Pay here. A null payBean keeps the last orderId, and PayDialog
        // shows its toast.
        payMode = PayMode.H5Pay;
        if (payBean != null) {
            orderId = payBean.getOrderid();
        }
        PayManager.activity = activity;
        PayDialog.startPay(activity, payBean, listener);
    }

    /**
     * 获取订单信息
     */
    public static void fetchOrder(String order, ePay ePay, final IPay payBack) {
        requestOrder(order, ePay, new OrderCallback() {
            @Override
            public void callback(JSONObject result) {
                handleOrderResponse(payBack, result);
            }
        });
    }

    /**
     * errno 1001 is success, and that response must carry a data object, since data is read
     * without a null check. Any other result, including null, gives the same fixed failure
     * message.
     */
    private static void handleOrderResponse(IPay payBack, JSONObject result) {
        if (result != null && result.optInt("errno") == 1001) {
            JSONObject data = result.optJSONObject("data");

            PayBean payBean = new PayBean();
            payBean.setOrderid(data.optString("order_no"));
            payBean.setGoodsdesc(data.optString("goodsdesc"));
            payBean.setGoodsname(data.optString("goodsname"));
            payBean.setGoodsnum(data.optInt("goodsnum"));
            payBean.setMoney(data.optDouble("money"));

            payBack.success(payBean);
        } else {
            payBack.failed("获取订单失败");
        }
    }

    private interface OrderCallback {
        void callback(JSONObject json);
    }

    /**
     * Builds and posts the getorder request, passing the raw response, which may be null, to the
     * callback.
     */
    private static void requestOrder(String order, ePay ePay, OrderCallback callback) {
        JSONObject params = new JSONObject();
        try {
            if (LibSysUtils.isEmpty(order)) {
                order = orderId;
            }
            params.put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));
            params.put("order_no", order);
            // 渠道类型换算为服务端的支付类型
            int payTypeValue = LibSysUtils.toInt(FGSDKApi.getConfig("CHANNEL_TYPE"));
            int realType;
            // Example of this mapping: CHANNEL_TYPE 6 sends 7 and 10 sends 12. A value of 3, 8 or
            // 30 sends the given ePay's ordinal. Negative values, and values of 10000 and above,
            // are sent unchanged.
            if (payTypeValue >= 5 && payTypeValue <= 7) {
                realType = payTypeValue + 1;
            } else if (payTypeValue >= 9 && payTypeValue <= 26) {
                realType = payTypeValue + 2;
            } else if ((payTypeValue >= 0 && payTypeValue < 5)
                    || payTypeValue == 8
                    || (payTypeValue > 26 && payTypeValue < 10000)) {
                // 普通充值
                realType = ePay.getOrdinal();
            } else {
                realType = payTypeValue;
            }
            params.put("type", realType);

            // The signature covers sdkappid, order_no and type, so it is computed after all three
            // are put.
            String sign = SignUtils.md5(SignUtils.joinSortedParams(params) + "&key=" + FGSDKApi.getConfig("FG_APP_KEY"));
            params.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpRequest().setUrl(FGSDKApi.getConfig("API_URL") + "/api/appsdk/getorder").setBody(params).executeAsync(new HttpRequest.ResponseCallback() {
            @Override
            public void onCallback(JSONObject result) {
                callback.callback(result);
            }
        });
    }

    /**
     * 查询订单 @directClose:true;查询充值成功后直接关闭弹窗: 并调用充值回调函数
     */
    public static void queryOrder(String order, ePay ePay, PayListener listener, boolean directClose) {
        JSONObject json = new JSONObject();
        try {
            if (LibSysUtils.isEmpty(order)) {
                order = orderId;
            }
            json.put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));
            json.put("order_no", order);
            // Unlike requestOrder, the configured CHANNEL_TYPE string is sent as it is. Only when
            // it is absent does the given ePay's ordinal take its place, or null when ePay is
            // null.
            String type = FGSDKApi.getConfig("CHANNEL_TYPE") == null ?
                    (ePay == null ? null : (ePay.getOrdinal() + "")) :
                    FGSDKApi.getConfig("CHANNEL_TYPE");
            json.put("type", type);

            String sign = SignUtils.md5(SignUtils.joinSortedParams(json) + "&key=" + FGSDKApi.getConfig("FG_APP_KEY"));
            json.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = FGSDKApi.getConfig("API_URL") + "/api/appsdk/getorder";
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(url).setBody(json).executeAsync(new HttpRequest.ResponseCallback() {
            @Override
            public void onCallback(JSONObject result) {
                // With directClose, status 1 dismisses the dialog and then reports the server
                // record, status 2 reports a built failure record with code 302 instead, and any
                // other status reports nothing. Without directClose, or when the record is null or
                // errno is not 1001, the record is reported as it is, possibly null.
                RetRecord r = RetRecordFactory.parse(result);
                if (r != null && r.getErrno() == 1001) {
                    JSONObject data = r.getData();
                    if (directClose) {
                        // data is read without a null check, so a 1001 record must carry data when
                        // directClose is set.
                        if (data.optInt("status") == 1) {
                            PayDialog.dismissDialog(activity);
                        } else {
                            if (data.optInt("status") == 2) {
                                // 订单支付失败
                                RetRecord record = RetRecordFactory.create(0, "支付失败，请稍后再试！", 302, null);
                                FGSDKApi.runMThread.notifyPay(record, listener);
                            }
                            return;
                        }
                    }
                }
                FGSDKApi.runMThread.notifyPay(r, listener);
            }
        });
    }

}
