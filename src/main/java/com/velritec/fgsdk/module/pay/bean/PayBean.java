package com.velritec.fgsdk.module.pay.bean;

import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.utils.SignUtils;

import org.json.JSONObject;

/**
 * Order data for one payment. bean2String serialises it, and getMD5Sign derives the signature from
 * some of the fields.
 */
public class PayBean {

    // <editor-fold defaultstate="collapsed" desc="Fields">
    /**
     * 商品描述
     */
    private String goodsdesc;

    /**
     * 商品名称
     */
    private String goodsname;

    /**
     * 商品数量
     */
    private int goodsnum;

    /**
     * 金额
     */
    private double money;

    /**
     * 订单id
     */
    private String orderid;

    /**
     * 支付方式
     */
    private int paytype;

    /**
     * sdk 应用id
     */
    private String sdkappid;

    /**
     * 签名
     */
    private String sign;

    /**
     * 用户id
     */
    private String uid;

    /**
     * 订单签名json
     */
    private JSONObject orderSignJson;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Functions">
    public PayBean() {

    }

    /**
     * 打包成json格式字符串（单引号）
     *
     * {'orderid':'order-string', 'uid':'uid-string', 'money':12.34,'goodsname':'goods-name',
     * 'goodsnum':1,'goodsdesc':'goods-description','sdkappid':'sdk-string','sign':'md5-string'}
     *
     * @return        pay-bean-json-string
     */
    public String bean2String() {
        // The output is single-quoted rather than standard JSON. mb wraps keys and string values,
        // ms closes a string value and adds a comma, and mi follows unquoted numeric values. For
        // example, orderid "A1" and money 12.5 give {'orderid':'A1', ... 'money':12.5,...}.
        String mb = "'";
        String ms = "',";
        String mi = ",";
        // paytype and orderSignJson are left out. A null field is written as the text null. sign
        // is recomputed on each call, not read from the sign field. The goods texts are escaped.
        return "{" +
                mb + "orderid" + mb + ":" + mb + getOrderid() + ms + " " +
                mb + "uid" + mb + ":" + mb + getUid() + ms + " " +
                mb + "money" + mb + ":" + getMoney() + mi +
                mb + "goodsname" + mb + ":" + mb + escape(getGoodsname()) + ms +
                mb + "goodsnum" + mb + ":" + getGoodsnum() + mi +
                mb + "goodsdesc" + mb + ":" + mb + escape(getGoodsdesc()) + ms +
                mb + "sdkappid" + mb + ":" + mb + getSdkappid() + ms +
                mb + "sign" + mb + ":" + mb + getMD5Sign() + mb +
                '}';
    }

    /**
     * Puts a backslash before each backslash and single quote, e.g. it's becomes it\'s, so the
     * text cannot end its quoted value early.
     */
    private static String escape(String text) {
        return text == null ? null : text.replace("\\", "\\\\").replace("'", "\\'");
    }



    /**
     * @return        goods-description-string
     */
    public String getGoodsdesc() {
        return goodsdesc;
    }

    /**
     * @return        goods-name-string
     */
    public String getGoodsname() {
        return goodsname;
    }

    /**
     * @return        int
     */
    public int getGoodsnum() {
        return goodsnum;
    }

    /**
     * @return        md5-sign-string
     */
    public String getMD5Sign() {
        // Only money, orderid, sdkappid and uid are signed, in alphabetical order, and the
        // FG_APP_KEY config value is appended as key. money is formatted by Double.toString, so 10
        // is signed as "money=10.0". Whoever checks the sign must build the same text.
        return SignUtils.md5("money=" + getMoney() +
                "&orderid=" + getOrderid() + "&sdkappid=" +
                getSdkappid() + "&uid=" + getUid() +
                "&key=" + FGSDKApi.getConfig("FG_APP_KEY"));
    }

    /**
     * @return        double
     */
    public double getMoney() {
        return money;
    }

    /**
     * @return        JSONObject
     */
    public JSONObject getOrderSignJson() {
        return orderSignJson;
    }

    /**
     * @return        order-id-string
     */
    public String getOrderid() {
        return orderid;
    }

    /**
     * @return        int
     */
    public int getPaytype() {
        return paytype;
    }

    /**
     * @return        sdk-app-id-string
     */
    public String getSdkappid() {
        return sdkappid;
    }

    /**
     * @return        uid-string
     */
    public String getUid() {
        return uid;
    }

    /**
     * @param goodsdesc        string
     */
    public void setGoodsdesc(String goodsdesc) {
        this.goodsdesc = goodsdesc;
    }

    /**
     * @param goodsname        string
     */
    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    /**
     * @param goodsnum        int
     */
    public void setGoodsnum(int goodsnum) {
        this.goodsnum = goodsnum;
    }

    /**
     * @param money        double
     */
    public void setMoney(double money) {
        this.money = money;
    }

    /**
     * @param orderSignJson        JSONObject
     */
    public void setOrderSignJson(JSONObject orderSignJson) {
        this.orderSignJson = orderSignJson;
    }

    /**
     * @param orderid        string
     */
    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    /**
     * @param paytype        int
     */
    public void setPaytype(int paytype) {
        this.paytype = paytype;
    }

    /**
     * @param sdkappid        string
     */
    public void setSdkappid(String sdkappid) {
        this.sdkappid = sdkappid;
    }

    /**
     * @param uid        string
     */
    public void setUid(String uid) {
        this.uid = uid;
    }
    // </editor-fold>
}
