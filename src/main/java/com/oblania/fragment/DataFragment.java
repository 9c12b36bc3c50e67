/*
 * Renders one UserInfo as text fields, hobby and type tag lists, and a friend-impression tag list.
 * setData stores the object and calls initData, which writes every field and tag list from it;
 * process repeats this once the views exist. On another user's profile, tapping an impression tag
 * either opens a single-choice picker or asks the host OtherPeopleHomeActivity to add that tag.
 * setEvent also installs the broadcast receiver that feeds the logged-in user's fresh info back
 * through setData.
 */
package com.oblania.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixvinia.app.BaseFragment;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;
import com.oblania.anada.OtherPeopleHomeActivity;
import com.oblania.anada.R;
import com.oblania.anada.SelectItemsActivity;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.UserInfo;
import com.oblania.utils.TagSetUtil;
import com.view.tagview.Tag;
import com.view.tagview.TagListView;
import com.view.tagview.TagView;

import java.util.ArrayList;

/**
 * Shows a user's profile fields and tag lists. When it shows the logged-in user, it reloads
 * from app.info when the "ACTION_UPDATE_USERINFO" broadcast arrives.
 */
public class DataFragment extends BaseFragment {
	/**
	 * Starts as an empty UserInfo so process and the tag listener can read getId before any
	 * setData call.
	 */
	public UserInfo data = new UserInfo();
	private JobnewApplication app;
	private Activity act;
	private TextView emotion;
	private TextView city;
	private TextView likeSex;
	private TextView friendPurpose;
	private TextView body_type_text;
	private TextView pin_code_text;
	private TextView hair_text;
	private TextView foot_type_text;
	private TextView foot_matter_text;
	private TagListView type_tagview;
	private TagListView like_type_tagview;
	private TagListView profile_sports_tagview;
	private TagListView profile_leisure_tagview;
	private TagListView fetish_tendency_tagview;
	private TagListView friend_impression_tagview;
	/**
	 * Hands out the receiver that setEvent registered with ctx.
	 */
	public BroadcastReceiver getReceiver() {
       return receiver;
    }

    public BroadcastReceiver receiver;

    private static DataFragment instence;

	/**
	 * Lazily created shared instance; release clears it so the next getInstance makes a new
	 * fragment.
	 */
	public static DataFragment getInstance() {
		if (instence == null)
			instence = new DataFragment();
		return instence;
	}

	public static void release() {
		instence=null;
	}

	/**
	 * 设置当前对象属性值
	 */
	public void setData(UserInfo bean) {
		// The object is stored before the view update. A setData before initViews therefore keeps
		// the data: initData fails on unbound views, the exception is printed, and process shows
		// the data later.
		data = bean;
		try {
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示 data 到界面
	 */
	@SuppressWarnings("unchecked")
	private void initData() {
	  if(data!=null){	
	    	// Empty values clear the field so text from a previously shown user does not remain.
	    	if(!TextUtils.isEmpty(data.getEmotion())){
	    		emotion.setText(data.getEmotion());
	    	}else{
	    		emotion.setText("");
	    	}
	    	if(!TextUtils.isEmpty(data.getLocation())){
	    		city.setText(data.getLocation());
	    	}else{
	    		city.setText("");
	    	}
	    	if(!TextUtils.isEmpty(data.getLikeSex())){
	    		likeSex.setText(data.getLikeSex());
	    	}else{
	    		likeSex.setText("");
	    	}
	    	if(!TextUtils.isEmpty(data.getFriendPurpose())){
	    		friendPurpose.setText(data.getFriendPurpose());
	    	}else{
	    		friendPurpose.setText("");
	    	}
	    	if(!TextUtils.isEmpty(data.getBodyType())){
	    		body_type_text.setText(data.getBodyType());
	    	}else{
	    		body_type_text.setText("");
	    	}
	    	if(!TextUtils.isEmpty(data.getJiaoma())){
	    		pin_code_text.setText(data.getJiaoma());
	    	}else{
	    		pin_code_text.setText("");
	    	}
	    	if(!TextUtils.isEmpty(data.getTimao())){
	    		hair_text.setText(data.getTimao());
	    	}else{
	    		hair_text.setText("");
	    	}
	    	if(!TextUtils.isEmpty(data.getJiaoxing())){
	    		foot_type_text.setText(data.getJiaoxing());
	    	}else{
	    		foot_type_text.setText("");
	    	}
	    	if(!TextUtils.isEmpty(data.getJiaozhi())){
	    		foot_matter_text.setText(data.getJiaozhi());
	    	}else{
	    		foot_matter_text.setText("");
	    	}
	    	
	    	// Tag lists are set only for non-empty strings; an empty value leaves the list as it
	    	// was.
	    	if(!TextUtils.isEmpty(data.getYundongah())){
	    		TagSetUtil.getInstance().setTag(data.getYundongah(), profile_sports_tagview);
	    	}
	    	if(!TextUtils.isEmpty(data.getXiuxianah())){
	    		TagSetUtil.getInstance().setTag(data.getXiuxianah(), profile_leisure_tagview);
	    	}
	    	if(!TextUtils.isEmpty(data.getType())){
	    		TagSetUtil.getInstance().setTag(data.getType(), type_tagview);
	    	}
	    	if(!TextUtils.isEmpty(data.getLikeType())){
	    		TagSetUtil.getInstance().setTag(data.getLikeType(), like_type_tagview);
	    	}
	    	if(!TextUtils.isEmpty(data.getLianWu())){
	    		TagSetUtil.getInstance().setTag(data.getLianWu(), fetish_tendency_tagview);
	    	}
	    	ArrayList<Tag> tags = new ArrayList<Tag>();
	    	LinkedTreeMap<String, Double> map = null;
	    	 // The tag field may hold a JSON string or an already parsed LinkedTreeMap; any other
	    	 // type leaves map null, so no impression tags are built from it.
	    	 if(data.getTag() instanceof String){
	    		 map =new GsonBuilder().create().fromJson(""+data.getTag(), LinkedTreeMap.class);
	         }
	    	 else if(data.getTag() instanceof LinkedTreeMap) {
	         map =(LinkedTreeMap<String, Double>) data.getTag();
	         }     	 
	    	if(map!=null){
	    	   for(String key:map.keySet()){
	    		  System.out.println("key= "+ key + " and value= " + String.valueOf(map.get(key)));
	    		   Tag tag= new Tag();
		    		tag.setTitle(key);
		    		// Gson parses untyped JSON numbers as Double, so the value is truncated to an
		    		// int id: an entry "x": 3.0 becomes a tag titled x with id 3.
		    		tag.setId(map.get(key).intValue());
		    		tags.add(tag);
	    	  }
	    	}	
	    	//查看其他用户时显示添加印象按钮
	    	if(data.getId()!=app.info.getUserInfo().getId())
	    	{Tag tag= new Tag();
    		// On another user's profile a final tag with id 0 and the checked flag set is
    		// appended; onTagClick uses that flag to tell it from real impression tags.
    		tag.setTitle("添加印象");
    		tag.setId(0);
    		tag.setChecked(true);
    		tags.add(tag);}
	    	// The whole list is passed each time, so the impression tags are rebuilt from the
	    	// current data on every call.
	    	friend_impression_tagview.setTags(tags);	   	
	  }
	}
		

	@Override
	protected int initLayout() {
		return R.layout.fragment_data;
	}

	@Override
	protected void initViews(View view) { System.out.println("datafragment====================="+"initViews");
		// app is read by initData and by the tag listener to get the logged-in user's id.
		app = (JobnewApplication) ctx.getApplicationContext();
		act = getActivity();
	    emotion=(TextView)view.findViewById(R.id.emotion);
	    city=(TextView)view.findViewById(R.id.city);
	    likeSex=(TextView)view.findViewById(R.id.likeSex);
	    friendPurpose=(TextView)view.findViewById(R.id.friendPurpose);
	    body_type_text=(TextView)view.findViewById(R.id.body_type_text);
	    pin_code_text=(TextView)view.findViewById(R.id.pin_code_text);
	    hair_text=(TextView)view.findViewById(R.id.hair_text);	    
	    foot_type_text=(TextView)view.findViewById(R.id.foot_type_text);
	    foot_matter_text=(TextView)view.findViewById(R.id.foot_matter_text);
	    type_tagview=(TagListView)view.findViewById(R.id.type_tagview);
	    like_type_tagview=(TagListView)view.findViewById(R.id.like_type_tagview);
	    profile_sports_tagview=(TagListView)view.findViewById(R.id.profile_sports_tagview);
	    profile_leisure_tagview=(TagListView)view.findViewById(R.id.profile_leisure_tagview);
	    fetish_tendency_tagview=(TagListView)view.findViewById(R.id.fetish_tendency_tagview);
	    friend_impression_tagview=(TagListView)view.findViewById(R.id.friend_impression_tagview);
		//设置tag列表显示数量
		friend_impression_tagview.setShowNum(true);
	}

	@Override
	protected void process() {
		// An id of 0 means no user has been set yet; otherwise setData is repeated now that the
		// views are bound.
		if(data.getId()!=0){
			setData(data);
		}
	}

	@Override
	protected void setEvent() {
		
		//监听点击事件
		friend_impression_tagview.setOnTagClickListener(new TagListView.OnTagClickListener() {

			// Clicks on another user's real tags cast act to OtherPeopleHomeActivity, so this
			// fragment must be hosted there for those clicks.
			@Override
			public void onTagClick(TagView tagView, Tag tag) {
				//点击的tag下不是当前用户时才进行tag操作
				if (data.getId() != app.info.getUserInfo().getId()) {
					//判断是否是添加按钮
					if (tag.isChecked()) {
						//进入选择tag界面
						Intent intent = new Intent(ctx,SelectItemsActivity.class);
						intent.putExtra("title", "印象");
						intent.putExtra("singleSelect", true);
						// The selection comes back to the host activity's onActivityResult, which adds the tag.
						startActivityForResult(intent, OtherPeopleHomeActivity.REQUEST_SINGLE_TAG_SELECT);
					}else {
						//给该用户添加标签tag
						((OtherPeopleHomeActivity) act).addTag(tag.getTitle());
					}					 
				}
			}
			
			@Override
			public void onTagDelete(Tag tag) {
				
			}
		});

        // Only the tab showing the logged-in user reloads from app.info.
        // getReceiver() returns null until setEvent has run.
        receiver = new BroadcastReceiver() {
			// Reads app.info at delivery time, so it shows the user info held there when the
			// broadcast arrives.
			@Override
			public void onReceive(Context context, Intent intent) {
				System.out.println("资料中获取到刷新info的内容==="+app.info.getUserInfo());
				if (data.getId() == app.info.getUserInfo().getId()) {
					setData(app.info.getUserInfo());
				}
			}
		};
        // Each setEvent run builds and registers a new receiver with ctx, and the field keeps only
        // the latest one.
        ctx.registerReceiver(receiver, new IntentFilter("ACTION_UPDATE_USERINFO")); 
		
		
	}
	
	
	

}
