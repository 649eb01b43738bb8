package com.brineria.channel_pujia8.payment;

// The game's side of a purchase, handed to new WxpayHandler(controller)
public interface PaymentController {
	String getWxpayAppID();
	String getCurrentPurchaseID();
	String getCurrentTradeNo();
	void SendProcessPurchase(String purchaseID, String code, String tradeNo);
	void SendPurchaseFailed(String purchaseID, String code);
}
