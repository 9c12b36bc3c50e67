/*
 * Lets the user search for other users by keyword and lists the matches. The keyboard's search
 * action hides the keyboard and, for non-blank trimmed text, posts one request through searchUser.
 * The reply is checked, parsed into a user list and handed to setData, which replaces the contents
 * of the DataAdapter bound in process. Tapping a row opens the user's own home page when the row's
 * id matches the signed-in user, and another person's home page otherwise. process and the
 * listeners rely on the views looked up in initViews.
 */
package com.oblania.anada;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvinia.app.BaseActivity;
import com.ixvinia.network.NetworkTask;
import com.ixvinia.network.NetworkTaskListener;
import com.ixvinia.utils.UIUtils;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.UserInfo;
import com.oblania.bean.UserListBean;
import com.oblania.constant.Constant;
import com.oblania.parser.Response;
import com.oblania.parser.SingleDataResponse;
import com.oblania.utils.ErrorChecker;
import com.oblania.utils.PictureUtils;
import com.oblania.view.ClearEditText;
import com.oblania.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity{

	private JobnewApplication app;
	private LayoutInflater inflater;
	private NetworkTask networkTask;
	private DataAdapter adapter;
	private TextView cancel;
	private ClearEditText search;
	private ListView listView;
	@Override
	protected int initLayout() {
		return R.layout.search;
	}

	@Override
	protected void initViews() {
		app = (JobnewApplication) getApplication();
		inflater = LayoutInflater.from(ctx);
		cancel = (TextView) findViewById(R.id.cancel);
		search = (ClearEditText) findViewById(R.id.search);
		listView = (ListView) findViewById(R.id.listView);
	}

	@Override
	protected void setEvent() {
		cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		search.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search key is handled and consumed by returning true; any other editor
				// action returns false, so the view applies its default behaviour.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 获取InputMethodManager，隐藏软键盘
					InputMethodManager manager = ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
					if (manager.isActive()) {
					    manager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					// Whitespace is trimmed first, so input of only spaces counts as empty and
					// shows the prompt toast instead of sending a request.
					String content = search.getText().toString().trim();
					if(!TextUtils.isEmpty(content)){
						searchUser(content);
					}else{
						UIUtils.toast(ctx, "请输入搜索用户名称!", 3000);
					}
				    return true;
				}
				return false;
			}
		});
	}

	@Override
	protected void process() {
		adapter = new DataAdapter();
		listView.setAdapter(adapter);
	}
	/**
	 *  按关键字搜索用户
	 */
	private void searchUser(String content) {
		// networkTask stays non-null while a request is in flight, so a search submitted before
		// onTaskDone runs is dropped, not queued; onTaskDone clears the field to allow the next
		// search.
		if (networkTask == null) {
			networkTask = NetworkTask.create(Constant.Url.BASE_URL + "Index/searchUser?interfaceType=app")
					.appendBody("lastRecordId", "0")
					.appendBody("keyword", content)
					.appendBody("sessionKey",app.info.getSessionKey());
			networkTask.doPost2(new NetworkTaskListener() {
				@Override
				public void onTaskSuccess(NetworkTask task, String result) {
					// The reply is parsed twice: first as a plain Response so ErrorChecker can
					// judge the status, then as a typed response carrying the UserListBean page.
					Response rs1 = Response.parse(result);
					if (ErrorChecker.success(act, rs1, true)){
						SingleDataResponse<UserListBean> rs = SingleDataResponse.parse(result,UserListBean.class);
						// On a typed parse error the method returns without touching the adapter,
						// so the previous results stay on screen.
						if (rs.error) {
							return;
						}
						List<UserInfo> list = rs.data.getDatalist();
						setData(list);
					}
				}

				@Override
				public void onTaskReady(NetworkTask task) {
				}

				@Override
				public void onTaskError(NetworkTask task, String error) {
					UIUtils.toast(ctx, error, 3000);
				}

				@Override
				public void onTaskDone(NetworkTask task) {
					networkTask = null;
				}

				@Override
				public void onTaskCanceled(NetworkTask task) {
				}

			});
		}
	}
	
	/**
	 * Replaces rather than appends: the adapter list is cleared first, so a null or empty result
	 * leaves an empty list, and notifyDataSetChanged redraws the rows in either case.
	 */
	private void setData(List<UserInfo> list){
		adapter.data.clear();
		if(list!=null && list.size()>0){
			adapter.data.addAll(list);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Holds the current results in data, which only setData changes; item ids are simply row
	 * positions.
	 */
	class DataAdapter extends BaseAdapter {
		List<UserInfo> data = new ArrayList<UserInfo>();

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final UserInfo bean = data.get(position);
			ViewHolder holder = null;
			// Rows are recycled: a new row is inflated and its child views cached in a ViewHolder
			// tag only once, and reused rows fetch that holder instead of looking the views up
			// again.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.search_user_list_item,parent, false);
				holder = new ViewHolder();
				holder.user_avatar = (CircleImageView) convertView.findViewById(R.id.user_avatar);
				holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
				holder.age = (TextView) convertView.findViewById(R.id.age);
				holder.height = (TextView) convertView.findViewById(R.id.height);
				holder.weight = (TextView) convertView.findViewById(R.id.weight);
				holder.likeType = (TextView) convertView.findViewById(R.id.likeType);
				holder.picNum = (TextView) convertView.findViewById(R.id.picNum);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Empty values are written as empty text rather than skipped, because a recycled row
			// would otherwise keep the previous user's text.
			if(TextUtils.isEmpty(bean.getName())){
				holder.user_name.setText("");
			}else{
				holder.user_name.setText(bean.getName());
			}
			holder.age.setText(bean.getAge()+"岁");
			holder.height.setText(bean.getHeight()+"");
			holder.weight.setText(bean.getWeight()+"");
			if(TextUtils.isEmpty(bean.getLikeType())){
				holder.likeType.setText("");
			}else{
				holder.likeType.setText(bean.getLikeType());
			}
			holder.picNum.setText(bean.getImageNum()+"张照片");
			// Without a head image the default drawable is set explicitly, which also replaces any
			// avatar left on a recycled row; otherwise the small-size image URL is loaded through
			// ImageLoader.
			if(TextUtils.isEmpty(bean.getHeadImg())){
				holder.user_avatar.setImageResource(R.drawable.default_image);
			}else{
				ImageLoader.getInstance().displayImage(
						PictureUtils.getImgUrl(bean.getHeadImg(), 1, Constant.USER_IMG_SIZE_SMALL, Constant.USER_IMG_SIZE_SMALL),
						holder.user_avatar);
			}
			
			// The listener is set again on every bind so it captures this row's bean, not the user
			// the recycled view showed before.
			convertView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The own page needs no extra, while another user's page receives the id as a
					// string under userId.
					if(bean.getId() == app.info.getUserInfo().getId()){
						Intent intent= new Intent(act,MyHomePageActivity.class);
						act.startActivity(intent);
					}else{
						Intent intent= new Intent(ctx,OtherPeopleHomeActivity.class);
						intent.putExtra("userId",bean.getId()+"");
						startActivity(intent);
					}
				}
				
			});
			return convertView;
		}

		/**
		 * Caches one row's child views so getView can fill them without repeated lookups.
		 */
		class ViewHolder {
			CircleImageView user_avatar;
			TextView user_name;
			TextView age;
			TextView height;
			TextView weight;
			TextView likeType;
			TextView picNum;
		}
	}
}
