/*
 * Covers the points screen: the balance and history built from stub-server score entries, and the
 * link to the rules screen. It also checks that each payment path reached from it, membership or
 * points purchase, ends in the failure toast. After those payments the user's level and score are
 * unchanged.
 */
package com.oblania.anada;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblania.testing.TestUsers;
import com.oblania.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MyPointsActivityTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void balanceAndHistoryAfterEarningAndExchangingAndTheRules() throws Exception {
		Map<String, Object> me = TestUsers.create("13911000501", "小赵");
		int id = (Integer) me.get("id");
		// The last arguments of this user's three entries sum to 600 + 2 - 500 = 102, the balance
		// asserted below. The other user's entry must not count toward it or appear in the
		// history.
		Store.addScore(id, 22, 600);
		Store.addScore(id, 7, 2);
		Store.addScore(id, 20, -500);
		Store.addScore((Integer) TestUsers.create("13911000502", "小钱").get("id"), 4, 5);
		TestUsers.signIn(me);
		MyPointsActivity act = Robolectric.buildActivity(MyPointsActivity.class).setup().get();
		assertEquals("102", ((TextView) act.findViewById(R.id.score)).getText().toString());
		ListView list = (ListView) act.findViewById(R.id.listView);
		ListAdapter history = list.getAdapter();
		// Only this user's three entries are listed. The entry added last (-500) is row 0 and the
		// first added is row 2, so the history runs from the latest entry back.
		Waits.until(() -> history.getCount() == 3);
		View newest = history.getView(0, null, list);
		assertEquals("兑换会员", text(newest, R.id.user_name));
		assertEquals("-500", text(newest, R.id.score));
		assertEquals("充值积分", text(history.getView(2, null, list), R.id.user_name));

		act.findViewById(R.id.integral_rule).performClick();
		// The rules button starts another screen. Its intent is replayed into IntegralRuleActivity
		// so the first rule line can be read from its list.
		Intent rules = shadowOf(act).getNextStartedActivity();
		ListView ruleList = (ListView) Robolectric.buildActivity(IntegralRuleActivity.class, rules).setup().get().findViewById(R.id.listView);
		assertEquals("1.完善个人信息达到80%可获得积分", text(ruleList.getAdapter().getView(0, null, ruleList), R.id.textOne));
	}

	/**
	 * Builds whichever activity the intent names and taps its pay button. It then runs the main
	 * looper so the posted result shows as a toast, and asserts the failure message.
	 */
	private static void paysUnpaid(Intent screen) throws Exception {
		Activity pay = Robolectric.buildActivity(Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen).setup().get();
		pay.findViewById(R.id.pay_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void membershipAndPointsPurchaseStayUnpaid() throws Exception {
		Map<String, Object> me = TestUsers.create("13911000503", "小孙");
		// Level 1 is shown as the ordinary-member label checked next.
		me.put("memberLevel", 1);
		TestUsers.signIn(me);
		MyPointsActivity act = Robolectric.buildActivity(MyPointsActivity.class).setup().get();
		assertEquals("普通会员", ((TextView) act.findViewById(R.id.memberLevel)).getText().toString());
		act.findViewById(R.id.open_member_layout).performClick();
		paysUnpaid(shadowOf(act).getNextStartedActivity());
		act.findViewById(R.id.purchase_points_layout).performClick();
		paysUnpaid(shadowOf(act).getNextStartedActivity());

		// The membership service screen is opened directly. Its pay entry is found by its visible
		// text and tapped to reach a third payment screen.
		OpenMembershipServiceActivity service = Robolectric.buildActivity(OpenMembershipServiceActivity.class).setup().get();
		ArrayList<View> open = new ArrayList<View>();
		service.getWindow().getDecorView().findViewsWithText(open, "付费开通", View.FIND_VIEWS_WITH_TEXT);
		open.get(0).performClick();
		paysUnpaid(shadowOf(service).getNextStartedActivity());
		// After three failed payments the user map still holds level 1 and score 0.
		assertEquals(1, me.get("memberLevel"));
		assertEquals(0, me.get("score"));
	}
}
