/*
 * Checks under Robolectric how WxpayHandler turns WeChat responses into calls on a stub
 * PaymentController. Each stub call appends its arguments, joined into one string, to reports, so
 * each test compares the whole sequence of reports. Intents carry real SDK response objects and
 * reach the handler through LoginHander, then onNewIntent.
 */
package com.brineria.channel_pujia8.payment;

import static com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.tencent.mm.opensdk.channel.a.b;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayResp;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WxpayHandlerTest {
	List<String> reports = new ArrayList<>();
	/**
	 * When set, the stub's SendProcessPurchase throws, and the last test expects a failed-purchase
	 * report with code 6004 instead.
	 */
	boolean gameFails;
	Activity activity = Robolectric.setupActivity(Activity.class);
	WxpayHandler handler = new WxpayHandler(new PaymentController() {
		public String getWxpayAppID() { return "wx1"; }
		public String getCurrentPurchaseID() { return "p"; }
		public String getCurrentTradeNo() { return "t"; }
		public void SendProcessPurchase(String id, String code, String tradeNo) {
			if (gameFails) throw new IllegalStateException();
			reports.add(id + code + tradeNo);
		}
		public void SendPurchaseFailed(String id, String code) { reports.add(id + code); }
	});

	/**
	 * Serialises the response into extras and adds the token, sender-package and checksum extras
	 * that accompany a WeChat reply.
	 */
	static Intent fromWeChat(BaseResp resp) {
		Bundle extras = new Bundle();
		resp.toBundle(extras);
		return new Intent().putExtras(extras).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
				.putExtra("_mmessage_appPackage", "com.tencent.mm").putExtra("_mmessage_checksum", b.a(null, 0, "com.tencent.mm"));
	}

	static Intent pay(int errCode) {
		PayResp resp = new PayResp();
		resp.errCode = errCode;
		return fromWeChat(resp);
	}

	@Test
	public void loginHanderReportsEachPayResult() {
		// Each code yields one report: ERR_OK gives "p" + "9000" + "t", while the others report
		// only the purchase ID and a code.
		for (int code : new int[] {ERR_OK, ERR_USER_CANCEL, ERR_COMM, ERR_AUTH_DENIED}) handler.LoginHander(activity, pay(code));
		assertEquals(List.of("p9000t", "p6001", "p4000", "p6004"), reports);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void onNewIntentReportsTheNextPayResult() {
		handler.LoginHander(activity, pay(ERR_OK));
		// A later result arriving through onNewIntent must still be reported after the first.
		handler.onNewIntent(pay(ERR_USER_CANCEL));
		assertEquals(List.of("p9000t", "p6001"), reports);
	}

	@Test
	public void miniProgramResponseIsLoggedAndReportsNothing() {
		WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
		resp.extMsg = "ext";
		handler.LoginHander(activity, fromWeChat(resp));
		assertTrue(reports.isEmpty() && activity.isFinishing());
		// The mini program's extMsg, here "ext", ends a logged line.
		assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.endsWith(", ext")));
	}

	@Test
	public void failingGameIsReportedAsFailedPurchase() {
		gameFails = true;
		handler.LoginHander(activity, pay(ERR_OK));
		assertEquals(List.of("p6004"), reports);
	}
}
