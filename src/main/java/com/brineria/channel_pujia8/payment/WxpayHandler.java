/*
 * Receives WeChat Open SDK callbacks inside a hosting activity and turns payment results into
 * purchase success or failure reports on a PaymentController. LoginHander must run first: it
 * stores the activity, builds the IWXAPI with the controller's app ID and dispatches the launch
 * intent to this handler. onNewIntent reuses that API for later intents. onResp maps the result
 * code to a status string and then finishes the activity.
 */
package com.brineria.channel_pujia8.payment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.brineria.gameworks_payment_java.utility.GLog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxpayHandler implements IWXAPIEventHandler{
	private static final String TAG = "IWXAPIEventHandler";

	private PaymentController mPaymentcontroller;
	private Activity mwxpayActivity;
	private IWXAPI api;
	/**
	 * LoginHander overwrites this with the controller's app ID before creating the API.
	 */
	private String APP_ID = "1234567890";

	public WxpayHandler(PaymentController mPaymentcontroller) {
		this.mPaymentcontroller = mPaymentcontroller;
	}
	
	// Creates the WeChat API for the given activity and lets it handle the launch intent
	public void LoginHander(Activity mwxpayActivity, Intent intent){
		this.mwxpayActivity = mwxpayActivity;
		try {
			APP_ID = mPaymentcontroller.getWxpayAppID();
			api = WXAPIFactory.createWXAPI(mwxpayActivity, APP_ID);
			api.handleIntent(intent, this);
		} catch (Exception e) {
			GLog.Log(TAG, "cannot create WXAPIFactory.createWXAPI()");
			e.printStackTrace();
			// Closes the activity on failure, since without a dispatched intent no onResp call
			// would finish it.
			this.mwxpayActivity.finish();
		}
	}
	
	public void onNewIntent(Intent intent) {

		try {
			// Builds the API lazily when LoginHander did not leave one.
			if(api==null)
				api = WXAPIFactory.createWXAPI(mwxpayActivity, APP_ID);
	        api.handleIntent(intent, this);
		} catch (Exception e) {
			GLog.Log(TAG, "cannot create WXAPIFactory.createWXAPI()");
			e.printStackTrace();
		}
    }

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		try {
			GLog.Log(TAG, "onPayFinish, errCode = " + resp.errCode);

			// Only pay responses reach the controller: ERR_OK reports "9000" with the current
			// trade number, cancel reports "6001", ERR_COMM "4000", and any other code "6004".
			if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
				switch(resp.errCode){
				case BaseResp.ErrCode.ERR_USER_CANCEL: // 用户取消
					Log.d(TAG, "wxpay cancel");
					mPaymentcontroller.SendPurchaseFailed(mPaymentcontroller.getCurrentPurchaseID(), "6001");
					break;
				case BaseResp.ErrCode.ERR_OK: // 支付成功
					Log.d(TAG, "wxpay success");
					mPaymentcontroller.SendProcessPurchase(mPaymentcontroller.getCurrentPurchaseID(), "9000", mPaymentcontroller.getCurrentTradeNo());
					break;
				case BaseResp.ErrCode.ERR_COMM: // 错误
					Log.d(TAG, "wxpay fail");
					mPaymentcontroller.SendPurchaseFailed(mPaymentcontroller.getCurrentPurchaseID(), "4000");
					break;
				default:
					mPaymentcontroller.SendPurchaseFailed(mPaymentcontroller.getCurrentPurchaseID(), "6004");
					break;
				}
			} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
				GLog.Log("onMiniProgram resp, " + ((WXLaunchMiniProgram.Resp) resp).extMsg);
			}
		} catch (Exception e) {
			// Any exception while handling is reported as "6004", the same as an unknown code.
			mPaymentcontroller.SendPurchaseFailed(mPaymentcontroller.getCurrentPurchaseID(), "6004");
			e.printStackTrace();
		}
		// Runs after every response type, and also after a caught exception, so the activity
		// always closes once a response arrives.
		mwxpayActivity.finish();
	}

}
