/*
 * Shows the plans on the radio buttons. The pay button takes the checked plan's index and the
 * channel to PayService, whose callback runs onPaid. onPaid broadcasts the outcome and toasts it;
 * after success it also asks for fresh user info and album data before closing.
 */
package com.oblania.anada;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixvinia.app.BaseActivity;
import com.ixvinia.utils.UIUtils;
import com.oblania.constant.Constant;
import com.oblania.view.TopBar;
import com.oblania.view.TopBarClickListener;

import billing.PayService;

/**
 * 开通会员：选择会员套餐和支付方式后支付，结果以 PAY_SUCCESS / PAY_FAIL 广播发出
 */
public class OpenMemberActivity extends BaseActivity {

	private static final String[] PLANS = { "包月会员", "包年会员", "终身会员" };
	/**
	 * PLANS and PRICES are matched by index and by the order of radioGroup's children.
	 */
	private static final int[] PRICES = { 3000, 19800, 99800 };// 单位：分

	private TopBar topBar;
	private RadioGroup radioGroup;
	private RadioGroup payWay;
	private Button payBtn;

	@Override
	protected int initLayout() {
		return R.layout.open_member;
	}

	@Override
	protected void initViews() {
		topBar = (TopBar) findViewById(R.id.open_member_topBar);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		payWay = (RadioGroup) findViewById(R.id.pay_way);
		payBtn = (Button) findViewById(R.id.pay_btn);
		// The price in fen is divided by 100 with integer division, giving whole yuan: 19800
		// becomes "包年会员（198元）".
		for (int i = 0; i < PLANS.length; i++) {
			((RadioButton) radioGroup.getChildAt(i)).setText(PLANS[i] + "（" + PRICES[i] / 100 + "元）");
		}
	}

	@Override
	protected void setEvent() {
		topBar.setTopBarClickListener(new TopBarClickListener() {
			@Override
			public void rightBtnClick() {
			}

			@Override
			public void leftBtnClick() {
				finish();
			}
		});
		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checked button's position among radioGroup's children is the plan index into
				// PLANS and PRICES.
				int i = radioGroup.indexOfChild(findViewById(radioGroup.getCheckedRadioButtonId()));
				// Any choice other than the alipay button, including none, pays by WEIXIN.
				String channel = payWay.getCheckedRadioButtonId() == R.id.pay_alipay ? PayService.ALIPAY : PayService.WEIXIN;
				PayService.pay(channel, "开通" + PLANS[i], PRICES[i], new PayService.PayCallback() {
					@Override
					public void onPayResult(boolean paid) {
						onPaid(paid);
					}
				});
			}
		});
	}

	@Override
	protected void process() {
	}

	private void onPaid(boolean paid) {
		sendBroadcast(new Intent(paid ? Constant.ReceiverAction.PAY_SUCCESS : Constant.ReceiverAction.PAY_FAIL));
		UIUtils.toast(ctx, getString(paid ? R.string.pay_success : R.string.pay_fail), 2000);
		if (paid) {
			sendBroadcast(new Intent(Constant.ReceiverAction.ACTION_GET_USERINFO));
			sendBroadcast(new Intent(Constant.ReceiverAction.ACTION_REFRESH_CMALBUM));
			finish();
		}
	}
}
