/*
 * Edits one profile value (name, signature, height or weight), chosen by the "editType" extra and
 * prefilled from the "content" extra, and returns it to the caller. initViews reads the extras.
 * setEvent then wires the top bar and sets up the input for that type. The right button checks the
 * value and returns it with RESULT_OK; the left button only finishes. Name and signature use the
 * length-limited text field, while height and weight hide its layout and show the digital input
 * instead. The result carries "content" and echoes "editType", so the caller can tell which field
 * changed.
 */
package com.oblania.anada;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ixvinia.app.BaseActivity;
import com.ixvinia.utils.UIUtils;
import com.github.ggilrong.widget.LimitedEditText;
import com.oblania.app.JobnewApplication;
import com.oblania.view.TopBar;
import com.oblania.view.TopBarClickListener;

public class AddContentActivity extends BaseActivity {
	private JobnewApplication app;
	private TopBar topBar;
	private LimitedEditText limitedEditText;
	private EditText digital_input;
	private String title;

	private String content; // 原本内容

	private RelativeLayout text_layout;
	/**
	 * Defaults to 0 when the extra is absent. A value that matches none of the EditDataActivity
	 * constants leaves the layout untouched and returns an empty "content".
	 */
	private int editType;

	@Override
	protected int initLayout() {
		return R.layout.add_content;
	}

	@Override
	protected void initViews() {
		app = (JobnewApplication) getApplication();
		topBar = (TopBar) findViewById(R.id.add_content_tbr);
		limitedEditText = (LimitedEditText) findViewById(R.id.limitedEditText);
		digital_input = (EditText) findViewById(R.id.digital_input);
		text_layout = (RelativeLayout) findViewById(R.id.text_layout);
		title = getIntent().getStringExtra("title");
		editType = getIntent().getIntExtra("editType", 0);
		content = getIntent().getStringExtra("content");
	}

	@Override
	protected void process() {

	}

	@Override
	protected void setEvent() {
		if (!TextUtils.isEmpty(title)) {
			topBar.setTitle(title);
		}
		topBar.setTopBarClickListener(new TopBarClickListener() {

			@Override
			public void rightBtnClick() {
				Intent intent = new Intent();
				String value = "";

				// Name is the only type that can keep the screen open. An empty trimmed name, or
				// the reserved value "无名", shows a toast and returns without a result. A signature
				// may be empty.
				switch (editType) {
				case EditDataActivity.EDIT_TYPE_NAME:
					value = limitedEditText.getText().toString().trim();
					if (TextUtils.isEmpty(value)) {
						UIUtils.toast(act, "名字不能为空", 2000);
						return;
					} else {
						if (value.equals("无名")) {
							UIUtils.toast(act, "请使用其他昵称", 2000);
							return;
						}
					}

					break;
				case EditDataActivity.EDIT_TYPE_SIGN:
					value = limitedEditText.getText().toString().trim();

					break;
				// Both branches end with the trimmed text, so an empty input returns "" here,
				// exactly as it does for weight.
				case EditDataActivity.EDIT_TYPE_HEIGHT:
					if (TextUtils.isEmpty(digital_input.getText().toString()
							.trim())) {
						value = "";
					} else {
						value = digital_input.getText().toString().trim();
					}
					break;
				case EditDataActivity.EDIT_TYPE_WEIGHT:
					if (TextUtils.isEmpty(digital_input.getText().toString()
							.trim())) {
						value = "";
					} else {
						value = digital_input.getText().toString().trim();
					}
					break;

				default:
					break;
				}
				// Closes the keyboard for both inputs, since either one may hold focus depending
				// on editType.
				UIUtils.closeSoftKeyboard(act, limitedEditText);
				UIUtils.closeSoftKeyboard(act, digital_input);
				intent.putExtra("content", value);
				intent.putExtra("editType", editType);
				AddContentActivity.this.setResult(RESULT_OK, intent);
				finish();

			}

			@Override
			public void leftBtnClick() {
				finish();

			}
		});
		// Null and empty content are treated alike and shown as "". The name is capped at 8
		// characters and the signature at 50.
		switch (editType) {
		case EditDataActivity.EDIT_TYPE_NAME:
			if (TextUtils.isEmpty(content)) {
				limitedEditText.setText("");
			} else {
				limitedEditText.setText(content);
			}
			limitedEditText.setLimitCount(8);
			break;
		case EditDataActivity.EDIT_TYPE_SIGN:
			if (TextUtils.isEmpty(content)) {
				limitedEditText.setText("");
			} else {
				limitedEditText.setText(content);
			}
			limitedEditText.setLimitCount(50);
			break;
		case EditDataActivity.EDIT_TYPE_HEIGHT:
			// The digital input replaces the text layout, so for this type rightBtnClick reads
			// only digital_input.
			digital_input.setVisibility(View.VISIBLE);
			text_layout.setVisibility(View.GONE);
			if (TextUtils.isEmpty(content)) {
				digital_input.setText("");
			} else {
				digital_input.setText(content);
			}

			break;
		case EditDataActivity.EDIT_TYPE_WEIGHT:
			digital_input.setVisibility(View.VISIBLE);
			text_layout.setVisibility(View.GONE);
			if (TextUtils.isEmpty(content)) {
				digital_input.setText("");
			} else {
				digital_input.setText(content);
			}

			break;

		default:
			break;
		}
	}
}
