/*
 * Lets the user edit the shared city-screening filter held in app.sysConfig and save it back.
 * initViews binds the widgets and then calls initData, which copies the stored filter into them.
 * The advanced section is filled by initadvanced only when the stored flag or the toggle turns it
 * on. Age, liked sex and body type are chosen in one reused OptionsPickerView, while the city and
 * fetish values come back from other activities through onActivityResult. The right top-bar button
 * writes the widget states into the same filter object, passes it to app.setCityScreening,
 * broadcasts "update_city_screening" and closes; the left button closes without saving.
 */
package com.oblania.anada;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixvinia.app.BaseActivity;
import com.oblania.app.JobnewApplication;
import com.oblania.view.SortCityActivity;
import com.oblania.view.TopBar;
import com.oblania.view.TopBarClickListener;
import com.view.pickerview.OptionsPickerView;
import com.view.pickerview.ProvinceBean;

import java.util.ArrayList;

/**
 * 切换城市
 */
public class SwitchCityActivity extends BaseActivity {
	private TopBar topBar;
	private RadioGroup radioGroup;
	private RadioButton whole_country, city;
	private RelativeLayout city_search_layout, age_layout, fetish_layout, sexuality_layout, shape_layout;
	private LinearLayout advanced_function_layout;
	private JobnewApplication app;
	private TextView city_text;
	private LayoutInflater inflater;
	private Dialog dialog;
	private CheckBox radioButton1, radioButton2, radioButton3;
	private ToggleButton toggleButton;
	private LinearLayout invite_users, open_member, cancel;

	private TextView sexuality, age, lianwu, bodyType;
	/**
	 * Stored forms of the age and fetish choices, which differ from the shown labels: ageStr keeps
	 * the "|" form and lianwuStr the raw "|"-separated list. Each stays null until initadvanced,
	 * the picker or a result sets it, and is saved as it stands.
	 */
	private String lianwuStr, ageStr;
	/**
	 * Edit-type codes. EDIT_TYPE_LIANWU is also sent to SelectItemsActivity as "editType" and read
	 * back from its result to tell which field the result belongs to.
	 */
	public static final int EDIT_TYPE_AGE = 1;
	public static final int EDIT_TYPE_LIANWU = 2;
	public static final int EDIT_TYPE_LIKESIX = 3;
	public static final int EDIT_TYPE_BODYTYPE = 4;

	private OptionsPickerView pvOptions;

	@Override
	protected int initLayout() {
		return R.layout.switch_city;
	}

	@Override
	protected void initViews() {

		app = (JobnewApplication) getApplication();
		inflater = LayoutInflater.from(this);
		topBar = (TopBar) findViewById(R.id.switch_city_tbr);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);

		whole_country = (RadioButton) findViewById(R.id.whole_country);
		city = (RadioButton) findViewById(R.id.city);

		city_search_layout = (RelativeLayout) findViewById(R.id.city_search_layout);
		age_layout = (RelativeLayout) findViewById(R.id.age_layout);
		fetish_layout = (RelativeLayout) findViewById(R.id.fetish_layout);
		sexuality_layout = (RelativeLayout) findViewById(R.id.sexuality_layout);
		shape_layout = (RelativeLayout) findViewById(R.id.shape_layout);

		city_text = (TextView) findViewById(R.id.city_text);

		radioButton1 = (CheckBox) findViewById(R.id.radioButton1);
		radioButton2 = (CheckBox) findViewById(R.id.radioButton2);
		radioButton3 = (CheckBox) findViewById(R.id.radioButton3);
		toggleButton = (ToggleButton) findViewById(R.id.toggleButton);

		advanced_function_layout = (LinearLayout) findViewById(R.id.advanced_function_layout);

		sexuality = (TextView) findViewById(R.id.sexuality);
		age = (TextView) findViewById(R.id.age);
		lianwu = (TextView) findViewById(R.id.lianwu);
		bodyType = (TextView) findViewById(R.id.body_type);
		// Created once and reused by every showPikerView call, which replaces its items and
		// listener each time.
		pvOptions = new OptionsPickerView(ctx);

		// Must run after every view above is bound, because initData writes the stored values into
		// them.
		initData();

	}

	/**
	 * Turns a stored age value into the label shown in the picker. It must stay the exact inverse
	 * of initStrToAge, so stored "25|35岁" shows as "25~35岁" and maps back the same way. Unknown
	 * input is returned unchanged.
	 */
	private String initAge(String age) {
		if (age.equals("0|18岁")) {
			age = "0~18岁";
		} else if (age.equals("18|25岁")) {
			age = "18~25岁";
		} else if (age.equals("25|35岁")) {
			age = "25~35岁";
		} else if (age.equals("35岁以上")) {
			age = "35岁以上";
		}
		return age;
	}

	/** 将"|"换成空格 */
	private String initLianwu(String lianwu) {
		// The character class makes "|" literal, so "a|b" becomes "a b"; an unbracketed "|" would
		// be regex alternation of two empty patterns.
		return lianwu.replaceAll("[|]", " ");
	}

	@Override
	protected void setEvent() {
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListenerImp());
		toggleButton.setOnClickListener(clickListener);
		age_layout.setOnClickListener(clickListener);
		fetish_layout.setOnClickListener(clickListener);
		sexuality_layout.setOnClickListener(clickListener);
		shape_layout.setOnClickListener(clickListener);

		topBar.setTopBarClickListener(new TopBarClickListener() {

			@Override
			public void rightBtnClick() {

				// If neither button is checked, the stored search mode keeps its previous value.
				if (whole_country.isChecked()) {
					app.sysConfig.getCityScreening().setSearchMode(1);
				} else if (city.isChecked()) {
					app.sysConfig.getCityScreening().setSearchMode(2);
				}

				// An empty city label leaves the stored city name as it was instead of clearing
				// it.
				if (!TextUtils.isEmpty(city_text.getText().toString())) {
					app.sysConfig.getCityScreening().setCityName(city_text.getText().toString());
				}

				// The checkbox states are always written, so an unchecked box clears a flag that
				// was stored as true.
				if (radioButton1.isChecked()) {
					app.sysConfig.getCityScreening().setLianwu(true);
				} else {
					app.sysConfig.getCityScreening().setLianwu(false);
				}

				if (radioButton2.isChecked()) {
					app.sysConfig.getCityScreening().setHasAvatar(true);
				} else {
					app.sysConfig.getCityScreening().setHasAvatar(false);
				}

				if (radioButton3.isChecked()) {
					app.sysConfig.getCityScreening().setLatestLogin(true);
				} else {
					app.sysConfig.getCityScreening().setLatestLogin(false);
				}

				// Both branches store the same advanced values and differ only in the
				// advanced-options flag, so the choices are kept when the section is turned off.
				// The setLianwu call here takes the String list, unlike the boolean call from
				// radioButton1 above.
				if (toggleButton.isChecked()) {
					System.out.println("打开了高级权限");
					app.sysConfig.getCityScreening().setAdvancedOptions(true);
					app.sysConfig.getCityScreening().setAge(ageStr);
					app.sysConfig.getCityScreening().setLianwu(lianwuStr);
					app.sysConfig.getCityScreening().setLikeSex(sexuality.getText().toString());
					app.sysConfig.getCityScreening().setBodyType(bodyType.getText().toString());
				} else {
					app.sysConfig.getCityScreening().setAdvancedOptions(false);
					System.out.println("关闭了高级权限");
					app.sysConfig.getCityScreening().setAge(ageStr);
					app.sysConfig.getCityScreening().setLianwu(lianwuStr);
					app.sysConfig.getCityScreening().setLikeSex(sexuality.getText().toString());
					app.sysConfig.getCityScreening().setBodyType(bodyType.getText().toString());
				}

				// The object from sysConfig is changed in place and then handed to the app; the
				// broadcast lets listening screens reload the filter.
				app.setCityScreening(app.sysConfig.getCityScreening());

				// 发送筛选条件更新广播
				SwitchCityActivity.this.sendBroadcast(new Intent("update_city_screening"));
				finish();
			}

			@Override
			public void leftBtnClick() {
				finish();
			}
		});

		city_search_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, SortCityActivity.class);
				requestCode = 0;
				// The chosen city comes back in the REQUEST_EDIT_CITY case of onActivityResult.
				startActivityForResult(intent, REQUEST_EDIT_CITY);
			}
		});

	}

	private void initData() {
		// Mode 1 means the whole country and 2 a single city, matching rightBtnClick; any other
		// value leaves both buttons as the layout sets them.
		if (app.sysConfig.getCityScreening().getSearchMode() == 1) {
			whole_country.setChecked(true);
		} else if (app.sysConfig.getCityScreening().getSearchMode() == 2) {
			city.setChecked(true);
		}

		if (!TextUtils.isEmpty(app.sysConfig.getCityScreening().getCityName())) {
			city_text.setText(app.sysConfig.getCityScreening().getCityName());
		} else {
			// Falls back to the located city when no city is saved, dropping the first "市" so a
			// name ending in it is shown without it.
			if (app.mLocation != null && !TextUtils.isEmpty(app.mLocation.getCity())) {
				city_text.setText(app.mLocation.getCity().replaceFirst("市", ""));
			}
		}

		if (app.sysConfig.getCityScreening().isLianwu()) {
			radioButton1.setChecked(true);
		}
		if (app.sysConfig.getCityScreening().isHasAvatar()) {
			radioButton2.setChecked(true);
		}
		if (app.sysConfig.getCityScreening().isLatestLogin()) {
			radioButton3.setChecked(true);
		}
		// The advanced section is only shown and filled here when the stored flag is on.
		if (app.sysConfig.getCityScreening().isAdvancedOptions()) {
			toggleButton.setChecked(true);
			advanced_function_layout.setVisibility(View.VISIBLE);
			initadvanced();

		}
	}

	@Override
	protected void process() {

	}

	class OnCheckedChangeListenerImp implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.whole_country:
				System.out.println("全国");
				break;
			case R.id.city:
				System.out.println("选择城市" + city_text.getText());
				break;
			}
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.toggleButton:
				System.out.println("高级设置的getMemberLevel==" + app.info.getUserInfo().getMemberLevel());
				// At member level 1 the toggle is forced back off and the dialog from showDialog
				// is shown instead of the advanced section.
				if (app.info.getUserInfo().getMemberLevel() == 1) {
					toggleButton.setChecked(false);
					showDialog();
				} else {
					if (toggleButton.isChecked()) {
						System.out.println("打开");
						advanced_function_layout.setVisibility(View.VISIBLE);
						// Reloads the stored filter on each opening, so a stored non-empty value
						// replaces a label picked but not yet saved.
						initadvanced();
					} else {
						System.out.println("关闭");
						advanced_function_layout.setVisibility(View.GONE);
					}
				}
				break;
			case R.id.invite_users:
				// These three cases rely on dialog having been built by showDialog, the only place
				// these rows get this listener.
				dialog.dismiss();
				break;
			case R.id.open_member:
				// The intent is started below with REQUEST_EDIT_DATA once the dialog is dismissed.
				intent = new Intent(ctx, OpenMembershipServiceActivity.class);
				dialog.dismiss();
				break;
			case R.id.cancel:
				dialog.dismiss();
				break;
			case R.id.age_layout:
				showPikerView(EDIT_TYPE_AGE);
				break;
			case R.id.fetish_layout:
				System.out.println("恋物===" + lianwuStr);
				intent = new Intent(ctx, SelectItemsActivity.class);
				intent.putExtra("title", "恋物选择");
				intent.putExtra("editType", EDIT_TYPE_LIANWU);
				// Passes the current raw list; the result is handled in the REQUEST_EDIT_DATA case
				// of onActivityResult.
				intent.putExtra("content", lianwuStr);
				break;
			case R.id.sexuality_layout:
				showPikerView(EDIT_TYPE_LIKESIX);
				break;
			case R.id.shape_layout:
				showPikerView(EDIT_TYPE_BODYTYPE);
				break;

			}

			// Only the fetish and membership cases set an intent; the picker cases open in place.
			if (intent != null) {
				startActivityForResult(intent, REQUEST_EDIT_DATA);
			}
		}
	};

	/** 初始化高级选项数据 */
	private void initadvanced() {
		// Each field is loaded only when its stored value is non-empty, so an empty stored value
		// leaves the current label and string untouched.
		if (!TextUtils.isEmpty(app.sysConfig.getCityScreening().getAge())) {
			ageStr = app.sysConfig.getCityScreening().getAge();
			age.setText(initAge(ageStr));
		}
		if (!TextUtils.isEmpty(app.sysConfig.getCityScreening().getLianwu())) {
			lianwuStr = app.sysConfig.getCityScreening().getLianwu();
			lianwu.setText(initLianwu(lianwuStr));
		}

		if (!TextUtils.isEmpty(app.sysConfig.getCityScreening().getLikeSex())) {
			sexuality.setText(app.sysConfig.getCityScreening().getLikeSex());
		}

		if (!TextUtils.isEmpty(app.sysConfig.getCityScreening().getBodyType())) {
			bodyType.setText(app.sysConfig.getCityScreening().getBodyType());
		}
	}

	/**
	 * 显示弹出框
	 */
	private void showDialog() {
		// A new Dialog is built on each call, and the row fields below point to the rows of the
		// latest one.
		dialog = new Dialog(ctx, R.style.CustomProgressDialog);
		// 获取Dialog布局
		View convertView = inflater.inflate(R.layout.advanced_options_dialog, null, false);
		// 将布局设置给Dialog
		dialog.setContentView(convertView);

		invite_users = (LinearLayout) convertView.findViewById(R.id.invite_users);
		open_member = (LinearLayout) convertView.findViewById(R.id.open_member);
		cancel = (LinearLayout) convertView.findViewById(R.id.cancel);

		invite_users.setOnClickListener(clickListener);
		open_member.setOnClickListener(clickListener);
		cancel.setOnClickListener(clickListener);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Shared by showPikerView and its listener. Because the list is cleared and refilled on each
	 * call, the listener reads the items of the latest opening.
	 */
	private ArrayList<ProvinceBean> options1Items = new ArrayList<ProvinceBean>();

	/**
	 * 显示选择框
	 * 
	 * @param editType
	 *            EDIT_TYPE_AGE, EDIT_TYPE_LIKESIX or EDIT_TYPE_BODYTYPE
	 */
	private void showPikerView(final int editType) {

		// Label to preselect; an empty shown label maps to "无", the first item of every list.
		String current = "";
		options1Items.clear();

		switch (editType) {
		case EDIT_TYPE_AGE:
			options1Items.add(new ProvinceBean(0, "无", null, null));
			options1Items.add(new ProvinceBean(1, "0~18岁", null, null));
			options1Items.add(new ProvinceBean(2, "18~25岁", null, null));
			options1Items.add(new ProvinceBean(3, "25~35岁", null, null));
			options1Items.add(new ProvinceBean(4, "35岁以上", null, null));
			if (!TextUtils.isEmpty(age.getText().toString())) {
				current = age.getText().toString();
			} else {
				current = "无";
			}
			break;
		case EDIT_TYPE_LIKESIX:
			options1Items.add(new ProvinceBean(0, "无", null, null));
			options1Items.add(new ProvinceBean(1, "1", null, null));
			options1Items.add(new ProvinceBean(2, "0", null, null));
			options1Items.add(new ProvinceBean(3, "0.5", null, null));
			options1Items.add(new ProvinceBean(4, "/", null, null));
			options1Items.add(new ProvinceBean(5, "直男", null, null));
			if (!TextUtils.isEmpty(sexuality.getText().toString())) {
				current = sexuality.getText().toString();
			} else {
				current = "无";
			}
			break;

		case EDIT_TYPE_BODYTYPE:
			options1Items.add(new ProvinceBean(0, "无", null, null));
			options1Items.add(new ProvinceBean(1, "熊", null, null));
			options1Items.add(new ProvinceBean(2, "肌肉", null, null));
			options1Items.add(new ProvinceBean(3, "匀称", null, null));
			options1Items.add(new ProvinceBean(4, "偏瘦", null, null));
			options1Items.add(new ProvinceBean(5, "苗条", null, null));
			if (!TextUtils.isEmpty(bodyType.getText().toString())) {
				current = bodyType.getText().toString();
			} else {
				current = "无";
			}
			break;
		default:
			break;
		}

		pvOptions.setPicker(options1Items);
		pvOptions.setCyclic(false);
		int index = 0;
		// Finds the shown label among the items; for example, age "25~35岁" matches item 3. With no
		// match, index stays 0, which is "无".
		for (int i = 0; i < options1Items.size(); i++) {
			if (current.equals(options1Items.get(i).getName())) {
				index = i;
				break;
			}
		}
		pvOptions.setSelectOptions(index);
		pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				String text = options1Items.get(options1).getName();
				// Picking "无" clears the label, and for age ageStr becomes "" because initStrToAge
				// returns unknown input unchanged.
				if (text.equals("无")) {
					text = "";
				}

				switch (editType) {
				case EDIT_TYPE_AGE:
					age.setText(text);
					// For example, "18~25岁" becomes "18|25岁", the form saved by rightBtnClick.
					ageStr = initStrToAge(text);
					break;
				case EDIT_TYPE_LIKESIX:
					// Liked sex and body type keep the label itself as the stored value, so no
					// conversion is needed.
					sexuality.setText(text);
					break;
				case EDIT_TYPE_BODYTYPE:
					bodyType.setText(text);
					break;
				}
			}
		});

		pvOptions.show();
	}

	/**
	 * Inverse of initAge: "0~18岁" becomes "0|18岁", "35岁以上" is the same in both forms, and any
	 * other input, including "", is returned unchanged.
	 */
	private String initStrToAge(String age) {
		if (age.equals("0~18岁")) {
			age = "0|18岁";
		} else if (age.equals("18~25岁")) {
			age = "18|25岁";
		} else if (age.equals("25~35岁")) {
			age = "25|35岁";
		} else if (age.equals("35岁以上")) {
			age = "35岁以上";
		}
		return age;
	}

	/** 选择城市 */
	public static final int REQUEST_EDIT_CITY = 5;
	/**
	 * These request codes select the branch taken in onActivityResult.
	 */
	public static final int REQUEST_EDIT_DATA = 6;
	private int requestCode = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results with any other request code are ignored after the super call.
		switch (requestCode) {

		case REQUEST_EDIT_CITY:
			if (resultCode == RESULT_OK && data != null) {
				String city = data.getStringExtra("city");
				System.out.println("返回的城市=" + city);
				if (!TextUtils.isEmpty(city)) {
					// An empty returned city keeps the current label.
					city_text.setText(city);
				}
			}
			break;

		case REQUEST_EDIT_DATA:
			if (resultCode == RESULT_OK && data != null) {
				Bundle bundle = data.getExtras();
				int editType = bundle.getInt("editType");
				String content = bundle.getString("content");

				// Only fetish results are handled here. An empty or missing content sets lianwuStr
				// to that value and clears the label.
				if (editType == EDIT_TYPE_LIANWU) {
					lianwuStr = content;
					if (!TextUtils.isEmpty(lianwuStr)) {
						lianwu.setText(initLianwu(lianwuStr));
					} else {
						lianwu.setText("");
					}
				}

			}
		}
	}

}
