/*
 * Shows one friend-circle post with three pager tabs for its likes, comments and favorites, plus
 * bar buttons to like, comment, favorite or share it. After a 50 ms delay, process reads the post
 * from the launching intent, renders it through setData, then asks the server for fresh details.
 * Each confirmed like or favorite request, and each UPDATE_DYNAMIC broadcast, repeats that detail
 * request. setData pushes a Friend into the fragments, tab captions and button icons, and
 * rebroadcasts it. Each network call is guarded by its own task field, so only one request of each
 * kind is pending at a time.
 */
package com.oblania.anada;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinia.app.BaseActivity;
import com.ixvinia.network.NetworkTask;
import com.ixvinia.network.NetworkTaskListener;
import com.ixvinia.utils.UIUtils;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.Comments;
import com.oblania.bean.Friend;
import com.oblania.constant.Constant;
import com.oblania.fragment.DynamicCollectionListFragment;
import com.oblania.fragment.DynamicZanListFragment;
import com.oblania.fragment.EvaluateFragment;
import com.oblania.parser.Response;
import com.oblania.parser.SingleDataResponse;
import com.oblania.utils.ErrorChecker;
import com.oblania.utils.ShareUtils;
import com.oblania.view.TopBar;
import com.oblania.view.TopBarClickListener;
import com.oblania.widget.PagerSlidingTabStrip;
import com.oblania.widget.ShareDialog;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈详情
 */

public class CircleOfFriendsDetailsActivity extends BaseActivity {

	private TopBar topBar;
	// 赞，评论，收藏布局
	private LinearLayout zambia_layout, evaluate_layout,
			collection_layout, share_layout;
	/**
	 * Tab captions. MyPagerAdapter.getCount returns its size, so it must hold one entry per
	 * element of fragments, in the same order.
	 */
	private List<String> titles = new ArrayList<String>();
	private List<Fragment> fragments;
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private MyPagerAdapter adapter;
	private LayoutInflater inflater;

	private DynamicZanListFragment zanListFragment;
	private EvaluateFragment evaluateListFragment;
	private DynamicCollectionListFragment collectionListFragment;

	private JobnewApplication app;
	private NetworkTask getDynamicDetailTask, collectionTask, zanTask;
	public BroadcastReceiver receiver;

	/**
	 * The post currently shown. It is null until the delayed runnable in process runs, and setData
	 * replaces it on every render.
	 */
	private Friend data;
	private int index;

	private TextView dianzan_tv, favorite;

	@Override
	protected int initLayout() {
		return R.layout.circle_of_friends_details;
	}

	@Override
	protected void initViews() {
		app = (JobnewApplication) ctx.getApplicationContext();
		inflater = LayoutInflater.from(ctx);
		topBar = (TopBar) findViewById(R.id.circle_topBar);
		zambia_layout = (LinearLayout) findViewById(R.id.zambia_layout);
		evaluate_layout = (LinearLayout) findViewById(R.id.evaluate_layout);
		collection_layout = (LinearLayout) findViewById(R.id.collection_layout);
		share_layout = (LinearLayout) findViewById(R.id.share_layout);

		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);

		dianzan_tv = (TextView) findViewById(R.id.dianzan_tv);
		favorite = (TextView) findViewById(R.id.favorite);

		adapter = new MyPagerAdapter(
				((FragmentActivity) ctx).getSupportFragmentManager());
		// Converts 4 dp to pixels for the current display density; at density 2.0 this gives an 8
		// px gap between pages.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, this.getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		fragments = new ArrayList<Fragment>();
		zanListFragment = new DynamicZanListFragment();
		evaluateListFragment = new EvaluateFragment();
		collectionListFragment = new DynamicCollectionListFragment();
		
		// Placeholder captions with zero counts. setData overwrites tab positions 0, 1 and 2 once
		// the post is known.
		titles.add("赞(0)");
		titles.add("评论(0)");
		titles.add("收藏(0)");

		fragments.add(zanListFragment);
		fragments.add(evaluateListFragment);
		fragments.add(collectionListFragment);
		// The adapter is attached only after titles and fragments both hold three entries, because
		// getCount and getItem read these lists directly.
		pager.setAdapter(adapter);
		tabs.setViewPager(pager);

		// Opens on the comment tab, which is index 1 in the like, comment, favorite order.
		pager.setCurrentItem(1);
	}

	@Override
	protected void process() {
		// Reading the extras and rendering are deferred 50 ms through a Handler on the current
		// thread. setData relies on the fragments and tabs built in initViews.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				index = getIntent().getIntExtra("index", -1);
				data = (Friend) getIntent().getSerializableExtra("data");
				setData(data);
				// The passed copy is rendered first so the screen fills at once, then refreshed
				// from the server. getDynamicDetail reads data's id, so setData must run before
				// it.
				getDynamicDetail();
			}
		}, 50);
	}

	@Override
	protected void setEvent() {
		zambia_layout.setOnClickListener(clickListener);
		evaluate_layout.setOnClickListener(clickListener);
		collection_layout.setOnClickListener(clickListener);
		share_layout.setOnClickListener(clickListener);

		topBar.setTopBarClickListener(new TopBarClickListener() {

			@Override
			public void rightBtnClick() {

			}

			@Override
			public void leftBtnClick() {
				finish();
			}
		});

		// Any UPDATE_DYNAMIC broadcast, whatever its extras, triggers a refetch of this post. The
		// receiver is unregistered in onDestroy.
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				getDynamicDetail();
			}
		};

		registerReceiver(receiver, new IntentFilter("UPDATE_DYNAMIC"));
	}

	/**
	 * Dispatches the four bar buttons by view id. Each branch reads data, which is set once the
	 * delayed runnable in process has run.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			switch (v.getId()) {
			case R.id.evaluate_layout:
				System.out.println("***" + data.getIsChat());
				// An isChat of exactly "-1" blocks commenting. Null or any other value opens the
				// comment screen with no target comment.
				if (data.getIsChat() != null && data.getIsChat().equals("-1")) {
					Toast.makeText(CircleOfFriendsDetailsActivity.this, "不能评论！", Toast.LENGTH_LONG).show();
				} else {
					comment(null);
				}
				break;
			case R.id.collection_layout:
				addCollection(data);
				break;
			case R.id.share_layout:
				ShareDialog shareDialog = new ShareDialog(ctx,
						new ShareDialog.OnShareItemClickListener() {

							@Override
							public void onShareItemClick(int positon) {
								String content = "";
								String imageUrl = "";
								String targetUrl = "";
								
								// Empty or null content falls back to a fixed caption.
								if (TextUtils.isEmpty(data.getContent())) {
									content = "分享来自Anada";
								}else {
									content = data.getContent();
								}
								
								// Type 1 posts share their object URL as the image; every other
								// type shares the mask URL.
								if (data.getType() == 1) {
									imageUrl = data.getObjectUrl();	
								}else {
									imageUrl = data.getMaskUrl();
								}
								
								targetUrl = "http://www.share-site.example/";
								
								// The dialog's item position, 0 through 5, maps to one SHARE_MEDIA
								// target. Any other position shares nothing.
								switch (positon) {
								case 0:
									ShareUtils.share(act, SHARE_MEDIA.WEIXIN,
											content,
											imageUrl,
											targetUrl,
											uMShareListener);
									break;
								case 1:
									ShareUtils
											.share(act,
													SHARE_MEDIA.WEIXIN_CIRCLE,
													content,
													imageUrl,
													targetUrl,
													uMShareListener);
									break;
								case 2:
									ShareUtils.share(act,
											SHARE_MEDIA.WEIXIN_FAVORITE,
											content,
											imageUrl,
											targetUrl,
											uMShareListener);
									break;
								case 3:
									ShareUtils.share(act, SHARE_MEDIA.SINA,
											content,
											imageUrl,
											targetUrl,
											uMShareListener);
									break;
								case 4:
									ShareUtils.share(act, SHARE_MEDIA.QQ,
											content,
											imageUrl,
											targetUrl,
											uMShareListener);	
									break;
								case 5:
									ShareUtils.share(act, SHARE_MEDIA.QZONE,
											content,
											imageUrl,
											targetUrl,
											uMShareListener);	
									break;
								}
							}
						});
				shareDialog.builder().setCanceledOnTouchOutside(true).show();

				break;
			case R.id.zambia_layout:
				// Only an isPraise of 0 sends a like. There is no unlike request here, so any
				// other value just shows a toast.
				if (data.getIsPraise() == 0) {
					addZan(data);
				} else {
					UIUtils.toast(ctx, "已经点赞过!",3000);
				}
				break;

			}
		}
	};


	/**
	 * Reports share results with a toast, matching the platform by its enum name. WEIXIN_FAVORITE
	 * results are worded as a favorite rather than a share.
	 */
	private UMShareListener uMShareListener = new UMShareListener() {

		@Override
		public void onResult(SHARE_MEDIA platform) {
			if (platform.name().equals("WEIXIN_FAVORITE")) {
				UIUtils.toast(CircleOfFriendsDetailsActivity.this.act, platform + "收藏成功啦", Toast.LENGTH_SHORT);
			} else {
				UIUtils.toast(CircleOfFriendsDetailsActivity.this.act, platform + "分享成功啦", Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			if (platform.name().equals("WEIXIN_FAVORITE")) {
				UIUtils.toast(CircleOfFriendsDetailsActivity.this.act, platform + "收藏失败啦", Toast.LENGTH_SHORT);
			} else {
				UIUtils.toast(CircleOfFriendsDetailsActivity.this.act, platform + " 分享失败啦",Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			if (platform.name().equals("WEIXIN_FAVORITE")) {
				UIUtils.toast(CircleOfFriendsDetailsActivity.this.act, platform + "收藏取消啦", Toast.LENGTH_SHORT);
			} else {
				UIUtils.toast(CircleOfFriendsDetailsActivity.this.act, platform + " 分享取消了", Toast.LENGTH_SHORT);
			}
		}
	};

	/**
	 * 评论
	 */
	public void comment(Comments comment) {
		// Passes the whole post and the comment being replied to. The comment is null when started
		// from the bar button.
		Intent intent = new Intent(ctx, CommentActivity.class);
		intent.putExtra("data", data);
		intent.putExtra("comment", comment);
		startActivity(intent);
	}
	
	/**
	 * 前往用户信息界面
	 */
	public void toUserInfo(String userId) {
		// Parses userId as an int to compare it with the signed-in user's id. A match opens the
		// user's own home page with no extras; any other id opens the other person's page with the
		// id passed as a string. A non-numeric id throws NumberFormatException.
		if (Integer.parseInt(userId) == app.info.getUserInfo().getId()) {
			Intent intent = new Intent(act, MyHomePageActivity.class);
			act.startActivity(intent);
		} else {
			Intent intent = new Intent(act, OtherPeopleHomeActivity.class);
			intent.putExtra("userId", userId);
			act.startActivity(intent);
		}
	}

	/**
	 * Serves fragments and captions straight from the activity's lists, so titles.get(i) labels
	 * fragments.get(i).
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

		@Override
		public int getCount() {
			return titles.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
	}

	/***********************************************************
	 * 获取动态详情
	 **********************************************************/
	private void getDynamicDetail() {
		// While a request is pending the field is non-null and further calls are dropped.
		// onTaskDone clears it so the next like, favorite or broadcast can refetch.
		if (getDynamicDetailTask == null) {
			getDynamicDetailTask = NetworkTask.create(Constant.Url.BASE_URL
					+ "UserNews/detail?interfaceType=app");
			getDynamicDetailTask.appendBody("sessionKey", app.info.getSessionKey());
			getDynamicDetailTask.appendBody("id", data.getId() + "");
			
			getDynamicDetailTask.doPost2(new NetworkTaskListener() {

				@Override
				public void onTaskSuccess(NetworkTask task, String result) {
					SingleDataResponse<Friend> rs = SingleDataResponse.parse(result, Friend.class);
					// Only a response that ErrorChecker accepts replaces the displayed post;
					// errors leave the screen unchanged.
					if (ErrorChecker.success(act, rs)) {
						setData(rs.data);
					}
				}

				@Override
				public void onTaskReady(NetworkTask task) {

				}

				@Override
				public void onTaskError(NetworkTask task, String error) {

				}

				@Override
				public void onTaskDone(NetworkTask task) {
					getDynamicDetailTask = null;
				}

				@Override
				public void onTaskCanceled(NetworkTask task) {

				}
			});
		}
	}

	/**
	 * Stores the post and hands its likes, comments and favorites lists to the three fragments
	 * before updating captions and icons.
	 */
	private void setData(Friend data) {
		this.data = data;

		zanListFragment.setData(data.getLikes());
		evaluateListFragment.setData(data.getComments());
		collectionListFragment.setData(data.getFavorites());
		
		// The like and favorite captions use server counters, while the comment caption counts the
		// comments list. That caption keeps its previous text when the list is null.
		tabs.setTabText(0, "赞(" + data.getLikeTimes() + ")");
		if (data.getComments() != null) {
			tabs.setTabText(1, "评论(" + data.getComments().size() + ")");
		}
		tabs.setTabText(2, "收藏(" + data.getFavorite() + ")");
		
		Drawable drawable;
		// An isPraise of 0 shows the unliked icon with gray text; any other value shows the
		// clicked icon with black text.
		if (data.getIsPraise() == 0) {
			drawable = getResources().getDrawable(R.drawable.dianzan);
			// setCompoundDrawables uses the drawable's own bounds, so each icon is sized to its
			// minimum width and height first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			dianzan_tv.setCompoundDrawables(drawable, null, null, null);
			dianzan_tv.setTextColor(0xFF9b9b9b);
		}else {
			drawable = getResources().getDrawable(R.drawable.dianzan_clicked);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			dianzan_tv.setCompoundDrawables(drawable, null, null, null);
			dianzan_tv.setTextColor(0xFF000000);
		}

		// Any non-zero isFavorite is drawn as collected, and addCollection unfavorites it.
		if (data.getIsFavorite() != 0) {
			drawable = getResources().getDrawable(R.drawable.collection_clicked);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			favorite.setCompoundDrawables(drawable, null, null, null);
			favorite.setTextColor(0xFF000000);
		}else {
			drawable = getResources().getDrawable(R.drawable.collection);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			favorite.setCompoundDrawables(drawable, null, null, null);
			favorite.setTextColor(0xFF9b9b9b);
		}

		// Two broadcasts carry the updated post: UPDATE_DYNAMIC_LIST with its id and fromNet
		// false, and UPDATE_DYNAMIC_DETAIL with the post alone. Both are sent on every setData,
		// including the first render from the intent extras.
		Intent intent = new Intent("UPDATE_DYNAMIC_LIST");
		intent.putExtra("fromNet", false);
		intent.putExtra("id", data.getId());
		intent.putExtra("data", data);
		sendBroadcast(intent);
		
		Intent intent2 = new Intent("UPDATE_DYNAMIC_DETAIL");
		intent2.putExtra("data", data);
		sendBroadcast(intent2);
	}

	/**
	 * 点赞
	 * 
	 * @param bean
	 */
	private void addZan(final Friend bean) {
		// A tap while a like request is pending is ignored until onTaskDone clears zanTask.
		if (zanTask == null) {
			zanTask = NetworkTask.create(Constant.Url.BASE_URL
					+ "UserNews/like?interfaceType=app");
			zanTask.appendBody("newsId", bean.getId() + "");
			zanTask.appendBody("sessionKey", app.info.getSessionKey());
			zanTask.doPost2(new NetworkTaskListener() {

				@Override
				public void onTaskSuccess(NetworkTask task, String result) {
					// Removes every occurrence of the literal text "Invalid notification" from the
					// body before parsing. A null or empty body is parsed unchanged.
					String text = result;
					if (!TextUtils.isEmpty(text)) {
						if (text.indexOf("Invalid notification") != -1) {
							text = text.replace("Invalid notification", "");
						}
					}
					Response response = Response.parse(text);
					if (ErrorChecker.success(act, response, true)) {
						UIUtils.toast(ctx, "点赞成功", 3000);
						// After a confirmed like the post is refetched, and setData then redraws
						// the like icon and counts.
						getDynamicDetail();
					}

				}

				@Override
				public void onTaskReady(NetworkTask task) {

				}

				@Override
				public void onTaskError(NetworkTask task, String error) {

				}

				@Override
				public void onTaskDone(NetworkTask task) {
					zanTask = null;
				}

				@Override
				public void onTaskCanceled(NetworkTask task) {

				}
			});
		}
	}

	/**
	 * 添加或取消收藏
	 */
	private void addCollection(final Friend bean) {
		if (collectionTask == null) {
			// 0 selects the favorite endpoint and any other value selects unfavorite.
			if (bean.getIsFavorite() == 0) {
				collectionTask = NetworkTask.create(Constant.Url.BASE_URL
						+ "UserNews/favorite?interfaceType=app");
			} else {
				collectionTask = NetworkTask.create(Constant.Url.BASE_URL
						+ "UserNews/unfavorite?interfaceType=app");
			}

			collectionTask.appendBody("newsId", bean.getId() + "");
			collectionTask.appendBody("sessionKey", app.info.getSessionKey());
			collectionTask.doPost2(new NetworkTaskListener() {

				@Override
				public void onTaskSuccess(NetworkTask task, String result) {
					Response response = Response.parse(result);
					if (ErrorChecker.success(act, response, true)) {
						// Reads bean's isFavorite as captured when the request started, so the
						// toast matches the endpoint chosen above even though the refetch will
						// replace data.
						if (bean.getIsFavorite() == 0) {
							UIUtils.toast(ctx, "收藏成功", 3000);
						} else {
							UIUtils.toast(ctx, "取消收藏成功",  3000);
						}
						getDynamicDetail();
					}
				}

				@Override
				public void onTaskReady(NetworkTask task) {

				}

				@Override
				public void onTaskError(NetworkTask task, String error) {

				}

				@Override
				public void onTaskDone(NetworkTask task) {
					// Clearing the field in onTaskDone lets the next tap start a new favorite or
					// unfavorite request.
					collectionTask = null;
				}

				@Override
				public void onTaskCanceled(NetworkTask task) {

				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// receiver is assigned in setEvent; the null check covers destruction before it was
		// created.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
}
