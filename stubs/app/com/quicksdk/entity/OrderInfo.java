package com.quicksdk.entity;

/**
 * Stand-in for QuickSDK's order, as the game hands it to Payment.pay.
 */
public class OrderInfo {
    private String cpOrderID;
    private String goodsName;
    private int count;
    private double amount;
    private String goodsID;
    private String extrasParams;
    private String callbackUrl;

    public String getCpOrderID() { return cpOrderID; }

    public void setCpOrderID(String cpOrderID) { this.cpOrderID = cpOrderID; }

    public String getGoodsName() { return goodsName; }

    public void setGoodsName(String goodsName) { this.goodsName = goodsName; }

    public int getCount() { return count; }

    public void setCount(int count) { this.count = count; }

    public double getAmount() { return amount; }

    public void setAmount(double amount) { this.amount = amount; }

    /**
     * No getGoodsID here, unlike QuickSDK's OrderInfo, so goodsID is stored but never read back.
     */
    public void setGoodsID(String goodsID) { this.goodsID = goodsID; }

    public String getExtrasParams() { return extrasParams; }

    public void setExtrasParams(String extrasParams) { this.extrasParams = extrasParams; }

    public String getCallbackUrl() { return callbackUrl; }

    public void setCallbackUrl(String callbackUrl) { this.callbackUrl = callbackUrl; }
}
