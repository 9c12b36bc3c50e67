/*
 * One points field drives both the price shown, updated on every edit, and the amount charged;
 * process prefills it, which also triggers the first price update. The pay button checks the count
 * and charges through PayService in fen. onPaid broadcasts and toasts the outcome, and on success
 * it refreshes user info and closes.
 */
package com.oblania.anada;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvinia.app.BaseActivity;
import com.ixvinia.utils.UIUtils;
import com.oblania.constant.Constant;
import com.oblania.view.TopBar;
import com.oblania.view.TopBarClickListener;

import billing.PayService;

/**
 * 购买积分：1元可买10积分，intent 的 "num" 为预填的积分数；结果以 PAY_SUCCESS / PAY_FAIL 广播发出
 */
public class PurchasePointsActivity extends BaseActivity {

	/**
	 * Price of one point in fen: 1 yuan (100 fen) buys 10 points, so 100 points cost 1000 fen.
	 */
	private static final int FEN_PER_POINT = 10;

	private TopBar topBar;
	private EditText pointsNum;
	private TextView pointsPrice;
	private RadioGroup payWay;
	private Button payBtn;

	@Override
	protected int initLayout() {
		return R.layout.purchase_points;
	}

	@Override
	protected void initViews() {
		topBar = (TopBar) findViewById(R.id.purchase_points_topBar);
		pointsNum = (EditText) findViewById(R.id.points_num);
		pointsPrice = (TextView) findViewById(R.id.points_price);
		payWay = (RadioGroup) findViewById(R.id.pay_way);
		payBtn = (Button) findViewById(R.id.pay_btn);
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
		pointsNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fen to yuan with two decimals: 25 points give 250 fen and "需支付：2.50元".
				pointsPrice.setText(String.format("需支付：%.2f元", points() * FEN_PER_POINT / 100.0));
			}
		});
		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int points = points();
				// Empty or unparsable text reads as 0 and stops here, as do negative counts.
				if (points <= 0) {
					UIUtils.toast(ctx, "请输入要购买的积分数", 2000);
					return;
				}
				String channel = payWay.getCheckedRadioButtonId() == R.id.pay_alipay ? PayService.ALIPAY : PayService.WEIXIN;
				PayService.pay(channel, "购买" + points + "积分", points * FEN_PER_POINT, new PayService.PayCallback() {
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
		String num = getIntent().getStringExtra("num");
		// Without a "num" extra the field starts at 100 points; setText also fires the watcher, so
		// the price shows 10.00 yuan.
		pointsNum.setText(TextUtils.isEmpty(num) ? "100" : num);
	}

	private int points() {
		try {
			// Surrounding spaces are trimmed before parsing; any other bad text yields 0.
			return Integer.parseInt(pointsNum.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void onPaid(boolean paid) {
		sendBroadcast(new Intent(paid ? Constant.ReceiverAction.PAY_SUCCESS : Constant.ReceiverAction.PAY_FAIL));
		UIUtils.toast(ctx, getString(paid ? R.string.pay_success : R.string.pay_fail), 2000);
		if (paid) {
			sendBroadcast(new Intent(Constant.ReceiverAction.ACTION_GET_USERINFO));
			finish();
		}
	}
}
