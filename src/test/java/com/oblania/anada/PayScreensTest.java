/*
 * Checks two payment screens. Tapping pay sends a broadcast whose action starts with PAY_, and the
 * screen reacts to it. While PayService is not marked paid the result is PAY_FAIL: a failure toast
 * appears and the screen stays open. After setPaid(true) the same tap gives PAY_SUCCESS and the
 * screen finishes. The @After reset keeps the paid flag from carrying into later tests.
 */
package com.oblania.anada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.oblania.constant.Constant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import billing.PayService;

@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {

	@After
	public void unpaid() {
		PayService.setPaid(false);
	}

	/**
	 * Scans all broadcasts sent so far and keeps the last PAY_ action, since earlier attempts in
	 * the same test remain in the list.
	 */
	private static String payAndGetBroadcast(Activity act) {
		act.findViewById(R.id.pay_btn).performClick();
		// Idling the main looper delivers the result posted by the click before the broadcasts are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		String last = null;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (i.getAction().startsWith("PAY_")) {
				last = i.getAction();
			}
		}
		return last;
	}

	private static void paysOnlyWhenStandInSaysPaid(Activity act) {
		assertEquals(Constant.ReceiverAction.PAY_FAIL, payAndGetBroadcast(act));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());
		PayService.setPaid(true);
		assertEquals(Constant.ReceiverAction.PAY_SUCCESS, payAndGetBroadcast(act));
		assertTrue(act.isFinishing());
	}

	@Test
	public void openMember() {
		paysOnlyWhenStandInSaysPaid(Robolectric.buildActivity(OpenMemberActivity.class).setup().get());
	}

	@Test
	public void purchasePointsWithNum() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchasePointsActivity.class).putExtra("num", "500");
		Activity act = Robolectric.buildActivity(PurchasePointsActivity.class, intent).setup().get();
		// For 500 points the price shown is 50.00, a tenth of the count with two decimals.
		assertEquals("需支付：50.00元", ((TextView) act.findViewById(R.id.points_price)).getText().toString());
		paysOnlyWhenStandInSaysPaid(act);
	}
}
