/*
 * Shows a user's posts in a pull-to-refresh list and handles the actions tapped on each row: like,
 * favorite, report, share, points, video, map and detail screens. The load runs through `update`
 * or `refresh` into `getMyDynamic`, which posts one request for the profile in `data` and hands
 * the parsed list to `setData(List, boolean)` for the adapter. Every request is held in its own
 * `NetworkTask` field, which its `onTaskDone` resets to null; while a field is set, a second call
 * of that kind does nothing. Row actions on success change the tapped `Friend` in place and
 * redraw, with no reload.
 */
package com.oblania.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinia.app.BaseFragment;
import com.ixvinia.network.NetworkTask;
import com.ixvinia.network.NetworkTaskListener;
import com.ixvinia.utils.CommonUtils;
import com.ixvinia.utils.UIUtils;
import com.oblania.adapter.DynamicAdapter;
import com.oblania.anada.CircleOfFriendsDetailsActivity;
import com.oblania.anada.DynamicDetailActivity;
import com.oblania.anada.R;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.DynamicBean;
import com.oblania.bean.Friend;
import com.oblania.bean.UserInfo;
import com.oblania.constant.Constant;
import com.oblania.parser.Response;
import com.oblania.parser.SingleDataResponse;
import com.oblania.utils.ErrorChecker;
import com.oblania.utils.ShareUtils;
import com.oblania.view.CustomProgressDialog;
import com.oblania.widget.ActionSheetDialog;
import com.oblania.widget.PullToRefreshAndLoadMoreListView;
import com.oblania.widget.ShareDialog;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class DynamicFragment extends BaseFragment implements PullToRefreshAndLoadMoreListView.OnRefreshListener, DynamicAdapter.OnItemActionListener {
	private Activity act; 
	private JobnewApplication app;
	private LayoutInflater inflater;
	private PullToRefreshAndLoadMoreListView listView;
	private DynamicAdapter adapter;
	/**
	 * Each task field is non-null only from creation until its `onTaskDone`, and that is the only
	 * guard against firing the same kind of request twice.
	 */
	private NetworkTask networkTask;
	private NetworkTask networkTaskOne;
	private NetworkTask networkTaskTwo;
	private NetworkTask networkTaskThree;
	private NetworkTask sendScoreTask;
	private List<Friend> dynamics = new ArrayList<>();
	/**
	 * A profile whose id is 0 counts as not set yet; `process` loads nothing until a real id
	 * arrives through `setData(UserInfo)`.
	 */
	public UserInfo data = new UserInfo();
	private CustomProgressDialog progressDialog = null;
	/**
	 * Created and registered on `ctx` in `setEvent`; every `UPDATE_DYNAMIC_LIST` broadcast asks
	 * for a network reload of the first page.
	 */
	public BroadcastReceiver receiver;
	
	
	public BroadcastReceiver getReceiver() {
		return receiver;
	}

	/**
	 * Replaces the profile and starts a fresh, non-load-more network load. If a load for the old
	 * profile is still running, that call is dropped, but `onTaskDone` sees the changed id and
	 * loads again.
	 */
	public void setData(UserInfo data) {
		this.data = data;
		update(true, false);
	}
	
	@Override
	protected int initLayout() {
		return R.layout.fragment_dynamic;
	}

	@Override
	protected void initViews(View view) {
		app = (JobnewApplication) ctx.getApplicationContext();
		act = getActivity();
		
		listView = (PullToRefreshAndLoadMoreListView) view.findViewById(R.id.list);
		inflater = LayoutInflater.from(ctx);
		
		// The dialog is built once and reused across loads; only `getMyDynamic` shows and
		// dismisses it.
		if(progressDialog==null){
			progressDialog = CustomProgressDialog.createDialog(ctx);
		}
		
		// Tapping the empty-list tip retries the load the same way a pull-to-refresh does.
		View emptyView = inflater.inflate(R.layout.list_empty_view, null, false);
		TextView emptyTips = (TextView) emptyView.findViewById(R.id.empty_tips);
		emptyTips.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		listView.initEmptyView(emptyView);
	}

	@Override
	protected void setEvent() {
		listView.setOnRefreshListener(this);
		
		for(int index=0;index<10;index++) {
			Friend bean = new Friend();
			dynamics.add(bean);
		}
		
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				update(true, false);
			}
		};
		// From here on, any broadcast with this action reaches this fragment while the receiver
		// stays registered.
		ctx.registerReceiver(receiver, new IntentFilter("UPDATE_DYNAMIC_LIST"));
	}

	@Override
	protected void process() {
		adapter = new DynamicAdapter(ctx, DynamicAdapter.TAG_FROM_CDYNAMIC);
		adapter.setOnItemActionListener(this);
		listView.setAdapter(adapter);
		// The adapter must exist before any load is started, since the response handler writes
		// straight into `adapter.data`.
		if(data.getId() != 0) {
			update(true, false);
		}
	}
	
	/**
	 * With `network` true and no connection, the data is still requested, but with `isNet` false,
	 * and a toast tells the user there is no network. Any exception thrown while starting the
	 * request is printed and ignored.
	 */
	public void update(boolean network, boolean loadMore) {
		try {
			if(network) {
				if(CommonUtils.isNetworkAvailable(ctx)){
					getMyDynamic(true,loadMore);
				} else {
					getMyDynamic(false,loadMore);
					Toast.makeText(ctx, "暂无网络连接", Toast.LENGTH_SHORT).show();
				}
			} else {
				getMyDynamic(false,loadMore);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 获取动态
	 * @param isNet
	 */
	private void getMyDynamic(boolean isNet,final boolean loadMore) {
		// While a load is in flight, further calls do nothing and are not queued. A profile change
		// that arrives during a load reloads once that load is done; a broadcast is dropped.
		if(networkTask == null) {
			// Remembers which profile this request is for, so `onTaskDone` can spot a profile
			// change that happened during the load.
			final int userId = data.getId();
			networkTask = NetworkTask.create(Constant.Url.BASE_URL+"Index/userNewsLists?interfaceType=app");
			// Asks for at most 20 posts of that user, always from record id 0.
			networkTask.appendBody("size", "20");
			networkTask.appendBody("albumId", "");
			networkTask.appendBody("userId", data.getId()+"");
			networkTask.appendBody("lastRecordId", "0");
			networkTask.appendBody("sessionKey", app.info.getSessionKey());
			networkTask.doPost2(new NetworkTaskListener() {
				@Override
				public void onTaskReady(NetworkTask task) {
					try {
						// Showing or dismissing a dialog can throw when its window is gone, so
						// each call is wrapped and errors are only printed.
						progressDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onTaskSuccess(NetworkTask task, String result) {
					
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					System.out.println("个人主页的动态===="+result);
					if (!TextUtils.isEmpty(result))
						result = result.replaceAll("\"\"", "null");
					// The generic parse feeds `ErrorChecker`, which decides success from the
					// server status; only then is the same text parsed again into the typed
					// `DynamicBean`.
					Response rs1 = Response.parse(result);
					if (ErrorChecker.success(act, rs1, true)) {
						SingleDataResponse<DynamicBean> rs = SingleDataResponse.parse(result, DynamicBean.class);
						if (!rs.error) {
							// On a load-more, an empty or missing list leaves the rows already shown
							// unchanged; otherwise it clears them.
							if(loadMore && (rs.data.getUserNewsLists() == null || rs.data.getUserNewsLists().size() == 0)){
							} else {
								setData(rs.data.getUserNewsLists(),loadMore);
							}
						}
					}
				}
				
				@Override
				public void onTaskError(NetworkTask task, String error) {
					
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					System.out.println("onTaskError******************"+error);
				}
				
				@Override
				public void onTaskDone(NetworkTask task) {
					// The field is cleared before the id check so that the follow-up `update` can
					// create a new task instead of being ignored.
					networkTask = null;
					if(userId != data.getId()) {
						update(true, false);
					}
				}
				
				@Override
				public void onTaskCanceled(NetworkTask task) {
				}
			},isNet?0:3);
		}
	}
	
	/**
	 * A fresh load replaces the rows, and a load-more appends to them. For example, 20 rows
	 * followed by a refresh returning 5 gives 5 rows, while a load-more returning 5 gives 25. A
	 * null list on a fresh load leaves the list empty. The image loading listener is reset only
	 * when rows are replaced.
	 */
	private void setData(List<Friend> data, boolean loadMore) {
		if(!loadMore) {
			adapter.data.clear();
			if(data != null)
				adapter.data.addAll(data);
		} else {
			if(data != null)
				adapter.data.addAll(data);
		}
		if(!loadMore)
			adapter.reSetImageLoadingListener(ctx);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		refresh();
	}
	
	/**
	 * Unlike `update`, this skips the connectivity check and always asks for a network load of the
	 * first page.
	 */
	private void refresh() {
		getMyDynamic(true,false);
	}

	@Override
	public void onAvatarClick(int index, Friend bean) {
		
	}

	@Override
	public void onReportClick(int index, final Friend bean) {
		new ActionSheetDialog(ctx).builder().setCancelable(true).setCanceledOnTouchOutside(true).
			addSheetItem("举报该用户", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					report(bean);
				}
			}).show();
	}
	
	@Override
	public void onEvaluateClick(int index, Friend bean) {
		// The comment screen gets the single tapped post and its position.
		Intent intent = new Intent(act,CircleOfFriendsDetailsActivity.class);
		intent.putExtra("index", index);
		intent.putExtra("data", bean);
		act.startActivity(intent);
	}

	@Override
	public void onCollectionClick(int index, Friend bean) {
		addCollection(bean);
	}

	@Override
	public void onZanClick(int index, Friend bean) {
		addZan(bean);
	}

	@Override
	public void onShareClick(int index, final Friend bean) {
		new ShareDialog(ctx,new ShareDialog.OnShareItemClickListener() {
			
			@Override
			public void onShareItemClick(int positon) {
				String content;
				// Posts with empty text are shared with a fixed fallback caption.
				if (TextUtils.isEmpty(bean.getContent())) {
					content = "分享来自Anada";
				} else {
					content = bean.getContent();
				}
				String imageUrl;
				// Type 1 posts share their object URL as the image; all other types share the mask
				// URL.
				if (bean.getType() == 1) {
					imageUrl = bean.getObjectUrl();
				} else {
					imageUrl = bean.getMaskUrl();
				}
				String targetUrl = "http://www.share-target.example/";
				
				// Positions 0 to 5 of the share dialog map in order to the six platforms below;
				// any other position shares nothing.
				switch (positon) {
				case 0:
					ShareUtils.share(act, SHARE_MEDIA.WEIXIN, content, imageUrl, targetUrl, uMShareListener);
					break;
				case 1:
					ShareUtils.share(act, SHARE_MEDIA.WEIXIN_CIRCLE, content, imageUrl, targetUrl, uMShareListener);
					break;
				case 2:
					ShareUtils.share(act, SHARE_MEDIA.WEIXIN_FAVORITE, content, imageUrl, targetUrl, uMShareListener);
					break;
				case 3:
					ShareUtils.share(act, SHARE_MEDIA.SINA, content, imageUrl, targetUrl, uMShareListener);
					break;
				case 4:
					ShareUtils.share(act, SHARE_MEDIA.QQ, content, imageUrl, targetUrl, uMShareListener);
					break;
				case 5:
					ShareUtils.share(act, SHARE_MEDIA.QZONE, content, imageUrl, targetUrl, uMShareListener);
					break;
				default:
					break;
				}
			}
		}).builder().setCanceledOnTouchOutside(true).show();
	}

	@Override
	public void onLocationClick(int index, Friend bean) {
		CircleFragment.showMap(act, bean);
	}

	@Override
	public void onItemClick(int index, Friend bean) {
		System.out.println("根据动态进入详情============");
		Intent intent = new Intent(act, DynamicDetailActivity.class);
		// Unlike `onEvaluateClick`, the detail screen receives the whole current list plus the
		// tapped position.
		intent.putExtra("data", adapter.data);
		intent.putExtra("index", index);
		act.startActivity(intent);
	}
	
	//视频播放
	@Override
	public void onVideoPlayClick(int index, Friend bean) {
		// Only posts of type 2 with a URL are played. The MIME type is always declared as
		// video/mp4. If no installed app can handle the intent, nothing is started.
		if(bean.getType() != 2 || TextUtils.isEmpty(bean.getObjectUrl())) {
			return;
		}
		Uri uri = Uri.parse(bean.getObjectUrl());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "video/mp4");
		if(intent.resolveActivity(act.getPackageManager()) != null)
			startActivity(intent);
	}
	
	//发红心
	@Override
	public void onXinClick(int index, final Friend bean) {
		// Each of the three sheet items sends a fixed amount of points: 1, 5 or 10.
		new ActionSheetDialog(ctx).builder().setCancelable(true).setCanceledOnTouchOutside(true).
				addSheetItem("+1积分", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						sendScore(bean,1);
					}
				}).addSheetItem("+5积分", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						sendScore(bean,5);
					}
				}).addSheetItem("+10积分", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						sendScore(bean,10);
					}
				}).show();
	}
	
	/**
	 * 发送积分
	 */
	private void sendScore(final Friend bean,int score){
		// Points go to the author of the post, `bean.getUserId()`, not to the post id. A tap made
		// while a previous send is pending is ignored.
		if(sendScoreTask == null) {
			sendScoreTask = NetworkTask.create(Constant.Url.BASE_URL + "User/sendScore?interfaceType=app");
			sendScoreTask.appendBody("toUserId", bean.getUserId() + "")
						.appendBody("score", score+"")
						.appendBody("sessionKey", app.info.getSessionKey());
			sendScoreTask.doPost2(new NetworkTaskListener() {
				@Override
				public void onTaskReady(NetworkTask task) {
				}
				@Override
				public void onTaskSuccess(NetworkTask task, String result) {
					
					System.out.println("赠送积分===="+result);
					
					Response rs1 = Response.parse(result);
					if (ErrorChecker.success(act, rs1, true)) {
						UIUtils.toast(ctx, "赠送积分成功", 3000);
					}
				}
				@Override
				public void onTaskError(NetworkTask task, String error) {
					
					System.out.println("onTaskError******************"+error);
				}
				
				@Override
				public void onTaskDone(NetworkTask task) {
					sendScoreTask = null;
				}
				
				@Override
				public void onTaskCanceled(NetworkTask task) {
				}
			});
		}
	}
	
	/**
	 * 点赞
	 */
	private void addZan(final Friend bean) {
		// Only one like request can be in flight at a time; a tap during it does nothing.
		if(networkTaskOne == null) {
			networkTaskOne = NetworkTask.create(Constant.Url.BASE_URL + "UserNews/like?interfaceType=app");
			networkTaskOne.appendBody("newsId", bean.getId() + "");
			networkTaskOne.appendBody("sessionKey", app.info.getSessionKey());
			System.out.println("newsId============="+bean.getId());
			networkTaskOne.doPost2(new NetworkTaskListener() {
				@Override
				public void onTaskReady(NetworkTask task) {
				}
				@Override
				public void onTaskSuccess(NetworkTask task, String result) {
					
					System.out.println("朋友圈点赞===="+result);
					// 去掉返回内容中混入的 "Invalid notification" 文本再解析
					if(!TextUtils.isEmpty(result)){
						if(result.indexOf("Invalid notification")!=-1){
							result = result.replace("Invalid notification", "");
						}
					}
					
					Response rs1 = Response.parse(result);
					if (ErrorChecker.success(act, rs1, true)) {
						UIUtils.toast(ctx, "点赞成功", 3000);
						// On success, the like count and the liked flag are changed on the row
						// object itself and the list is redrawn, with no reload from the server.
						bean.setLikeTimes(bean.getLikeTimes()+1);
						bean.setIsPraise(1);
						adapter.notifyDataSetChanged();
					}
				}
				@Override
				public void onTaskError(NetworkTask task, String error) {
					
					System.out.println("onTaskError******************"+error);
				}
				
				@Override
				public void onTaskDone(NetworkTask task) {
					networkTaskOne = null;
				}
				
				@Override
				public void onTaskCanceled(NetworkTask task) {
				}
			});
		}
	}
	
	/**
	 * 收藏/取消收藏
	 */
	private void addCollection(final Friend bean) {
		if(networkTaskTwo == null) {
			// The flag at tap time selects the endpoint: 0 sends favorite and any other value unfavorite.
			if(bean.getIsFavorite() == 0){
				networkTaskTwo = NetworkTask.create(Constant.Url.BASE_URL + "UserNews/favorite?interfaceType=app");
			} else {
				networkTaskTwo = NetworkTask.create(Constant.Url.BASE_URL + "UserNews/unfavorite?interfaceType=app");
			}
			
			networkTaskTwo.appendBody("newsId", bean.getId() + "");
			networkTaskTwo.appendBody("sessionKey", app.info.getSessionKey());
			networkTaskTwo.doPost2(new NetworkTaskListener() {
				@Override
				public void onTaskReady(NetworkTask task) {
				}
				@Override
				public void onTaskSuccess(NetworkTask task, String result) {
					
					System.out.println("朋友圈收藏===="+result);
					
					Response rs1 = Response.parse(result);
					if (ErrorChecker.success(act, rs1, true)) {
						// The flag is read again when the response arrives. Only this handler
						// flips it, so it still matches the endpoint chosen when the request was
						// sent. For example, if the flag was 0 and the count 3, the flag becomes 1
						// and the count 4.
						if(bean.getIsFavorite() == 0){
							UIUtils.toast(ctx, "收藏成功", 3000);
							bean.setIsFavorite(1);
							bean.setFavorite(bean.getFavorite()+1);
						} else {
							UIUtils.toast(ctx, "取消收藏成功", 3000);
							bean.setIsFavorite(0);
							bean.setFavorite(bean.getFavorite()-1);
						}
						adapter.notifyDataSetChanged();
					}
				}
				@Override
				public void onTaskError(NetworkTask task, String error) {
					System.out.println("onTaskError******************"+error);
				}
				
				@Override
				public void onTaskDone(NetworkTask task) {
					networkTaskTwo = null;
				}
				
				@Override
				public void onTaskCanceled(NetworkTask task) {
				}
			});
		}
	}
	
	
	/**
	 * 举报
	 */
	private void report(final Friend bean) {
		// Sends the post id to the report endpoint. Nothing in the list changes; success is shown
		// only as a toast.
		if(networkTaskThree == null) {
			networkTaskThree = NetworkTask.create(Constant.Url.BASE_URL + "UserNews/report?interfaceType=app");
			networkTaskThree.appendBody("newsId", bean.getId() + "");
			networkTaskThree.appendBody("sessionKey", app.info.getSessionKey());
			System.out.println("newsId============="+bean.getId());
			networkTaskThree.doPost2(new NetworkTaskListener() {
				@Override
				public void onTaskReady(NetworkTask task) {
				}
				@Override
				public void onTaskSuccess(NetworkTask task, String result) {
					
					System.out.println("朋友圈举报===="+result);
					
					Response rs1 = Response.parse(result);
					if (ErrorChecker.success(act, rs1, true)) {
						UIUtils.toast(ctx, "举报成功", 3000);
					}
				}
				@Override
				public void onTaskError(NetworkTask task, String error) {
					System.out.println("onTaskError******************"+error);
				}
				
				@Override
				public void onTaskDone(NetworkTask task) {
					networkTaskThree = null;
				}
				
				@Override
				public void onTaskCanceled(NetworkTask task) {
				}
			});
		}
	}
	
	/**
	 * Receives share results from the share library. WeChat favorites get "collect" wording and
	 * every other platform gets "share" wording, each prefixed with the platform's string form.
	 */
	private UMShareListener uMShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			// Compared by enum name, so only `WEIXIN_FAVORITE` takes the "collect" branch.
			if(platform.name().equals("WEIXIN_FAVORITE")){
				UIUtils.toast(act, platform + "收藏成功啦", Toast.LENGTH_SHORT);
			}else{
				UIUtils.toast(act, platform + "分享成功啦", Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			if(platform.name().equals("WEIXIN_FAVORITE")){
				UIUtils.toast(act, platform + "收藏失败啦", Toast.LENGTH_SHORT);
			}else{
				UIUtils.toast(act, platform + " 分享失败啦", Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			if(platform.name().equals("WEIXIN_FAVORITE")){
				UIUtils.toast(act, platform + "收藏取消啦", Toast.LENGTH_SHORT);
			}else{
				UIUtils.toast(act, platform + " 分享取消了", Toast.LENGTH_SHORT);
			}
		}
	};
}
