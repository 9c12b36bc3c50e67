/*
 * Lets the user pick a city from a resource array. process builds allCities once, sorted by letter
 * and then by pinyin. filterData copies the matching rows into cities, which the adapter, the side
 * bar jumps and the item clicks all index, and it refills the side bar with only the letters
 * present. filterData needs the sideBar set up by initViews, so process must run after it.
 */
package com.oblania.view;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvinia.app.BaseActivity;
import com.oblania.anada.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择城市：城市按拼音排序，右侧字母栏快速定位，可输入筛选，选中后以"city"返回
 */
public class SortCityActivity extends BaseActivity {
	private ClearEditText filter_edit;
	private TextView cancel;
	private ListView listView;
	private SideBar sideBar;
	private TextView dialog;
	private CharacterParser characterParser = CharacterParser.getInstance();
	/** 排好序的全部城市，每项为{首字母, 城市名, 拼音} */
	private List<String[]> allCities = new ArrayList<String[]>();
	/**
	 * Holds the rows shown right now: a filtered subset of allCities, kept in the same order.
	 */
	private List<String[]> cities = new ArrayList<String[]>();
	private CityAdapter adapter = new CityAdapter();

	@Override
	protected int initLayout() {
		return R.layout.sort_city;
	}

	@Override
	protected void initViews() {
		filter_edit = (ClearEditText) findViewById(R.id.filter_edit);
		cancel = (TextView) findViewById(R.id.cancel);
		listView = (ListView) findViewById(R.id.country_lvcountry);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		listView.setAdapter(adapter);
	}

	@Override
	protected void setEvent() {
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing without setResult leaves the default RESULT_CANCELED.
				finish();
			}
		});
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// cities is sorted by letter, so the first match marks the start of that section.
				for (int i = 0; i < cities.size(); i++) {
					if (cities.get(i)[0].equals(s)) {
						listView.setSelection(i);
						break;
					}
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// position indexes the filtered cities list, not allCities.
				intent.putExtra("city", cities.get(position)[1]);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		filter_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterData(s.toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void process() {
		for (String name : getResources().getStringArray(R.array.sort_city_items)) {
			String pinyin = characterParser.getSelling(name);
			// For example, 北京 gives beijing and the letter B. An empty name, or one starting with
			// a digit, ends up under #.
			String letter = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
			allCities.add(new String[] { letter.matches("[A-Z]") ? letter : "#", name, pinyin });
		}
		Collections.sort(allCities, new Comparator<String[]>() {
			@Override
			public int compare(String[] o1, String[] o2) {
				int c = PinyinComparator.compareLetters(o1[0], o2[0]);
				// Letters follow the same order as PinyinComparator, with # last, and pinyin
				// breaks ties.
				return c != 0 ? c : o1[2].compareTo(o2[2]);
			}
		});
		// An empty filter shows every city, because every string contains and starts with the
		// empty string.
		filterData("");
	}

	/** 按城市名或拼音筛选，空串显示全部 */
	private void filterData(String filterStr) {
		cities.clear();
		List<String> letters = new ArrayList<String>();
		for (String[] city : allCities) {
			// Names match by substring and pinyin matches by prefix, so bei matches beijing but bj
			// does not.
			if (city[1].contains(filterStr) || city[2].startsWith(filterStr.toLowerCase())) {
				cities.add(city);
				// Letters are collected in list order, so the side bar shows only the letters
				// present, already sorted.
				if (!letters.contains(city[0])) {
					letters.add(city[0]);
				}
			}
		}
		sideBar.setLetters(letters);
		adapter.notifyDataSetChanged();
	}

	private class CityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cities.size();
		}

		@Override
		public Object getItem(int position) {
			return cities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A given convertView is reused, so every field is reset below.
				convertView = LayoutInflater.from(ctx).inflate(R.layout.sort_city_item, parent, false);
			}
			TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			String letter = cities.get(position)[0];
			// 每个字母的第一项显示分类标题
			boolean first = position == 0 || !cities.get(position - 1)[0].equals(letter);
			// The grouping holds because cities keeps the sorted order. The header text is set
			// even when hidden, so a reused view never shows a stale letter.
			catalog.setVisibility(first ? View.VISIBLE : View.GONE);
			catalog.setText(letter);
			title.setText(cities.get(position)[1]);
			return convertView;
		}
	}
}
