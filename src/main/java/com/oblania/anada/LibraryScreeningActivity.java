/*
 * Edits one of four saved search filters, picked by the "screening_type" extra (0 to 3), each a
 * GalleryScreeningBean held in app.sysConfig. initData copies the chosen bean into the radio
 * buttons, title field, toggle and tag list. The confirm button's saveData writes the widget
 * values back and passes the bean to app.setLibraryScreening with a different code: 0 maps to 4, 1
 * to 2, 2 to 3 and 3 to 1. It then broadcasts ACTION_UPDATE_PICTURE and finishes. Selected tags
 * are kept in selectLianwu as one "|"-joined string, updated by tag deletion, by the
 * SelectItemsActivity result and by restore-default.
 */
package com.oblania.anada;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixvinia.app.BaseActivity;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.GalleryScreeningBean;
import com.oblania.utils.TagSetUtil;
import com.oblania.view.ClearEditText;
import com.oblania.view.TopBar;
import com.oblania.view.TopBarClickListener;
import com.view.tagview.Tag;
import com.view.tagview.TagListView;
import com.view.tagview.TagView;

import java.util.List;

public class LibraryScreeningActivity extends BaseActivity {
        /** 名字 */
	private ClearEditText search_title;
	/** 特殊偏好 */
	private RelativeLayout fetish_selection_layout;
	private TopBar topBar;
	/** 收搜范围 */
	private RadioButton ontBtn,twoBtn,threeBtn;
	/** 是否按特殊偏好筛选 */
	private ToggleButton toggleButton;
	/**
	 * Request code passed to startActivityForResult for SelectItemsActivity, and matched again in
	 * onActivityResult.
	 */
	public static final int REQUEST_EDIT_DATA = 1;
	/**
	 * Sent as the "editType" extra when opening SelectItemsActivity.
	 */
	public static final int EDIT_TYPE_LIANWU = 1;
	private TextView album_or_default,restore_default;

	private JobnewApplication app;
	/**
	 * Broadcast action sent after saving, so that receivers of this action know the filter
	 * changed.
	 */
	public static final String ACTION_UPDATE_PICTURE="update_picture_screening";
	//标签
	private TagListView tagview;
	private String selectLianwu;
	/**
	 * Selects which of the four beans is edited; it stays -1 when the extra is missing, and then
	 * no switch in this class matches.
	 */
	private int screenId;
	@Override
	protected int initLayout() {
		// initData reads app, so it has to be assigned before initViews runs.
		app = (JobnewApplication) getApplication();
		return R.layout.library_screening;
	}

	@Override
	protected void initViews() {
		fetish_selection_layout = (RelativeLayout) findViewById(R.id.fetish_selection_layout);
		search_title = (ClearEditText) findViewById(R.id.search_title);
		toggleButton = (ToggleButton) findViewById(R.id.toggleButton);
		album_or_default = (TextView) findViewById(R.id.one_view);
		restore_default = (TextView) findViewById(R.id.restore_default);
		
		tagview = (TagListView) findViewById(R.id.tagview);
		// Delete mode makes tags removable, which leads to the onTagDelete callback set in
		// setEvent.
		tagview.setDeleteMode(true);
		
		topBar = (TopBar) findViewById(R.id.library_screening_tbr);
		ontBtn = (RadioButton) findViewById(R.id.one_text);
		twoBtn = (RadioButton) findViewById(R.id.two_text);
		threeBtn = (RadioButton) findViewById(R.id.three_text);
		screenId=getIntent().getIntExtra("screening_type", -1);
		topBar.setRightBtnText("确定",R.color.black,R.dimen.topbar_text_size_two);
		initData();
	}

	private void initData(){
		// No default branch: an unknown screenId leaves the widgets as the layout defines them.
		switch (screenId) {
		case 0:
			setData(app.sysConfig.getWlScreening());
			break;
		case 1:
			setData(app.sysConfig.getGfScreening());
			break;
		case 2:
			setData(app.sysConfig.getLtScreening());
			break;
		case 3:
			setData(app.sysConfig.getDrScreening());
			break;
		}
	}
	
	private void setData(GalleryScreeningBean data){
		// A search mode outside 0 to 2 checks none of the radio buttons.
		switch (data.getSearchMode()) {
		case 0:
			ontBtn.setChecked(true);
			break;
		case 1:
			twoBtn.setChecked(true);
			break;
		case 2:
			threeBtn.setChecked(true);
			break;
		}
		// The first option's label depends on the filter: ids 1 and 3 show one label, ids 0 and 2
		// another.
		if(screenId==3||screenId==1){
			album_or_default.setText("相册");
		}else if(screenId==2||screenId==0){
			album_or_default.setText("默认");
		}
		if(!TextUtils.isEmpty(data.getTitlt())){
			search_title.setText(data.getTitlt());
		}else{
			search_title.setText("");	
		}
		
		if(data.isFetishScreening()){
			toggleButton.setChecked(true);
		}else{
			toggleButton.setChecked(false);
		}
		selectLianwu=data.getSelectLianwu();
		// The stored string is both kept in selectLianwu and rendered, so saving without touching
		// the tags writes the same value back.
		TagSetUtil.getInstance().setTag(selectLianwu, tagview);
	}
	
	@Override
	protected void setEvent() {
		findViewById(R.id.one_view).setOnClickListener(clickListener);
		findViewById(R.id.two_view).setOnClickListener(clickListener);
		findViewById(R.id.three_view).setOnClickListener(clickListener);
		fetish_selection_layout.setOnClickListener(clickListener);
		restore_default.setOnClickListener(clickListener);
		topBar.setTopBarClickListener(new TopBarClickListener() {

			@Override
			public void rightBtnClick() {
				saveData();
			}

			@Override
			public void leftBtnClick() {
				finish();
			}
		});
		tagview.setOnTagClickListener(new TagListView.OnTagClickListener() {
			
			@Override
			public void onTagDelete(Tag tag) {
				// Removes the deleted tag, rebuilds the "|"-joined string from the tags left,
				// re-renders the view from that string and stores it so saveData persists the
				// deletion.
				List<Tag> data=tagview.getTags();
				data.remove(tag);
				String content=tagsToStr(tagview.getTags());
				TagSetUtil.getInstance().setTag(content, tagview);
				selectLianwu=content;
			}
			
			@Override
			public void onTagClick(TagView view, Tag beiginModel) {
				
			}
		});
	}
	/**
	 * @descrip:获取收搜范围
	 */
	private int getSearchModeTag(){
		// Returns -1 when no button is checked. Later checks overwrite earlier ones, so if two and
		// three were both checked the result would be 2.
		int searchMode=-1;
		if(ontBtn.isChecked()){
			searchMode=0;
		}
		if(twoBtn.isChecked()){
			searchMode=1;   
		}
		if(threeBtn.isChecked()){
			searchMode=2;
		}
		return searchMode;
	}
	@Override
	protected void process() {
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_EDIT_DATA:
			// Only an OK result that carries data replaces the tags; a cancelled edit keeps the
			// current selection.
			if (resultCode == RESULT_OK && data != null) {
				String str = data.getExtras().getString("content");
				TagSetUtil.getInstance().setTag(str, tagview);
				selectLianwu=str;
			}
			break;
		default:
			break;
		}
	}
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent i = null;
			// isgo stops the shared startActivity at the end from launching an intent that a
			// branch has already started for a result.
			boolean isgo = true;
			switch (v.getId()) {
			case R.id.one_view:
				ontBtn.setChecked(true);
				break;
			case R.id.two_view:
				twoBtn.setChecked(true);
				break;
			case R.id.three_view:
				threeBtn.setChecked(true);
				break;
			case R.id.restore_default://恢复默认
				// The tag string is cleared in this activity too, because saveData writes
				// selectLianwu and would otherwise bring the old tags back.
				selectLianwu="";//标签设置空的
				GalleryScreeningBean data=new GalleryScreeningBean();
				// The same screenId-to-code mapping as in saveData: 0 to 4, 1 to 2, 2 to 3, 3 to
				// 1.
				switch (screenId) {
				case 0:
					app.setLibraryScreening(data, 4);
					break;
				case 1:
					app.setLibraryScreening(data, 2);
					break;
				case 2:
					app.setLibraryScreening(data, 3);
					break;
				case 3:
					app.setLibraryScreening(data, 1);
					break;
				}
				// Re-reads app.sysConfig so the widgets show whatever bean is stored there after
				// the reset.
				initData();
				break;
			case R.id.fetish_selection_layout://特殊偏好
				i = new Intent(ctx, SelectItemsActivity.class);
				i.putExtra("title", "恋物倾向");
				i.putExtra("editType", EDIT_TYPE_LIANWU);
				i.putExtra("content",selectLianwu);
				// The current tag string goes out as "content", and the edited value returns under
				// the same key in onActivityResult.
				startActivityForResult(i, REQUEST_EDIT_DATA);
				isgo = false;
				break;
			}
			if (i != null && isgo)
				startActivity(i);
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Every branch writes the same four fields in the same order, then hands the bean to
	 * setLibraryScreening. An unmatched screenId saves nothing but still broadcasts and finishes.
	 */
	private void saveData() {
		String _searchTitle = search_title.getText().toString().trim();
		/* 特殊偏好筛选 */
		boolean isSelectedFetish = toggleButton.isChecked();
		switch (screenId) {
		case 0:
			// getSearchModeTag can return -1 here when no radio button is checked, and that value
			// is stored as it is.
			app.sysConfig.getWlScreening().setSearchMode(getSearchModeTag());
			app.sysConfig.getWlScreening().setTitlt(_searchTitle);
			if (isSelectedFetish) {
				app.sysConfig.getWlScreening().setFetishScreening(true);
			} else {
				app.sysConfig.getWlScreening().setFetishScreening(false);
			}
			app.sysConfig.getWlScreening().setSelectLianwu(selectLianwu);
			app.setLibraryScreening(app.sysConfig.getWlScreening(), 4);
			break;
		case 1:
			app.sysConfig.getGfScreening().setSearchMode(getSearchModeTag());
			app.sysConfig.getGfScreening().setTitlt(_searchTitle);
			if (isSelectedFetish) {
				app.sysConfig.getGfScreening().setFetishScreening(true);
			} else {
				app.sysConfig.getGfScreening().setFetishScreening(false);
			}
			app.sysConfig.getGfScreening().setSelectLianwu(selectLianwu);
			app.setLibraryScreening(app.sysConfig.getGfScreening(), 2);
			break;
		case 2:
			app.sysConfig.getLtScreening().setSearchMode(getSearchModeTag());
			app.sysConfig.getLtScreening().setTitlt(_searchTitle);
			if (isSelectedFetish) {
				app.sysConfig.getLtScreening().setFetishScreening(true);
			} else {
				app.sysConfig.getLtScreening().setFetishScreening(false);
			}
			app.sysConfig.getLtScreening().setSelectLianwu(selectLianwu);
			app.setLibraryScreening(app.sysConfig.getLtScreening(), 3);
			break;
		case 3:
			app.sysConfig.getDrScreening().setSearchMode(getSearchModeTag());
			app.sysConfig.getDrScreening().setTitlt(_searchTitle);
			if (isSelectedFetish) {
				app.sysConfig.getDrScreening().setFetishScreening(true);
			} else {
				app.sysConfig.getDrScreening().setFetishScreening(false);
			}
			app.sysConfig.getDrScreening().setSelectLianwu(selectLianwu);
			app.setLibraryScreening(app.sysConfig.getDrScreening(), 1);
			break;
		}
		//发广播通知
		Intent updateIntent=new Intent(ACTION_UPDATE_PICTURE);
		sendBroadcast(updateIntent);
		finish();
	}
	
	/**
	 * Joins tag titles with "|" and no separator before the first title: tags A, B, C give
	 * "A|B|C", and an empty list gives "".
	 */
	private String tagsToStr(List<Tag> list){
		String str = "";
		for(Tag tag:list){
			if(TextUtils.isEmpty(str)){
				str += tag.getTitle();
			}else{
				str += "|" + tag.getTitle();
			}
		}
		return str;
	}
}
