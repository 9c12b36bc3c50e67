/*
 * Shows a pull-to-refresh, paged list of nearby recommended users fetched from a server using the
 * device location and the app's screening filters, with an optional ad banner and a "more" popup.
 * initViews builds the views and popup; setEvent then wires clicks, registers a broadcast receiver
 * for screening or location changes, and loads the ad and the first page. Every list load goes
 * through getRecommandUser, and its networkTask field lets only one request run at a time. Results
 * go into recommandUser, which HomeAdapter holds by reference, so changing that list and calling
 * notifyDataSetChanged redraws the rows.
 */
package com.oblania.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinia.app.BaseFragment;
import com.ixvinia.network.NetworkTask;
import com.ixvinia.network.NetworkTaskListener;
import com.ixvinia.utils.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblania.anada.LoginActivity;
import com.oblania.anada.MainActivity;
import com.oblania.anada.MyHomePageActivity;
import com.oblania.anada.OtherPeopleHomeActivity;
import com.oblania.anada.R;
import com.oblania.anada.SearchActivity;
import com.oblania.anada.SwitchCityActivity;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.UserInfo;
import com.oblania.constant.Constant;
import com.oblania.utils.DistanceUtil;
import com.oblania.utils.PictureUtils;
import com.oblania.utils.TextToPictureUtil;
import com.oblania.view.CustomProgressDialog;
import com.oblania.widget.ExpandGridView;
import com.oblania.widget.PullToRefreshAndLoadMoreListView;
import com.oblania.widget.RoundAngleImageView2;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class NewHomeFragment extends BaseFragment implements PullToRefreshAndLoadMoreListView.OnRefreshListener,
		PullToRefreshAndLoadMoreListView.OnLoadMoreListener {
	/**
	 * Broadcast action that makes the receiver built in setEvent scroll to the top and reload from
	 * page 1.
	 */
	public static final String ACTION_UPDATE_CITY_SCREEING = "update_city_screening";
	private Activity act;
	private ImageButton toggle;
	private ImageButton more;
	private JobnewApplication app;
	private Dialog dialog;
	private PullToRefreshAndLoadMoreListView ptrlv;
	private HomeAdapter adapter;
	private List<UserInfo> recommandUser = new ArrayList<UserInfo>();// 数据源
	public BroadcastReceiver receiver;
	private LinearLayout home_ll_sort;
	private LinearLayout home_ll_search;
	private CustomProgressDialog progressDialog = null;
	public static interface DoingSomethingListener {
		public void doit(boolean updatePlace);
	}

	/**
	 * Grid of tag icons inside one list row: each cell shows the drawable resource id at its
	 * position, and HomeAdapter replaces data wholesale with the ids from TextToPictureUtil.
	 */
	class GridAdapter extends BaseAdapter {
		public List<Integer> data = new ArrayList<Integer>();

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
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderImg holderImg = null;
			// Inflates and caches the ImageView only for a new cell; a recycled cell reuses the
			// holder stored in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(act).inflate(R.layout.lianwu_item, parent, false);
				holderImg = new ViewHolderImg();
				holderImg.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holderImg);
			} else {
				holderImg = (ViewHolderImg) convertView.getTag();
			}
			holderImg.image.setImageResource(data.get(position));
			return convertView;
		}

		public class ViewHolderImg {
			public ImageView image;
		}
	}

	/** 推荐用户列表的数据适配器 */
	class HomeAdapter extends BaseAdapter {
		public List<UserInfo> datas = new ArrayList<UserInfo>();
		private Context context;

		/**
		 * HomeAdapter is built with recommandUser itself, so datas and recommandUser are one list,
		 * and the click handler's lookup by position reads the same data as the row.
		 */
		public HomeAdapter(Context context, List<UserInfo> datas) {
			super();
			this.context = context;
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public UserInfo getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Only a freshly inflated row gets a Holder; recycled rows reuse theirs, so every view
			// below must be set on each call, or values from the row's previous user stay visible.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.home_list_item, null);
				Holder holder = new Holder();
				holder.home_item_body = (LinearLayout) convertView.findViewById(R.id.home_item_body);
				holder.cm_avatar = (RoundAngleImageView2) convertView.findViewById(R.id.cm_avatar);
				holder.online = (ImageView) convertView.findViewById(R.id.online);
				holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
				holder.age = (TextView) convertView.findViewById(R.id.age);
				holder.isshow_picture_one = (ImageView) convertView.findViewById(R.id.isshow_picture_one);
				holder.imageNum = (TextView) convertView.findViewById(R.id.imageNum);
				holder.address_distance = (TextView) convertView.findViewById(R.id.address_distance);
				holder.active_time = (TextView) convertView.findViewById(R.id.active_time);
				holder.grid_view = (ExpandGridView) convertView.findViewById(R.id.grid_view);
				holder.grid_view.setSelector(new ColorDrawable(0));
				holder.line = (TextView) convertView.findViewById(R.id.line);
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
				convertView.setTag(holder);
			}

			Holder holder = (Holder) convertView.getTag();
			UserInfo info = datas.get(position);

			// 头像
			if (TextUtils.isEmpty(info.getHeadImg())) {
				// Cancels any pending load for this recycled view so a slow download for the
				// previous user cannot replace the default avatar afterwards.
				ImageLoader.getInstance().cancelDisplayTask(holder.cm_avatar);
				holder.cm_avatar.setImageResource(R.drawable.main_default_image);
			} else {
				ImageLoader.getInstance().displayImage(PictureUtils.getImgUrl(info.getHeadImg(), 1, Constant.USER_IMG_SIZE_LARGE, Constant.USER_IMG_SIZE_LARGE),
						holder.cm_avatar);
			}

			Drawable d = null;
			// Level 3 and level 4 get their own badge; every other level clears the background so
			// a recycled row does not keep an earlier badge.
			if (info.getMemberLevel() == 3) {
				d = getResources().getDrawable(R.drawable.yellow_diamond_img);
			} else if (info.getMemberLevel() == 4) {
				d = getResources().getDrawable(R.drawable.blue_zuan);
			}
			if (d != null) {
				holder.isshow_picture_one.setBackgroundDrawable(d);//会员标签
			} else {
				holder.isshow_picture_one.setBackgroundDrawable(null);
			}
			holder.imageNum.setVisibility(View.VISIBLE);//照片数量
			// Counts of zero or below are all shown as "0".
			if(info.getImageNum()>0){
				holder.imageNum.setText(info.getImageNum()+"");
			}else{
				holder.imageNum.setText("0");
			}
			
			// 昵称
			holder.nickname.setText(info.getName());// 用户昵称
			// 年龄
			holder.age.setText(info.getAge() + "岁");
			
			//连你和标签
			String lianwuTag = info.getLianWu();
			// The regex "[|]" is a character class matching a literal pipe; a bare "|" would be an
			// empty alternation. For example "a|b" splits into ["a", "b"].
			List<String> lianwuList = Arrays.asList(lianwuTag.split("[|]"));
			List<Integer> imgList = new ArrayList<Integer>();
			imgList = TextToPictureUtil.getInstance().toPicture(lianwuList);
			
			// With no icons the grid is hidden and text1 is shown in its place.
			if(imgList.size()>0){
				holder.grid_view.setVisibility(View.VISIBLE);
				holder.text1.setVisibility(View.GONE);
				GridAdapter gadapter = new GridAdapter();
				gadapter.data = imgList;
				holder.grid_view.setAdapter(gadapter);
			}else{
				holder.grid_view.setVisibility(View.GONE);
				holder.text1.setVisibility(View.VISIBLE);
			}
			
			
			
			// 位置距离
			if (TextUtils.isEmpty(info.getLantitude() + "")
					|| TextUtils.isEmpty(info.getLongitude() + "")
					|| app.mLocation == null) {
				// Fixed placeholder text used when the device has no location fix.
				holder.address_distance.setText("火星");
			} else {
				// DistanceUtil.distance takes longitude before latitude for each point, the device
				// fix first, then the listed user.
				double dis = DistanceUtil.distance(app.mLocation.getLongitude(), app.mLocation.getLatitude(),
						info.getLongitude(), info.getLantitude());
				if (info.getLocation() != null && info.getLocation().length() > 0) {
					holder.address_distance
							.setText(info.getLocation()
									+ "(距离:" + DistanceUtil.formatDistance(dis) + ")");
				} else {
					holder.address_distance.setText("未公开(距离:" + DistanceUtil.formatDistance(dis) + ")");
				}
			}
			// 活跃时间
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date loginDate;
			// Login time must match "yyyy-MM-dd HH:mm:ss"; a string that does not parse goes to
			// the catch, which hides the online dot and clears the text.
			try {
				loginDate = simpleDateFormat.parse(info.getLastLoginTime());
				long diff = System.currentTimeMillis() - loginDate.getTime();
				// diff is in milliseconds. Example: 5 minutes is 300000, under the 600000 limit,
				// so the dot shows with "5" minutes; 90 minutes is 5400000, which falls to the
				// hours branch and shows 1.
				if (diff < 1000 * 60 * 10) {//10分钟内，显示在线状态
					holder.online.setVisibility(View.VISIBLE);
					long mins = diff / (1000 * 60);
					holder.active_time.setText(mins + "分钟前");
					
				} else if (diff < 1000 * 60 * 60) {//1小时以内，显示分钟
					// Same minute text as the first branch; only the online dot differs.
					holder.online.setVisibility(View.GONE);
					long mins = diff / (1000 * 60);
					holder.active_time.setText(mins + "分钟前");
					
				} else if (diff < 1000 * 60 * 60 * 24) {//24小时内，显示小时
					holder.online.setVisibility(View.GONE);
					long hrs = diff / (1000 * 60 * 60);
					holder.active_time.setText(hrs + "小时前");
				} else {//其他显示天
					holder.online.setVisibility(View.GONE);
					long days = diff / (1000 * 60 * 60 * 24);
					holder.active_time.setText(days + "天前");
				}
			} catch (ParseException e) {// 解析异常，不显示活跃时间
				holder.online.setVisibility(View.GONE);
				holder.active_time.setText("");
			}

			// 个人详情
			holder.home_item_body.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the tapped user's profile, passing the id as a string extra.
					Intent intent = new Intent(ctx, OtherPeopleHomeActivity.class);
					intent.putExtra("userId", ""+recommandUser.get(position).getId());
					act.startActivity(intent);
				}
			});
			
			// Hides the divider on the last row only.
			if(position>=datas.size()-1){
				holder.line.setVisibility(View.GONE);
			}else{
				holder.line.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		private class Holder {
			public LinearLayout home_item_body;
			public RoundAngleImageView2 cm_avatar;
			public ImageView online;// 是否在线
			public TextView nickname; // 昵称
			public TextView active_time; // 活跃时间
			public TextView age; // 年龄
			public TextView address_distance; // 地址
			public ImageView isshow_picture_one; // 会员标签
			public TextView imageNum; // 图片数量
			public ExpandGridView grid_view;// 连你
			public TextView line;
			public TextView text1;
		}
	}

	private static NewHomeFragment instence;

	/**
	 * Creates the shared instance on first call and returns it afterwards; release clears it so
	 * the next call builds a new fragment.
	 */
	public static NewHomeFragment getInstance() {
		if (instence == null) {
			instence = new NewHomeFragment();
		}
		return instence;
	}

	public static void release() {
		instence = null;
	}

	@Override
	protected int initLayout() {
		return R.layout.fragment_home;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Keeps JobnewApplication.isHomeShow equal to this fragment's visibility, but only when
		// hosted by MainActivity; initViews sets it to true first.
		if (act instanceof MainActivity) {
			JobnewApplication.isHomeShow = !hidden;
		}
	}

	@Override
	protected void initViews(View v) {
		app = (JobnewApplication) ctx.getApplicationContext();
		JobnewApplication.isHomeShow = true;
		act = getActivity();
		toggle = (ImageButton) v.findViewById(R.id.toggle);
		more = (ImageButton) v.findViewById(R.id.more);
		// The progress dialog is made once per fragment and reused for later loads.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(ctx);
		}
		// Must run here, before setEvent, which sets listeners on the popup's home_ll_sort and
		// home_ll_search.
		initMoreDialog();
		ptrlv = (PullToRefreshAndLoadMoreListView) v.findViewById(R.id.ptrlv);//首页显示内容ListView

		ll_location = (LinearLayout) v.findViewById(R.id.ll_location);
		rl_ad = (RelativeLayout) v.findViewById(R.id.rl_ad);
		iv_ad = (ImageView) v.findViewById(R.id.iv_ad);
		adclose = (ImageView) v.findViewById(R.id.adclose);

		
		// The cast requires rl_ad's parent to be a LinearLayout. The banner fills the screen width
		// at a 5:1 ratio; a 1080-pixel screen gives 1080 by 216.
		LinearLayout.LayoutParams params =  (LinearLayout.LayoutParams) rl_ad.getLayoutParams();
		params.width=JobnewApplication.screenwidth;
		params.height=JobnewApplication.screenwidth/5;
		rl_ad.setLayoutParams(params);
		
		rl_ad.setOnClickListener(clickListener);
		adclose.setOnClickListener(clickListener);
		ll_location.setOnClickListener(clickListener);

		// The location prompt appears only without a fix; tapping it starts location, and the
		// ON_LOCATION_SUCCESS broadcast then reloads the list.
		if (app.mLocation == null) {
			ll_location.setVisibility(View.VISIBLE);
		} else {
			ll_location.setVisibility(View.GONE);
		}
	}
	private ImageView iv_ad;
	private LinearLayout ll_location;
	private RelativeLayout rl_ad;
	private ImageView adclose;
	/** 初始化“更多”弹出框 */
	private void initMoreDialog() {
		// Builds the popup once; clicks on "more" only call show on this same dialog.
		dialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
		LayoutInflater inflaterDl = LayoutInflater.from(getActivity());
		View layout = inflaterDl.inflate(R.layout.home_more_alertdialog, null);
		home_ll_sort = (LinearLayout) layout.findViewById(R.id.home_ll_sort);
		home_ll_search = (LinearLayout) layout.findViewById(R.id.home_ll_search);
		dialog.setContentView(layout);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager m = getActivity().getWindowManager();
		// Offsets come from the display size with integer division. Example: width 1080 gives
		// (1080 - 150) * 1080 / 1334 = 752; height 1920 gives 1920 * 240 / 1334 - 960 = 345 - 960
		// = -615.
		lp.x = ((m.getDefaultDisplay().getWidth() - 150) * m.getDefaultDisplay().getWidth() / 1334);
		lp.y = (m.getDefaultDisplay().getHeight() * 240 / 1334 - m.getDefaultDisplay().getHeight() / 2);
		dialogWindow.setAttributes(lp);

	}

	@Override
	protected void setEvent() {
		// Every clickable view shares clickListener, which tells them apart by view id.
		toggle.setOnClickListener(clickListener);
		more.setOnClickListener(clickListener);
		home_ll_sort.setOnClickListener(clickListener);
		home_ll_search.setOnClickListener(clickListener);

		// A screening change or a location fix scrolls back to the top and reloads from page 1.
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				System.out.println("进入刷新筛选用户================");
				ptrlv.setSelection(0);
				onRefresh();
			}
		};
		// Listens for both the screening-change action and the location-success action.
		IntentFilter filter = new IntentFilter(ACTION_UPDATE_CITY_SCREEING);
		filter.addAction(Constant.ReceiverAction.ON_LOCATION_SUCCESS);
		ctx.registerReceiver(receiver, filter);
		ptrlv.setOnRefreshListener(this);
		ptrlv.setOnLoadListener(this);
		// Passing recommandUser makes it the adapter's data, so later clear and addAll calls on
		// that list show up after notifyDataSetChanged.
		adapter = new HomeAdapter(act, recommandUser);
		ptrlv.setAdapter(adapter);
		getAd();
		// process also loads through initData; if this request is still running, the guard in
		// getRecommandUser drops the second call.
		getRecommandUser(true, false);
	}


	/**
	 * For a type 1 ad, value is used as the user id that a banner click opens.
	 */
	private class Ad{
		public int id;
		public int type;
		public int value;
		public String cover;
	}
	private class AdBean{
		public Ad data;
	}
	private Ad ad;
	//广告
		private void getAd() {
			NetworkTask adTask = NetworkTask.create(Constant.Url.BASE_URL_V2 + "new/api/homepageadv");
			adTask.doGet(new NetworkTaskListener() {
				@Override
				public void onTaskReady(NetworkTask task) {
				}

				@Override
				public void onTaskError(NetworkTask task, String error) {
				}

				@Override
				public void onTaskDone(NetworkTask task) {
				}

				@Override
				public void onTaskCanceled(NetworkTask task) {
				}

				@Override
				public void onTaskSuccess(NetworkTask task, String result) {
					// The banner is shown and ad stored only for type 1. A parse failure or
					// missing data throws into the empty catch, leaving the banner state and ad as
					// they were.
					try {
							Gson gson = new Gson();
							AdBean data = gson.fromJson(result,
									new TypeToken<AdBean>() {
									}.getType());
							if (data.data.type == 1) {
								rl_ad.setVisibility(View.VISIBLE);
								ImageLoader.getInstance().displayImage(data.data.cover, iv_ad);
								ad = data.data;
							}
						
					} catch (Exception e) {
					}

				}
			});
		}

	@Override
	protected void process() {
		initData();
	}

	private void initData() {
		// The load runs 20 ms later through a Handler on the calling thread's looper.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getRecommandUser(true, false);
			}
		}, 20);
	}

	private NetworkTask networkTask;
	/**
	 * Device coordinates captured on a non-load-more request; load-more reuses them so every page
	 * of one listing uses the same origin.
	 */
	private String lat;
	private String lng;
	/**
	 * Highest page loaded so far; it changes only in onRefresh and after a successful parse.
	 */
	private int page = 1; // 已获取的页码

	/** 获取推荐用户（我身边的人） */
	private void getRecommandUser(boolean isNet, final boolean loadMore) {
		// With no network, or with no location fix or a request already running, it stops the
		// list's loading indicator and sends nothing.
		if (!CommonUtils.isNetworkAvailable(ctx)) {
			Toast.makeText(ctx, "无网络连接", Toast.LENGTH_SHORT).show();
			ptrlv.setLoading(loadMore, false);
			return;
		}
		if (app.mLocation == null || networkTask != null) {
			// 没有位置或者重复任务，不进行此请求
			ptrlv.setLoading(loadMore, false);
			return;
		}
		networkTask = NetworkTask.create(Constant.Url.BASE_URL_V2 + "new/api/recommandusers");
		// The bearer token comes from app.info; a 401 response is handled in onTaskError below.
		networkTask.appendHeader("Authorization", "Bearer " + app.info.getToken());
		networkTask.appendHeader("X-Requested-With", "XMLHttpRequest");
		if (app.mLocation != null) {
			// Only a fresh load re-reads the location, so a load-more keeps the coordinates of its
			// first page.
			if (!loadMore) {
				lat = "" + app.mLocation.getLatitude();
				lng = "" + app.mLocation.getLongitude();
			}
			networkTask.appendBody("lantitude", lat).appendBody("longitude", lng);
		}

		// 连我
		if (app.sysConfig.getCityScreening().isLianwu()) {
			networkTask.appendBody("lianWu", app.info.getUserInfo().getLianWu());
		}
		if (!TextUtils.isEmpty(app.sysConfig.getCityScreening().getLianwu())) {
			networkTask.appendBody("lianWu", app.sysConfig.getCityScreening().getLianwu());
		}

		// 身体
		if (!TextUtils.isEmpty(app.sysConfig.getCityScreening().getBodyType())) {
			networkTask.appendBody("bodyType", app.sysConfig.getCityScreening().getBodyType());
		}
		// 年龄
		if (!TextUtils.isEmpty(app.sysConfig.getCityScreening().getAge())) {
			networkTask.appendBody("age", app.sysConfig.getCityScreening().getAge());
		}
		// 性别
		if (!TextUtils.isEmpty(app.sysConfig.getCityScreening().getLikeSex())) {
			networkTask.appendBody("likeSex", app.sysConfig.getCityScreening().getLikeSex());
		}

		// 按城市搜索
		if (app.sysConfig.getCityScreening().getSearchMode() == 2) {
			networkTask.appendBody("city", app.sysConfig.getCityScreening().getCityName());
		}
		// 有头像
		networkTask.appendBody("hasAvatar", app.sysConfig.getCityScreening().isHasAvatar() ? "1" : "0");
		//最新登录
		networkTask.appendBody("latestLogin", app.sysConfig.getCityScreening().isLatestLogin() ? "1" : "0");
		// Load-more asks for the page after page, which moves on only once that page arrives.
		final int pageNum = loadMore ? page + 1 : page;
		networkTask.appendBody("page", "" + pageNum);
		
		networkTask.doGet(new NetworkTaskListener() {
			@Override
			public void onTaskSuccess(NetworkTask task, String result) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// A fresh load replaces the list; load-more appends to it.
					if (!loadMore) {
						recommandUser.clear();
					}
					Gson g = new Gson();
					ReUsers reUsers = g.fromJson(result, new TypeToken<ReUsers>() {
					}.getType());
					recommandUser.addAll(reUsers.data);
					// page advances only after a successful parse. Example: with page 2, load-more
					// asks for 3; if it fails, page stays 2 and the next load-more asks for 3
					// again.
					page = pageNum;
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(act, "数据获取失败,请检查网络!", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onTaskReady(NetworkTask task) {
			}

			@Override
			public void onTaskError(NetworkTask task, String error) {
				// A 401 is detected by searching the error text; it clears the stored user info,
				// closes this activity and opens the login screen.
				if (error.contains("401")) {
					app.cleanUserInfo();
					Toast.makeText(ctx, "登录信息已变更，请重新登录", Toast.LENGTH_SHORT).show();

					Intent intent = new Intent(ctx, LoginActivity.class);
					getActivity().finish();
					startActivity(intent);
					ptrlv.setLoading(loadMore, false);
				} else {
					Toast.makeText(ctx, error, Toast.LENGTH_SHORT).show();
					ptrlv.setLoading(loadMore, false);
				}
			}

			@Override
			public void onTaskDone(NetworkTask task) {
				// Clearing the handle lets the next getRecommandUser call pass the in-flight
				// check.
				networkTask = null; // 清空任务句柄
				ptrlv.setLoading(loadMore, false);
			}

			@Override
			public void onTaskCanceled(NetworkTask task) {
				ptrlv.setLoading(loadMore, false); // 停止转圈
			}
		}, isNet ? 0 : 3);
	}

	private class ReUsers {
		public ArrayList<UserInfo> data;
	}

	/** 加载更多数据 */
	@Override
	public void onLoadMore() {
		getRecommandUser(true, true);
	}

	/** 刷新数据 */
	@Override
	public void onRefresh() {
		// Resetting to 1 makes the non-load-more request ask for page 1, so the list is rebuilt
		// from the first page.
		page = 1;
		getRecommandUser(true, false);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Cases that navigate only set intent, and the single startActivity at the end
			// launches it; cases that leave it null act directly.
			Intent intent = null;
			switch (v.getId()) {
			case R.id.toggle:
				((MainActivity) getActivity()).toggle();
				break;
			case R.id.more:// 点击更多显示弹出框
				dialog.show();
				break;

			case R.id.rl_ad:
				// Only a type 1 ad opens a profile, using ad.value as the user id.
				if(ad!=null){
					if(ad.type==1){
						intent = new Intent(ctx,OtherPeopleHomeActivity.class);
						intent.putExtra("userId", ""+ad.value);
					}
				}
				break;
			case R.id.adclose:
				rl_ad.setVisibility(View.GONE);
				break;
			case R.id.ll_location:
				// Starts location and hides the prompt; the list reloads when the location-success
				// broadcast arrives.
				app.startLocation(act);
				ll_location.setVisibility(View.GONE);
				break;
			case R.id.headIV:
				if (recommandUser != null && recommandUser.size() > 0) {
					if (recommandUser.get(page).getId() == app.info.getUserInfo().getId()) {
						intent = new Intent(act, MyHomePageActivity.class);
						act.startActivity(intent);
					} else {
						intent = new Intent(ctx, OtherPeopleHomeActivity.class);
						intent.putExtra("userId", recommandUser.get(page).getId() + "");
					}
				}
				break;
			case R.id.home_ll_sort:
				intent = new Intent(ctx, SwitchCityActivity.class);
				// Closes the "more" popup before the chosen screen opens.
				dialog.dismiss();
				break;
			case R.id.home_ll_search:
				intent = new Intent(ctx, SearchActivity.class);
				dialog.dismiss();
				break;

			case R.id.re_search:
				intent = new Intent(ctx, SwitchCityActivity.class);
				break;
			}
			if (intent != null)
				startActivity(intent);
		}
	};

	/**
	 * Returns the receiver created in setEvent; it is null before setEvent runs.
	 */
	public BroadcastReceiver getReceiver() {
		return receiver;
	}

}
