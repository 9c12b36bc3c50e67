/*
 * Shows a set of options for the caller to pick from and returns the choice as an activity result.
 * The Intent supplies title, editType, the current selection as a |-separated content string and a
 * singleSelect flag. initData picks the option array from editType and shows it either in a text
 * list or an icon grid, pre-checking items found in content. In single-select mode a list tap
 * returns that one title at once under tag. Otherwise taps toggle checks within a limit, and the
 * right top-bar button returns editType plus the checked titles joined by getSelectData.
 */
package com.oblania.anada;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvinia.app.BaseActivity;
import com.ixvinia.utils.UIUtils;
import com.oblania.adapter.EditTagGridAdapter;
import com.oblania.adapter.EditTagListAdapter;
import com.oblania.utils.TextToPictureUtil;
import com.oblania.view.TopBar;
import com.oblania.view.TopBarClickListener;
import com.oblania.widget.ExpandGridView;
import com.view.tagview.Tag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectItemsActivity extends BaseActivity {

	private LayoutInflater inflater;
	private TopBar topBar;
	private ListView listView;
	private ExpandGridView grid;
	private String title;
	private int editType;
	private String content;
	private ArrayList<Tag> data = new ArrayList<Tag>();
	private EditTagGridAdapter gridAdapter;
	private EditTagListAdapter listAdapter;
	private boolean singleSelect;
	
	@Override
	protected int initLayout() {
		return R.layout.edit_tag_activity_layout;
	}

	@Override
	protected void initViews() {
		inflater = LayoutInflater.from(ctx);
		topBar = (TopBar) findViewById(R.id.company_size_tbr);
		listView = (ListView) findViewById(R.id.company_size_list);
		grid = (ExpandGridView) findViewById(R.id.grid);
		title = getIntent().getStringExtra("title");
		// -2 is the fallback when no editType extra is given; it matches neither branch in
		// initData, so unless singleSelect is set no options are loaded.
		editType = getIntent().getIntExtra("editType", -2);
		content = getIntent().getStringExtra("content");
		singleSelect = getIntent().getBooleanExtra("singleSelect", false);
		if(!TextUtils.isEmpty(title)){
			topBar.setTitle(title);
		}
		if(singleSelect){
			// Single-select answers on the row tap itself, so the confirm button is hidden.
			topBar.getRightBtn().setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void setEvent() {
		topBar.setTopBarClickListener(new TopBarClickListener(){
			@Override
			public void rightBtnClick() {
				Intent intent = new Intent();
				intent.putExtra("editType", editType);
				intent.putExtra("content",getSelectData() );
				setResult(RESULT_OK,intent);
				finish();
			}

			@Override
			public void leftBtnClick() {
				finish();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list allows at most five checked tags: unchecking always works, while
				// checking is refused with a toast once getSelectSize reaches 5.
				if(singleSelect){
					Intent intent = new Intent();
					intent.putExtra("tag", data.get(position).getTitle());
					setResult(RESULT_OK,intent);
					finish();
				}else{
					Tag tag =  data.get(position);
					if(tag.isChecked()){
						tag.setChecked(false);
					}else if(getSelectSize()<5){
						tag.setChecked(true);
					}else{
						UIUtils.toast(act, "最多选择5个", 2000);
					}
					listAdapter.notifyDataSetChanged();
				}
			}
			
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Tag tag =  data.get(position);
				if(tag.isChecked()){
					tag.setChecked(false);
				}else if(getSelectSize()<8){
					tag.setChecked(true);
				}else{
					UIUtils.toast(act, "最多只能选择8个恋物", 2000);
				}
				gridAdapter.notifyDataSetChanged();
			}
			
		});
	}

	@Override
	protected void process() {
		initData();
	}

	private void initData(){
		List<String> res = null;
		List<String> selects = new ArrayList<String>();
		if(!TextUtils.isEmpty(content)){
			// The pattern [|] matches a literal pipe, since a bare | is regex alternation; for
			// example a|b yields the selection [a, b].
			String[] str = content.split("[|]");
			selects = Arrays.asList(str);
		}
		
		// Branch order matters: singleSelect forces the text-list branch even for an editType of
		// 13, 2 or 1.
		if(editType == 11 ||
				editType == 12 ||singleSelect ||
				editType == 19 ||editType == 20){
			if(editType == 19 ){
				res = Arrays.asList(getResources().getStringArray(R.array.edit_profile_sports_hobby_items));
			}else if(editType == 20 ){
				res = Arrays.asList(getResources().getStringArray(R.array.edit_profile_leisure_hobby_items));
			}else{
				res = Arrays.asList(getResources().getStringArray(R.array.edit_profile_type_items));
			}
			
			for(String str:res){
				Tag tag = new Tag();
				tag.setTitle(str);
				if(selects.contains(str)){
					tag.setChecked(true);
				}
				data.add(tag);
			}
			listView.setVisibility(View.VISIBLE);
			grid.setVisibility(View.GONE);
			listAdapter = new EditTagListAdapter(data,ctx);
			listView.setAdapter(listAdapter);
		}else if(editType == 13 || 
				editType == 2|| editType == 1){
			res = Arrays.asList(getResources().getStringArray(R.array.edit_profile_lianwu_items));
			List<Integer> icons = TextToPictureUtil.getInstance().toPicture(res);
			// Titles and icons are paired by index, so this loop relies on toPicture returning one
			// icon per entry of res in the same order.
			for(int i=0;i<res.size();i++){
				Tag tag = new Tag();
				tag.setTitle(res.get(i));
				if(selects.contains(res.get(i))){
					tag.setChecked(true);
				}
				tag.setId(icons.get(i));
				data.add(tag);
			}
			listView.setVisibility(View.GONE);
			grid.setVisibility(View.VISIBLE);
			gridAdapter = new EditTagGridAdapter(data,ctx);
			grid.setAdapter(gridAdapter);
		}
	}
	
	/**
	 * Concatenates checked titles in data order with | between them; whether a separator is added
	 * depends on TextUtils.isDigitsOnly of the text built so far.
	 */
	private String getSelectData(){
		String content = "";
		for(Tag tag:data){
			if(tag.isChecked()){
				if(TextUtils.isDigitsOnly(content)){
					content = content + tag.getTitle();
				}else{
					content = content +"|" + tag.getTitle();
				}
			}
		}
		return content;
	}
	
	/**
	 * Counts checked tags by scanning the whole list on each call, so the limits always reflect
	 * the current state.
	 */
	private int getSelectSize(){
		int i = 0;
		for(Tag tag:data){
			if(tag.isChecked()){
				i++;
			}
		}
		return i;
	}
}
