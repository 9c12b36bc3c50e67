/*
 * Shows a picture library with five tabbed sections, chosen by screenId. Sections 0 and 2 load
 * Friend items from the news-list endpoint into PicAdapter, and sections 1 and 3 load Picture
 * albums from the album-list endpoint into StaggeredAdapter; both groups share mListView. Section
 * 4 pages photographers from a second API into ptrlv through CameramanAdapter. Tab clicks, pulls,
 * load-more and the "update_picture_screening" broadcast reset or advance the paging state and
 * call doGetuserNewsLists, which builds one request for the current section. The networkTask field
 * lets only one request run at a time, and each parsed result goes to the setData overload for its
 * section, which replaces or appends rows and notifies the adapter.
 */
package com.oblania.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinia.app.BaseFragment;
import com.ixvinia.network.NetworkTask;
import com.ixvinia.network.NetworkTaskListener;
import com.ixvinia.utils.CommonUtils;
import com.ixvinia.utils.UIUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblania.adapter.CameramanAdapter;
import com.oblania.adapter.PicAdapter;
import com.oblania.anada.AlbumListActivity;
import com.oblania.anada.DealCameramanActivity;
import com.oblania.anada.DynamicDetailActivity;
import com.oblania.anada.LibraryScreeningActivity;
import com.oblania.anada.MainActivity;
import com.oblania.anada.PublishDynamicActivity;
import com.oblania.anada.R;
import com.oblania.anada.WebViewContentActivity;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.DynamicBean;
import com.oblania.bean.Friend;
import com.oblania.bean.Picture;
import com.oblania.bean.PictureBean;
import com.oblania.bean.v2.Cameraman;
import com.oblania.constant.Constant;
import com.oblania.parser.Response;
import com.oblania.parser.SingleDataResponse;
import com.oblania.utils.ErrorChecker;
import com.oblania.widget.PullToRefreshAndLoadMoreListView;
import com.view.plalist.StaggeredAdapter;
import com.view.plalist.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One onRefresh and one onLoadMore serve the refresh and load-more interfaces of both list
 * widgets, so a pull on either list runs the same code.
 */
public class PictureFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, XListView.IXListViewListener, StaggeredAdapter.OnItemClickListener, PicAdapter.OnItemClickListener,
		PullToRefreshAndLoadMoreListView.OnRefreshListener,PullToRefreshAndLoadMoreListView.OnLoadMoreListener{

	/**
	 * Returns the screening receiver, which stays null until setEvent has run.
	 */
	public BroadcastReceiver getReceiver() {
		return receiver;
	}

	/**
	 * On each broadcast it restarts paging and reloads the current section from the network.
	 */
	public BroadcastReceiver receiver;
	/**
	 * Shared by sections 0 to 3. setData swaps StaggeredAdapter and PicAdapter on it, and section
	 * 4 hides it.
	 */
	private XListView mListView = null;
	/**
	 * Visible only in section 4, and bound to cmAdapter once in setEvent.
	 */
	private PullToRefreshAndLoadMoreListView ptrlv;

	private StaggeredAdapter mAdapter = null;
	private PicAdapter newsAdapter = null;
	private CameramanAdapter cmAdapter = null;

	/**
	 * Rows of mAdapter, filled in sections 1 and 3.
	 */
	private ArrayList<Picture> pictures = new ArrayList<Picture>();
	/**
	 * Rows of newsAdapter, filled in sections 0 and 2. In section 0 the first row is a placeholder
	 * of type 3.
	 */
	private ArrayList<Friend> picturesOne = new ArrayList<Friend>();
	/**
	 * Rows of cmAdapter, emptied before a fresh section 4 load and then appended to page by page.
	 */
	private ArrayList<Cameraman> cmdata = new ArrayList<Cameraman>();

	/**
	 * Created lazily by getInstance and dropped by release, after which getInstance builds a new
	 * fragment.
	 */
	private static PictureFragment instence;
	private RelativeLayout back_layout;
	private TextView search;
	private LinearLayout contributes_layout;
	private JobnewApplication app;
	/**
	 * Stays true until an offline request first finishes; onTaskDone then follows that request
	 * with one network request.
	 */
	private boolean firstLoad = true;
	/**
	 * Non-null while a request runs; no new request starts until onTaskDone sets it back to null.
	 */
	private NetworkTask networkTask;
	private Activity act;
	/**
	 * Paging cursor for sections 0 to 3: "0" asks for the first page, and onLoadMore sets later
	 * values.
	 */
	private String lastRecordId = "0";
	/**
	 * The first to fifth tab buttons set 3, 1, 2, 0 and 4. The starting value 3 selects the first
	 * tab when the views are built.
	 */
	private int screenId = 3;
	private int actiontype;// 靓图 1，网络图集 2
	private TextView oneBtn, twoBtn, threeBtn, fourBtn, fiveBtn;
	/**
	 * Number of the last photographer page received in section 4.
	 */
	private int page=1;

	/**
	 * Builds the shared instance on first call, with no locking.
	 */
	public static PictureFragment getInstance() {
		if (instence == null) {
			instence = new PictureFragment();
		}
		return instence;
	}

	/**
	 * Drops the shared instance so the next getInstance builds a fresh one.
	 */
	public static void release() {
		if (instence != null) {
			instence = null;
		}
	}

	protected int initLayout() {
		return R.layout.fragment_picture;
	}

	/**
	 * Marks the picture screen as shown in app.isPicShow and looks up the views. mListView and
	 * ptrlv are assigned before initClassificationDialog, because its performClick loads the
	 * starting section at once and that code changes the visibility of both lists.
	 */
	@Override
	protected void initViews(View view) {
		app = (JobnewApplication) ctx.getApplicationContext();
		app.isPicShow = true;
		act = getActivity();
		back_layout = (RelativeLayout) view.findViewById(R.id.back_layout);

		search = (TextView) view.findViewById(R.id.search);
		contributes_layout = (LinearLayout) view
				.findViewById(R.id.contributes_layout);
		mListView = (XListView) view.findViewById(R.id.pic_list);
		ptrlv = (PullToRefreshAndLoadMoreListView) view.findViewById(R.id.ptrlv);
		initClassificationDialog(view);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
	}

	/**
	 * Wires the listeners, builds the three adapters over their row lists and registers the
	 * screening receiver. ptrlv gets its adapter here, while mListView gets one only when setData
	 * runs.
	 */
	@Override
	protected void setEvent() {
		ptrlv.setOnRefreshListener(this);// listview下拉刷新
	    ptrlv.setOnLoadListener(this);// listview上拉加载更多
		back_layout.setOnClickListener(clickListener);
		search.setOnClickListener(clickListener);
		contributes_layout.setOnClickListener(clickListener);
		mListView.setXListViewListener(this);
		mAdapter = new StaggeredAdapter(act, mListView, pictures);
		mAdapter.setOnItemClickListener(this);

		newsAdapter = new PicAdapter(act, mListView, picturesOne);
		newsAdapter.setOnItemClickListener(this);

		cmAdapter=new CameramanAdapter(act, cmdata);
		
		//筛选更新广播
				receiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						System.out.println("筛选回来时的screenId"+screenId);
						lastRecordId = "0";
						page=1;
						updateUserNewsLists(true, false);
					}
				};
				// The broadcast only triggers the reload. The screening choices are read from
				// app.sysConfig when the next request is built.
				ctx.registerReceiver(receiver, new IntentFilter(
										"update_picture_screening"));
		
		ptrlv.setAdapter(cmAdapter);
	}

	/**
	 * If the tab click in initClassificationDialog has already started a request that is still
	 * running, this call only resets ptrlv's loading state.
	 */
	@Override
	protected void process() {
		updateUserNewsLists(true, false);
	}

	/**
	 * When network is true and the device is online, it asks for a network request. When offline,
	 * it still issues the request with isNet false and shows a toast. When network is false, isNet
	 * is false too.
	 */
	public void updateUserNewsLists(boolean network, boolean loadMore) {
		if (network) {
			if (CommonUtils.isNetworkAvailable(ctx)) {
				doGetuserNewsLists(true, loadMore);
			} else {
				doGetuserNewsLists(false, loadMore);
				Toast.makeText(ctx, "暂无网络连接", Toast.LENGTH_SHORT).show();
			}
		} else {
			doGetuserNewsLists(false, loadMore);
		}
	}

	/**
	 * On each tab click it resets paging, paints every tab as unchecked, then marks the clicked
	 * tab. It also sets screenId and the visibility and background of the contribute and search
	 * controls before reloading.
	 */
	private void initClassificationDialog(View view) {
		View convertView = view.findViewById((R.id.select_classification_dialog));
		HorizontalScrollView hs = (HorizontalScrollView) convertView
				.findViewById(R.id.hs);
		hs.getParent().requestDisallowInterceptTouchEvent(true);
		oneBtn = (TextView) convertView.findViewById(R.id.one);
		twoBtn = (TextView) convertView.findViewById(R.id.two);
		threeBtn = (TextView) convertView.findViewById(R.id.three);
		fourBtn = (TextView) convertView.findViewById(R.id.four);
		fiveBtn = (TextView) convertView.findViewById(R.id.five);

		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lastRecordId = "0";
				page=1;
				oneBtn.setTextColor(Color.BLACK);
				twoBtn.setTextColor(Color.BLACK);
				threeBtn.setTextColor(Color.BLACK);
				fourBtn.setTextColor(Color.BLACK);
				fiveBtn.setTextColor(Color.BLACK);

				oneBtn.setBackgroundResource(R.drawable.tuku_unchecked);
				twoBtn.setBackgroundResource(R.drawable.tuku_unchecked);
				threeBtn.setBackgroundResource(R.drawable.tuku_unchecked);
				fourBtn.setBackgroundResource(R.drawable.tuku_unchecked);
				fiveBtn.setBackgroundResource(R.drawable.tuku_unchecked);
				// Only tabs three and four set actiontype, and these open sections 2 and 0, the
				// two that use the Friend list. setData for those sections therefore reads the
				// value that the tab set.
				switch (v.getId()) {
				case R.id.one:
					oneBtn.setTextColor(0xFFE83E3B);
					oneBtn.setBackgroundResource(R.drawable.tuku_checked);
					screenId = 3;
					contributes_layout.setVisibility(View.VISIBLE);
					contributes_layout
							.setBackgroundResource(R.drawable.tuku_tougao);
					search.setVisibility(View.VISIBLE);
					break;
				case R.id.two:
					twoBtn.setTextColor(0xFFE83E3B);
					twoBtn.setBackgroundResource(R.drawable.tuku_checked);
					screenId = 1;
					contributes_layout
							.setBackgroundResource(R.drawable.tuku_yuepai);
					contributes_layout.setVisibility(View.VISIBLE);
					search.setVisibility(View.VISIBLE);
					break;
				case R.id.three:
					threeBtn.setTextColor(0xFFE83E3B);
					threeBtn.setBackgroundResource(R.drawable.tuku_checked);
					screenId = 2;
					actiontype = 1;
					contributes_layout.setVisibility(View.GONE);
					search.setVisibility(View.VISIBLE);
					break;
				case R.id.five:
					fiveBtn.setTextColor(0xFFE83E3B);
					fiveBtn.setBackgroundResource(R.drawable.tuku_checked);
					screenId = 4;
					contributes_layout.setVisibility(View.GONE);
					search.setVisibility(View.GONE);
					break;
				case R.id.four:
					fourBtn.setTextColor(0xFFE83E3B);
					fourBtn.setBackgroundResource(R.drawable.tuku_checked);
					contributes_layout
							.setBackgroundResource(R.drawable.tuku_guize);
					screenId = 0;
					actiontype = 2;
					contributes_layout.setVisibility(View.VISIBLE);
					search.setVisibility(View.VISIBLE);
					break;
				}
				oneBtn.requestLayout();
				twoBtn.requestLayout();
				threeBtn.requestLayout();
				fourBtn.requestLayout();
				fiveBtn.requestLayout();

				// Reloads with loadMore false; doGetuserNewsLists also picks which list widget is
				// shown for the new screenId.
				updateUserNewsLists(true, false);
			}
		};

		oneBtn.setOnClickListener(l);
		twoBtn.setOnClickListener(l);
		threeBtn.setOnClickListener(l);
		fourBtn.setOnClickListener(l);
		fiveBtn.setOnClickListener(l);
		// Clicks the tab that matches the starting screenId, so the first view state and request
		// come from the same path as a user click. A value outside 0 to 4 clicks nothing.
		switch (screenId) {
		case 0:
			fourBtn.performClick();
			break;
		case 1:
			twoBtn.performClick();
			break;
		case 2:
			threeBtn.performClick();
			break;
		case 3:
			oneBtn.performClick();
			break;
		case 4:
			fiveBtn.performClick();
			break;
		}

	}

	/**
	 * Restarts paging and requests the first page from the network, without checking connectivity.
	 */
	@Override
	public void onRefresh() {
		lastRecordId = "0";
		page=1;
		doGetuserNewsLists(true, false);
	}

	/**
	 * Derives the cursor from the list in use and asks for the next page. In section 4,
	 * getCameramans pages by the page field and does not send this cursor.
	 */
	@Override
	public void onLoadMore() {
		// lastRecordId is the index of the last loaded record; the publish placeholder is not one.
		// With 20 records loaded, "19" is sent.
		// Sections 0, 2 and 4 use the Friend list, and sections 1 and 3 use the Picture list.
		if (screenId != 1 && screenId != 3) {
			// Example: the placeholder plus 20 friends gives 20 records and the cursor "19". A
			// list holding only the placeholder gives 0 records, which the next check turns into
			// "1".
			int records = picturesOne.size() > 0 && picturesOne.get(0).getType() == 3 ? picturesOne.size() - 1 : picturesOne.size();
			if (records <= 1) {
				lastRecordId = "1";
			} else {
				lastRecordId = (records - 1) + "";
			}
		} else {
			// A single album sends "1".
			if (pictures.size() == 1) {
				lastRecordId = "1";
			} else {
				lastRecordId = (pictures.size() - 1) + "";
			}
		}
		System.out.println("筛选更多lastRecordId="+lastRecordId);
		doGetuserNewsLists(true, true);
		

	}

	/**
	 * Builds and posts the request for screenId; if another request is running, it only resets
	 * ptrlv's loading state. The last argument of doPost2 is 0 when isNet is true and 3 when it is
	 * false. With loadMore true the cursor from onLoadMore is kept; otherwise paging restarts.
	 */
	private void doGetuserNewsLists(boolean isNet, final boolean loadMore) {
		if (networkTask == null) {
			if (!loadMore) {
				lastRecordId = "0";
				page=1;
			}
			switch (screenId) {
			case 0:// 网络图集
				mListView.setVisibility(View.VISIBLE);
				ptrlv.setVisibility(View.GONE);
				networkTask = NetworkTask.create(Constant.Url.BASE_URL
						+ "Index/userNewsLists?interfaceType=app");
				System.out.println("网络图集筛选返回的"+ app.sysConfig.getWlScreening());
				// Filters come from the section's screening settings. lianWu is sent only when
				// fetish screening is on and a selection exists, title only when it is non-empty,
				// and type only when the search mode is non-zero.
				if (app.sysConfig.getWlScreening().isFetishScreening()) {
					if (!TextUtils.isEmpty(app.sysConfig.getWlScreening().getSelectLianwu()))
						networkTask.appendBody("lianWu", app.sysConfig.getWlScreening().getSelectLianwu());
				}
				networkTask.appendBody("userId", "");
				networkTask.appendBody("albumId", "0");
				networkTask.appendBody("lastRecordId", lastRecordId);
				networkTask.appendBody("fromUserId", "3307");

				if (!TextUtils.isEmpty(app.sysConfig.getWlScreening()
						.getTitlt()))
					networkTask.appendBody("title", app.sysConfig.getWlScreening()
									.getTitlt());
				networkTask.appendBody("size", "20");
				// 标签筛选
				if (app.sysConfig.getWlScreening().getSearchMode() != 0)
					networkTask.appendBody("type", app.sysConfig
									.getWlScreening().getSearchMode() + "");
				// Sections 0 and 2 share this endpoint and body. They differ in the screening
				// settings read and in actiontype, which is "2" here and "1" in section 2.
				networkTask.appendBody("actiontype", "2");
				break;
			case 1:// 官方专区
				mListView.setVisibility(View.VISIBLE);
				ptrlv.setVisibility(View.GONE);
				networkTask = NetworkTask.create(Constant.Url.BASE_URL
						+ "Index/userAlbumLists?interfaceType=app");
				System.out.println("官方专区筛选返回的"
						+ app.sysConfig.getGfScreening());
				// Sections 1 and 3 share the album endpoint and send the session key. They differ
				// in the userId value and in the screening settings read.
				networkTask.appendBody("sessionKey", app.info.getSessionKey());
				
				if (app.sysConfig.getGfScreening().isFetishScreening()) {
					if (!TextUtils.isEmpty(app.sysConfig.getGfScreening()
							.getSelectLianwu()))
						networkTask.appendBody("lianWu", app.sysConfig
								.getGfScreening().getSelectLianwu());
				}
				networkTask.appendBody("albumId", "");
				networkTask.appendBody("userId", "1");
				networkTask.appendBody("lastRecordId", lastRecordId);
				if (!TextUtils.isEmpty(app.sysConfig.getGfScreening()
						.getTitlt()))
					networkTask.appendBody("title", app.sysConfig
							.getGfScreening().getTitlt());
				networkTask.appendBody("size", "20");
				if (app.sysConfig.getGfScreening().getSearchMode() != 0)
					networkTask.appendBody("type", app.sysConfig
							.getGfScreening().getSearchMode() + "");
				break;
			case 2:// 靓图
				mListView.setVisibility(View.VISIBLE);
				ptrlv.setVisibility(View.GONE);
				networkTask = NetworkTask.create(Constant.Url.BASE_URL
						+ "Index/userNewsLists?interfaceType=app");
				System.out.println("靓图筛选返回的"
						+ app.sysConfig.getLtScreening());
				if (app.sysConfig.getLtScreening().isFetishScreening()) {
					if (!TextUtils.isEmpty(app.sysConfig.getLtScreening()
							.getSelectLianwu()))
						networkTask.appendBody("lianWu", app.sysConfig
								.getLtScreening().getSelectLianwu());
				}
				networkTask.appendBody("userId", "");
				networkTask.appendBody("albumId", "0");
				networkTask.appendBody("lastRecordId", lastRecordId);

				if (!TextUtils.isEmpty(app.sysConfig.getLtScreening()
						.getTitlt()))
					networkTask.appendBody("title", app.sysConfig
							.getLtScreening().getTitlt());
				networkTask.appendBody("size", "20");
				// 标签筛选
				if (app.sysConfig.getLtScreening().getSearchMode() != 0)
					networkTask.appendBody("type", app.sysConfig
							.getLtScreening().getSearchMode()
							+ "");
				networkTask.appendBody("actiontype", "1");
				break;
			case 3:// 达人专区
				mListView.setVisibility(View.VISIBLE);
				ptrlv.setVisibility(View.GONE);		
				networkTask = NetworkTask.create(Constant.Url.BASE_URL
						+ "Index/userAlbumLists?interfaceType=app");
				networkTask.appendBody("sessionKey", app.info.getSessionKey());
				if (app.sysConfig.getDrScreening().isFetishScreening()) {
					if (!TextUtils.isEmpty(app.sysConfig.getDrScreening().getSelectLianwu()))
						networkTask.appendBody("lianWu", app.sysConfig.getDrScreening().getSelectLianwu());
				}
				networkTask.appendBody("albumId", "");
				networkTask.appendBody("userId", "3");
				networkTask.appendBody("lastRecordId", lastRecordId);
				if (!TextUtils.isEmpty(app.sysConfig.getDrScreening()
						.getTitlt()))
					networkTask.appendBody("title", app.sysConfig.getDrScreening().getTitlt());
				networkTask.appendBody("size", "20");
				if (app.sysConfig.getDrScreening().getSearchMode() != 0)
					networkTask.appendBody("type", app.sysConfig.getDrScreening().getSearchMode() + "");
				break;
			// getCameramans sets networkTask itself and has its own callbacks, so this case
			// returns before doPost2. On a fresh load cmdata is emptied first so that the first
			// page replaces the old rows.
			case 4:// 摄影师列表
				mListView.setVisibility(View.GONE);
				ptrlv.setVisibility(View.VISIBLE);
				if(!loadMore){
				cmdata.clear();
				}
				getCameramans(loadMore);
				return;
			}
			networkTask.doPost2(new NetworkTaskListener() {

				@Override
				public void onTaskReady(NetworkTask networkTask) {

				}

				@Override
				public void onTaskSuccess(NetworkTask networkTask,
						String result) {
					try {
						// Sections 0 and 2 parse into DynamicBean and fill the Friend list.
						// Sections 1 and 3 parse into PictureBean and fill the Picture list.
						if (screenId == 0||screenId==2) {
							System.out.println(screenId
									+ "筛选结果=========" + result);
							// Each pair of adjacent double quotes becomes null, so a field such as
							// "title":"" reaches the parser as "title":null.
							if (!TextUtils.isEmpty(result)) {
								result = result.replaceAll("\"\"", "null");
							}
							System.out.println("set result========" + result);
							// The generic Response must pass ErrorChecker.success before the typed
							// payload is parsed. Any exception thrown in this try ends in the
							// failure toast.
							Response rs1 = Response.parse(result);
							if (ErrorChecker.success(act, rs1, true)) {
								SingleDataResponse<DynamicBean> rs = SingleDataResponse
										.parse(result, DynamicBean.class);
								if (!rs.error) {
									setData(loadMore, rs.data.getUserNewsLists());
								}
							}
						} else {
							System.out.println("达人专区or官方---图库========="
									+ result);
							if (!TextUtils.isEmpty(result)) {
								result = result.replaceAll("\"\"", "null");
							}
							Response rs1 = Response.parse(result);
							if (ErrorChecker.success(act, rs1, true)) {
								SingleDataResponse<PictureBean> rs = SingleDataResponse
										.parse(result, PictureBean.class);
								if (!rs.error)
									setData(rs.data.getUserNewsLists(), loadMore);
							}
						}
					} catch (Exception e) {
						Toast.makeText(ctx, "数据获取失败,请检查网络!", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onTaskError(NetworkTask networkTask, String error) {
					Toast.makeText(ctx, error, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onTaskDone(NetworkTask networkTask) {
					// Clearing the guard first lets the follow-up request below start; otherwise
					// doGetuserNewsLists would only reset ptrlv.
					PictureFragment.this.networkTask = null;
					// Example: if the first request is offline, it completes, firstLoad turns
					// false and one network request follows. Later offline requests get no
					// follow-up.
					if (firstLoad && !isNet) {
						firstLoad = false;
						updateUserNewsLists(true, false);
					}
					// Ends both pull indicators of mListView and stamps it with the current time.
					mListView.stopRefresh();
					mListView.stopLoadMore();
					mListView.setRefreshTime(new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss").format(new Date()));
				}

				@Override
				public void onTaskCanceled(NetworkTask networkTask) {

				}

			}, isNet ? 0 : 3);
		} else {
			ptrlv.setLoading(loadMore, false);
		}
	}

	/**
	 * A fresh load empties the album list and refills it, while load-more appends; a null result
	 * adds nothing and shows a toast. On a fresh load the adapter is set on mListView again,
	 * because that list may still hold newsAdapter from another section.
	 */
	private void setData(List<Picture> data, boolean loadMore) {
		if (!loadMore) {
			pictures.clear();
			if (data != null) {
				pictures.addAll(data);
			} else {
				UIUtils.toast(act, "没有数据", 2000);
			}
		} else {
			if (data != null) {
				pictures.addAll(data);
			} else {
				UIUtils.toast(act, "没有更多数据", 2000);
			}
		}
		if (!loadMore) {
			mAdapter.reSetImageLoadingListener(ctx);
			mListView.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * The boolean comes first because both overloads take a List, and after erasure the same
	 * parameter order would give two methods with one signature. On a fresh load in section 0, a
	 * type 3 placeholder goes to index 0, and onPicItemClick opens it as the publish screen.
	 */
	private void setData(boolean loadMore, List<Friend> friend) {
		if (!loadMore) {
			picturesOne.clear();
			if (friend == null) {
				friend = new ArrayList<Friend>();
			}
			if (screenId == 0) {
				Friend bean = new Friend();
				bean.setType(3);
				friend.add(0, bean);
			}
			if (friend != null) {
				picturesOne.addAll(friend);
			} else {
				UIUtils.toast(act, "没有数据", 2000);
			}
		} else {
			if (friend != null) {
				picturesOne.addAll(friend);
			} else {
				UIUtils.toast(act, "没有更多数据", 2000);
			}
		}
		// actiontype 2 hides names in the adapter; any other value shows them.
		if (actiontype == 2) {
			newsAdapter.setIsShowName(false);
		} else {
			newsAdapter.setIsShowName(true);
		}
		if (!loadMore) {
			newsAdapter.reSetImageLoadingListener(ctx);
			mListView.setAdapter(newsAdapter);
		}
		newsAdapter.notifyDataSetChanged();
	}

	/**
	 * Back opens the menu through MainActivity, search opens the screening screen for screenId,
	 * and the contribute control opens a screen that depends on the section.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.back_layout:
				((MainActivity) act).openMenu(true);
				break;
			case R.id.search:// 筛选
				intent = new Intent(ctx, LibraryScreeningActivity.class);
				intent.putExtra("screening_type", screenId);
				break;
			case R.id.contributes_layout:
				// Section 3 opens the web page with tag 3, section 0 with tag 4, and section 1
				// opens DealCameramanActivity. In other sections intent stays null and nothing
				// starts.
				if (screenId == 3) {// 投稿
					intent = new Intent(ctx, WebViewContentActivity.class);
					intent.putExtra("tag", 3);
					intent.putExtra("title", "投稿");
				} else if (screenId == 0) {// 规则
					intent = new Intent(ctx, WebViewContentActivity.class);
					intent.putExtra("tag", 4);
					intent.putExtra("title", "规则");
				} else if (screenId == 1) {// 约拍
					intent = new Intent(ctx, DealCameramanActivity.class);
				}
			default:
				break;
			}
			if (intent != null)
				startActivity(intent);
		}
	};

	/**
	 * Stamps the current section into the album before passing it to AlbumListActivity.
	 */
	@Override
	public void onItemClick(Picture picture, int postion) {
		picture.setSid(screenId);
		Intent intent = new Intent(ctx, AlbumListActivity.class);
		intent.putExtra("data", picture);
		startActivity(intent);
	}

	/**
	 * The placeholder opens the publish screen. Any other item opens the detail screen with the
	 * adapter's rows minus placeholders, and the position drops by one for each placeholder.
	 */
	@Override
	public void onPicItemClick(Friend bean, int postion) {
		if (bean.getType() == 3) {
			Intent intent = new Intent(ctx, PublishDynamicActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(act, DynamicDetailActivity.class);
			ArrayList<Friend> datas = new ArrayList<Friend>();
			if (newsAdapter.picture != null) {
				// Example: with the placeholder at index 0, a tap reported at position 5 becomes
				// index 4 in datas, which is the same row.
				for (Friend f : newsAdapter.picture) {
					if (f.getType() == 3) {
						postion = postion - 1;
					} else {
						datas.add(f);
					}

				}
			}
			intent.putExtra("data", datas);
			intent.putExtra("index", postion);
			act.startActivity(intent);
		}

	}

	/**
	 * Keeps app.isPicShow in step with the fragment's visibility, but only while it is hosted by
	 * MainActivity.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (act instanceof MainActivity) {
			app.isPicShow = !hidden;
		}
	}

	/**
	 * Fetches one page of photographers with a GET and a bearer token taken from app.info, and
	 * appends them to cmdata.
	 */
	private void getCameramans(final boolean loadMore) {
		networkTask = NetworkTask.create(Constant.Url.BASE_URL_V2
				+ "/new/api/photographers");
		networkTask.appendHeader("Authorization",
				"Bearer " + app.info.getToken());
		// page starts at 1 and is reset on refresh, on a section change and on the screening
		// broadcast. Load-more asks for the page after it, which moves on only once that page
		// arrives.
		final int pageNum = loadMore ? page + 1 : page;
		networkTask.appendBody("page", pageNum + "");
		networkTask.doGet(new NetworkTaskListener() {

			@Override
			public void onTaskSuccess(NetworkTask arg0, String result) {
				try {
					Gson gson = new Gson();
					Cmlist data = gson.fromJson(result,new TypeToken<Cmlist>() {}.getType());
					// A null result from Gson or a missing data array throws here, and the catch
					// shows the toast.
					cmdata.addAll(data.data );
					// Example: page is 1 and load-more asks for 2. Only this line moves page to 2,
					// so a failed parse leaves page at 1 and the next load-more asks for 2 again.
					page = pageNum;
					cmAdapter.notifyDataSetChanged();
				}catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(act, "数据获取失败,请检查网络!",Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onTaskReady(NetworkTask arg0) {

			}

			@Override
			public void onTaskError(NetworkTask arg0, String arg1) {
				ptrlv.setLoading(loadMore, false);
			}

			// Clearing the guard lets doGetuserNewsLists start the next request. Each of the
			// error, done and cancel callbacks also resets ptrlv's loading state.
			@Override
			public void onTaskDone(NetworkTask arg0) {
				networkTask = null;
				ptrlv.setLoading(loadMore, false);
			}

			@Override
			public void onTaskCanceled(NetworkTask arg0) {
				ptrlv.setLoading(loadMore, false);
			}
		});
	}
	/**
	 * Gson fills data from the JSON field of the same name in the photographer response.
	 */
	private class Cmlist{
		public ArrayList<Cameraman> data;
	}
}
