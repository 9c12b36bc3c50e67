/*
 * Shows a swipeable detail screen for a list of posts: each post gets a square image page, and
 * below the pager sit the selected post's text, author, like, favorite, comment and share counts
 * and its flattened comment thread. Posts arrive either as full objects in the intent or as a list
 * of ids whose details are fetched one at a time and cached. selectItem renders whichever post is
 * current into the shared views, and it runs again after every page change, refresh, broadcast or
 * deletion. The like, favorite, report, blacklist, score and delete actions each send one request
 * and then refresh the post, broadcast a change or show a toast.
 */
package com.oblania.anada;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinia.app.BaseActivity;
import com.ixvinia.network.NetworkTask;
import com.ixvinia.network.NetworkTaskListener;
import com.ixvinia.utils.CommonUtils;
import com.ixvinia.utils.UIUtils;
import com.oblania.adapter.DynamicCommentAdapter;
import com.oblania.adapter.DynamicCommentAdapter.OnActionListener;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.Comments;
import com.oblania.bean.Friend;
import com.oblania.bean.UserInfo;
import com.oblania.constant.Constant;
import com.oblania.parser.Response;
import com.oblania.parser.SingleDataResponse;
import com.oblania.utils.ErrorChecker;
import com.oblania.utils.PictureUtils;
import com.oblania.utils.ShareUtils;
import com.oblania.view.TopBar;
import com.oblania.view.TopBarClickListener;
import com.oblania.widget.ActionSheetDialog;
import com.oblania.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.oblania.widget.ActionSheetDialog.SheetItemColor;
import com.oblania.widget.ExpandableHeightListView;
import com.oblania.widget.ShareDialog;
import com.oblania.widget.ShareDialog.OnShareItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.view.plalist.ScaleImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class DynamicDetailActivity extends BaseActivity implements
		OnPageChangeListener, OnActionListener {
	/**
	 * One inflated page per post, in the same order as newIds or datas; the pager adapter hands
	 * out these exact views, so this list must grow and shrink together with the data list.
	 */
	private ArrayList<View> views = new ArrayList<View>();

	private TopBar topBar;
	private ViewPager pager;
	private TextView content, name, likeTimes, comment, favorite, share;
	private LinearLayout dianzan_layout, evaluate_layout, collection_layout,
			share_layout;
	private ExpandableHeightListView commentList;

	/**
	 * Full posts passed in the intent, used when isNewIds is false; setData replaces entries in
	 * place.
	 */
	private ArrayList<Friend> datas;
	/**
	 * Optional list handed on to the photo viewer in id mode instead of one built from the cache.
	 */
	private ArrayList<Friend> gotoPhotoDatas;
	/**
	 * Position of the post being shown; renders, click handlers, deletion and network callbacks
	 * all read it, so it must be set before rendering.
	 */
	private int index;
	private DynamicCommentAdapter dynamicCommentAdapter;

	private LayoutInflater inflater;
	private ScrollView scrollView;

	private ViewPagerAdapter adapter;
	private JobnewApplication app;
	private BroadcastReceiver receiver;
	private BroadcastReceiver updateCommentReceiver;
	private BroadcastReceiver updatePageSelectedReceiver;

	private NetworkTask zanTask;
	private NetworkTask getDynamicDetailTask;
	private NetworkTask collectionTask;
	private NetworkTask reportTask;
	private NetworkTask disLikeTask;
	private NetworkTask sendScoreTask;
	private NetworkTask deleteDynamicTask;
	private NetworkTask getDynamicDetailForByNewIdTask;

	/**
	 * Posts fetched in id mode, keyed by id; an id with no entry makes selectItem fetch it instead
	 * of rendering.
	 */
	private HashMap<String, Friend> dataCache = new HashMap<String, Friend>();
	private ArrayList<String> newIds;
	/**
	 * Post currently rendered, or null while an id-mode fetch is pending; the click handler and
	 * the top bar return early on null.
	 */
	private Friend data;
	/**
	 * Picks id mode (newIds plus dataCache) or list mode (datas) wherever the current post is read
	 * or written.
	 */
	private boolean isNewIds;

	@Override
	protected int initLayout() {
		return R.layout.activity_dynamic_detail_layout;
	}

	@Override
	protected void initViews() {
		app = (JobnewApplication) getApplication();
		inflater = LayoutInflater.from(ctx);
		topBar = (TopBar) findViewById(R.id.detail_topBar);
		pager = (ViewPager) findViewById(R.id.pager);
		// Sizes the pager to a square as wide as the screen, the same box setImageSize fits images
		// into.
		int width = UIUtils.getScreenWidth(act);
		LayoutParams params = new LayoutParams(width, width);
		pager.setLayoutParams(params);
		content = (TextView) findViewById(R.id.content);
		name = (TextView) findViewById(R.id.name);
		evaluate_layout = (LinearLayout) findViewById(R.id.evaluate_layout);
		comment = (TextView) findViewById(R.id.comment);
		dianzan_layout = (LinearLayout) findViewById(R.id.dianzan_layout);
		likeTimes = (TextView) findViewById(R.id.likeTimes);
		collection_layout = (LinearLayout) findViewById(R.id.collection_layout);
		favorite = (TextView) findViewById(R.id.favorite);
		share_layout = (LinearLayout) findViewById(R.id.share_layout);
		share = (TextView) findViewById(R.id.share);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		commentList = (ExpandableHeightListView) findViewById(R.id.comment_list);
		commentList.setExpanded(true);
		dynamicCommentAdapter = new DynamicCommentAdapter(ctx);
		// The adapter reports avatar and row taps back through onAvatarClick and onItemClick.
		dynamicCommentAdapter.setOnActionListener(this);
		commentList.setAdapter(dynamicCommentAdapter);
	}

	@Override
	protected void process() {
		// In id mode newIds must be non-null, and in list mode datas must be, because
		// initCotentViews iterates whichever one is chosen.
		isNewIds = getIntent().getBooleanExtra("isNewIds", false);
		newIds = getIntent().getStringArrayListExtra("newIds");
		datas = (ArrayList<Friend>) getIntent().getSerializableExtra("data");
		index = getIntent().getIntExtra("index", 0);
		gotoPhotoDatas = (ArrayList<Friend>) getIntent().getSerializableExtra(
				"gotoPhotoDatas");
		// Page views are created before the adapter is attached, because getCount reads the size
		// of views.
		initCotentViews();
		adapter = new ViewPagerAdapter();
		pager.setAdapter(adapter);
		pager.setCurrentItem(index);
		// Renders the starting post directly, with isFirst true so the scroll reset is deferred.
		selectItem(index, true);
	}

	private void initCotentViews() {
		if (isNewIds) {
			// Only the count matters here: one blank page per id or post, which selectItem fills
			// later.
			for (String s : newIds) {
				View parent = inflater.inflate(R.layout.pager_item, null, false);
				views.add(parent);
			}
		} else {
			for (Friend friend : datas) {
				View parent = inflater.inflate(R.layout.pager_item, null, false);
				views.add(parent);
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void setEvent() {
		topBar.setTopBarClickListener(new TopBarClickListener() {

			@Override
			public void rightBtnClick() {
				// Nothing is offered while an id-mode post is still loading.
				if (data == null) {
					return;
				}
				// The owner of the post gets a delete sheet; everyone else, including on posts
				// with no user object, gets blacklist and report.
				if (data.getUser() != null
						&& app.info.getUserInfo().getId() == data.getUser()
								.getId()) {
					new ActionSheetDialog(ctx).builder().setCancelable(true)
							.setCanceledOnTouchOutside(true)
							.addSheetItem("删除", SheetItemColor.Red, new OnSheetItemClickListener() {

										@Override
										public void onClick(int which) {
											deleteDynamic(data);
										}
									}).show();
				} else {
					new ActionSheetDialog(ctx).builder().setCancelable(true)
							.setCanceledOnTouchOutside(true)
							.addSheetItem("加入黑名单", SheetItemColor.Blue, new OnSheetItemClickListener() {

										@Override
										public void onClick(int which) {
											addDisLike(data);
										}
									})
							.addSheetItem("举报", SheetItemColor.Blue, new OnSheetItemClickListener() {

										@Override
										public void onClick(int which) {
											report(data);
										}
									}).show();
				}
			}

			@Override
			public void leftBtnClick() {
				finish();
			}
		});
		pager.setOnPageChangeListener(this);
		name.setOnClickListener(clickListener);
		dianzan_layout.setOnClickListener(clickListener);
		evaluate_layout.setOnClickListener(clickListener);
		collection_layout.setOnClickListener(clickListener);
		share_layout.setOnClickListener(clickListener);
		// An updated post sent from elsewhere replaces the current one through setData, which also
		// re-renders it.
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				Friend f = (Friend) intent.getSerializableExtra("data");
				setData(f);
			}
		};
		ctx.registerReceiver(receiver, new IntentFilter("UPDATE_DYNAMIC_DETAIL"));

		// Refetches the current post from the server when this broadcast arrives.
		updateCommentReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				getDynamicDetail();
			}
		};
		ctx.registerReceiver(updateCommentReceiver, new IntentFilter(
				"UPDATE_DYNAMIC"));
		// Follows a photo viewer paging through the same list; a changed position fires
		// onPageSelected and so selectItem.
		updatePageSelectedReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				pager.setCurrentItem(intent.getIntExtra("index", 0));
			}
		};
		ctx.registerReceiver(updatePageSelectedReceiver, new IntentFilter(
				"ON_IMAGE_PAGE_SELECTED"));
	}

	@SuppressWarnings("deprecation")
	private void selectItem(int index, boolean isFirst) {
		this.index = index;
		if (isNewIds) {
			if (!dataCache.containsKey(newIds.get(index))) {
				// Clearing data disables clicks until the fetched post arrives.
				data = null;
				getDynamicDetailForByNewId(newIds.get(index));
				return;
			} else {
				data = dataCache.get(newIds.get(index));
			}
		} else {
			data = datas.get(index);
		}
		if (data != null) {
			if (!TextUtils.isEmpty(data.getContent())) {
				content.setText(data.getContent());
			} else {
				content.setText("");
			}
			// Author label: with no user and no sender it shows the official label, a sender's
			// name comes next, and one specific user name is also shown as the official label.
			if (data.getUser() == null) {
				if (data.getFromUser() == null) {
					name.setText("Anada官方");
				} else {
					if (!TextUtils.isEmpty(data.getFromUser().getName())) {
						name.setText(data.getFromUser().getName());
					} else {
						name.setText("");
					}
				}
			} else {
				if (!TextUtils.isEmpty(data.getUser().getName())) {
					if (data.getUser().getName().equals("图库1")) {
						name.setText("Anada官方");
					} else {
						name.setText(data.getUser().getName());
					}

				} else {
					name.setText("");
				}
			}
			likeTimes.setText("" + data.getLikeTimes());

			// Any nonzero flag counts as liked. Bounds are set by hand because
			// setCompoundDrawables, unlike the intrinsic-bounds variant, draws each drawable at
			// its current bounds.
			if (data.getIsPraise() != 0) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.dianzan_clicked);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				likeTimes.setCompoundDrawables(drawable, null, null, null);
				likeTimes.setTextColor(Color.BLACK);
			} else {
				Drawable drawable = getResources().getDrawable(
						R.drawable.dianzan);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				likeTimes.setCompoundDrawables(drawable, null, null, null);
				likeTimes.setTextColor(0xFF9B9B9B);
			}

			// The counter shows top-level comments only: for 2 comments where the first has 3
			// replies it shows 2, while the list below gets 5 rows.
			if (data.getComments() != null && data.getComments().size() > 0) {
				comment.setText(data.getComments().size() + "");
			} else {
				comment.setText("0");
			}
			favorite.setText("" + data.getFavorite());

			if (data.getIsFavorite() != 0) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.collection_clicked);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				favorite.setCompoundDrawables(drawable, null, null, null);
				favorite.setTextColor(Color.BLACK);
			} else {
				Drawable drawable = getResources().getDrawable(
						R.drawable.collection);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				favorite.setCompoundDrawables(drawable, null, null, null);
				favorite.setTextColor(0xFF9B9B9B);
			}
			share.setText("" + data.getShareTimes());

			if (dynamicCommentAdapter != null) {
				// Flattens the thread so each comment is followed directly by its replies, one
				// level deep; replies of replies are not added.
				dynamicCommentAdapter.data.clear();
				if (data.getComments() != null) {
					ArrayList<Comments> comments = new ArrayList<Comments>();
					for (Comments comment : data.getComments()) {
						comments.add(comment);
						if (comment.getReplys() != null) {
							for (Comments reply : comment.getReplys()) {
								comments.add(reply);
							}
						}
					}
					dynamicCommentAdapter.data.addAll(comments);
				}
				dynamicCommentAdapter.notifyDataSetChanged();
			}

			// The image goes into the page view at the same position; shown pins the post, so the
			// async callback checks the type of the post it was started for even if data changes
			// meanwhile.
			final View parent = views.get(index);
			final Friend shown = data;
			final ImageView mImageView = (ImageView) parent
					.findViewById(R.id.image);
			String image;
			// Type 1 loads objectUrl directly; other types load maskUrl, and type 2 also reveals
			// the video button once the image has loaded.
			if (data.getType() == 1) {
				image = data.getObjectUrl();
			} else {
				image = data.getMaskUrl();
			}
			ImageLoader.getInstance().displayImage(
					PictureUtils.getImgUrl(image, 0,
							JobnewApplication.screenwidth,
							JobnewApplication.screenwidth), mImageView,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							// The view stays hidden until a bitmap arrives, so a failed or
							// cancelled load leaves the page blank.
							view.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							view.setVisibility(View.VISIBLE);
							setImageSize(((ScaleImageView) view), loadedImage);
							if (shown.getType() == 2) {
								parent.findViewById(R.id.video).setVisibility(
										View.VISIBLE);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});
			// Tapping the page opens the photo viewer at the same index; in id mode without
			// gotoPhotoDatas the viewer gets only the posts already cached, in newIds order.
			parent.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(act, PhotoActivity.class);
					if (isNewIds) {
						if (gotoPhotoDatas == null) {
							ArrayList<Friend> temp = new ArrayList<Friend>();
							for (String key : newIds) {
								if (dataCache.get(key) != null) {
									temp.add(dataCache.get(key));
								}
							}
							intent.putExtra("data", temp);
						} else {
							intent.putExtra("data", gotoPhotoDatas);
						}
					} else {
						intent.putExtra("data", datas);
					}
					intent.putExtra("index", index);
					act.startActivity(intent);
				}
			});

			parent.findViewById(R.id.video).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Reads data at tap time, so it plays the post shown at that moment,
							// and starts a player only if some app can handle an mp4 link.
							Uri uri = Uri.parse(data.getObjectUrl());
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(uri, "video/mp4");
							if (intent.resolveActivity(getPackageManager()) != null)
								startActivity(intent);
						}
					});

			// The score button is hidden on the user's own posts.
			if (app.info.getUserInfo().getId() == data.getUserId()) {
				parent.findViewById(R.id.xin).setVisibility(View.GONE);
			} else {
				parent.findViewById(R.id.xin).setVisibility(View.VISIBLE);
			}
			parent.findViewById(R.id.xin).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Each item gives a fixed 1, 5 or 10 points to the author of the post
							// shown when the item is tapped.
							new ActionSheetDialog(ctx)
									.builder()
									.setCancelable(true)
									.setCanceledOnTouchOutside(true)
									.addSheetItem("+1积分", SheetItemColor.Blue,

											new OnSheetItemClickListener() {

												@Override
												public void onClick(int which) {
													sendScore(data, 1);
												}
											})
									.addSheetItem("+5积分", SheetItemColor.Blue,
											new OnSheetItemClickListener() {

												@Override
												public void onClick(int which) {
													sendScore(data, 5);
												}
											})
									.addSheetItem("+10积分",
											SheetItemColor.Blue,
											new OnSheetItemClickListener() {

												@Override
												public void onClick(int which) {
													sendScore(data, 10);
												}
											}).show();
						}
					});
			// On the first render the scroll back to the top waits 50 ms; later renders scroll at
			// once.
			if (isFirst) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						scrollView.smoothScrollTo(0, 0);
					}
				}, 50);
			} else {
				scrollView.smoothScrollTo(0, 0);
			}
		}
	}

	/**
	 * Fits the image inside the square screen-width box by its longer side, keeping its aspect
	 * ratio. On a 1080-wide screen a 1200x800 bitmap has ratio 1.5 and gets 1080x720; a 600x900
	 * bitmap has ratio about 0.667 and gets 720x1080; a square one gets 1080x1080. A null bitmap
	 * hides the view instead.
	 */
	private void setImageSize(ScaleImageView view, Bitmap image) {
		if (image == null) {
			view.setVisibility(View.GONE);
		} else {
			int viewSize = UIUtils.getScreenWidth(act);
			double imageWHScale = (double) image.getWidth()
					/ image.getHeight();
			int imageWidth;
			int imageHeight;
			if (imageWHScale > 1) {
				imageWidth = viewSize;
				imageHeight = (int) (viewSize / imageWHScale);
			} else if (imageWHScale < 1) {
				imageHeight = viewSize;
				imageWidth = (int) (viewSize * imageWHScale);
			} else {
				imageWidth = viewSize;
				imageHeight = viewSize;
			}

			view.setImageWidth(imageWidth);
			view.setImageHeight(imageHeight);
		}
	}

	/**
	 * Serves the fixed views list rather than inflating pages, so a page keeps its listeners
	 * between visits.
	 */
	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views != null ? views.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are their own keys, because instantiateItem returns the view itself.
			return arg0 == arg1;
		}

		/**
		 * Dropping the bitmap when a page leaves the pager frees its image. The image comes back
		 * only when selectItem runs for that page again, so a neighbouring page shows no image
		 * until it is selected.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View parent = (View) object;
			ImageView view = (ImageView) parent.findViewById(R.id.image);
			container.removeView(parent);
			view.setImageBitmap(null);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View parent = views.get(position);
			// The same view object is added again each time its position comes back into range.
			container.addView(parent, 0);
			return parent;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		selectItem(arg0, false);
	}

	/**
	 * Shared handler for the author name and the four action rows; it does nothing while data is
	 * null.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (data == null) {
				return;
			}
			switch (v.getId()) {
			case R.id.name:
				// The user's own posts open their own home page; other posts open the author's
				// page, with the id passed as a string.
				if (data.getUserId() == app.info.getUserInfo().getId()) {
					Intent intent = new Intent(act, MyHomePageActivity.class);
					act.startActivity(intent);
				} else {
					Intent intent = new Intent(act,
							OtherPeopleHomeActivity.class);
					intent.putExtra("userId", data.getUserId() + "");
					act.startActivity(intent);
				}
				break;
			case R.id.dianzan_layout:
				// A like is sent only once; later taps just show a toast.
				if (data.getIsPraise() == 0) {
					addZan(data);
				} else {
					UIUtils.toast(ctx, "已经点赞过!", 3000);
				}
				break;
			case R.id.evaluate_layout:
				System.out.println(data.getIsChat()+"");
				// An isChat value of "-1" blocks commenting; null or any other value opens the
				// comment screen with the post and its index.
				if(data.getIsChat()!=null&&data.getIsChat().equals("-1")){
					Toast.makeText(DynamicDetailActivity.this, "不能评论！", Toast.LENGTH_LONG).show();
					return;
				}
				
				Intent intent = new Intent(act,
						CircleOfFriendsDetailsActivity.class);
				intent.putExtra("index", index);
				intent.putExtra("data", data);
				act.startActivity(intent);
				break;
			case R.id.collection_layout:
				// addCollection decides from the post's current flag whether to favorite or
				// unfavorite.
				addCollection(data);
				break;
			case R.id.share_layout:
				new ShareDialog(ctx,
						new OnShareItemClickListener() {

							@Override
							public void onShareItemClick(int positon) {
								// Empty post text falls back to a fixed share caption, and the
								// image follows the same type rule as the page image.
								String content;
								if (TextUtils.isEmpty(data.getContent())) {
									content = "分享来自Anada";
								} else {
									content = data.getContent();
								}
								String imageUrl;//图片Url
								if (data.getType() == 1) {
									imageUrl = data.getObjectUrl();
								} else {
									imageUrl = data.getMaskUrl();
								}
								String targetUrl = "http://www.share-site.example/";//目的地url
								// Dialog positions 0 to 5 map to six share targets; any other
								// position shares nothing.
								switch (positon) {
								case 0:
									ShareUtils.share(act, SHARE_MEDIA.WEIXIN,
											content, imageUrl, targetUrl,
											uMShareListener);
									break;
								case 1:
									ShareUtils.share(act,
											SHARE_MEDIA.WEIXIN_CIRCLE, content,
											imageUrl, targetUrl,
											uMShareListener);
									break;
								case 2:
									ShareUtils.share(act,
											SHARE_MEDIA.WEIXIN_FAVORITE,
											content, imageUrl, targetUrl,
											uMShareListener);
									break;
								case 3:
									ShareUtils.share(act, SHARE_MEDIA.SINA,
											content, imageUrl, targetUrl,
											uMShareListener);
									break;
								case 4:
									ShareUtils.share(act, SHARE_MEDIA.QQ,
											content, imageUrl, targetUrl,
											uMShareListener);
									break;
								case 5:
									ShareUtils.share(act, SHARE_MEDIA.QZONE,
											content, imageUrl, targetUrl,
											uMShareListener);
									break;
								}
							}
						}).builder().setCanceledOnTouchOutside(true).show();
				break;
			}
		}
	};

	/**
	 * Rereads the current post by id and hands it to setData, which stores and re-renders it. Only
	 * one such request runs at a time: the field stays set until onTaskDone, and calls made in
	 * between, or while data is null, are dropped.
	 */
	private void getDynamicDetail() {
		if (getDynamicDetailTask == null && data != null) {
			getDynamicDetailTask = NetworkTask.create(Constant.Url.BASE_URL
					+ "UserNews/detail?interfaceType=app");
			getDynamicDetailTask.appendBody("sessionKey",
					app.info.getSessionKey());
			getDynamicDetailTask.appendBody("id", data.getId() + "");

			getDynamicDetailTask.doPost2(new NetworkTaskListener() {

						@Override
						public void onTaskSuccess(NetworkTask task, String result) {
							SingleDataResponse<Friend> rs = SingleDataResponse
									.parse(result, Friend.class);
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
	 * Sends a like for the post; the field guard drops repeat taps while a request is pending, and
	 * a successful like refetches the post so the count and icon update.
	 */
	private void addZan(final Friend bean) {
		if (zanTask == null) {
			zanTask = NetworkTask.create(Constant.Url.BASE_URL
					+ "UserNews/like?interfaceType=app");
			zanTask.appendBody("newsId", bean.getId() + "");
			zanTask.appendBody("sessionKey", app.info.getSessionKey());
			zanTask.doPost2(new NetworkTaskListener() {

				@Override
				public void onTaskSuccess(NetworkTask task, String result) {
					// Removes this marker text from the body, if present, so the rest parses as a
					// normal response.
					if (!TextUtils.isEmpty(result)
							&& result.indexOf("Invalid notification") != -1) {
						result = result.replace("Invalid notification", "");
					}
					Response rs1 = Response.parse(result);
					if (ErrorChecker.success(act, rs1, true)) {
						UIUtils.toast(ctx, "点赞成功", 3000);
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
	 * Toggles the favorite state: a zero flag calls the favorite endpoint and anything else calls
	 * unfavorite. The success toast reads the same flag, which stays unchanged until the refetch
	 * below replaces the post.
	 */
	private void addCollection(final Friend bean) {
		if (collectionTask == null) {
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
					Response rs1 = Response.parse(result);
					if (ErrorChecker.success(act, rs1, true)) {
						if (bean.getIsFavorite() == 0) {
							UIUtils.toast(ctx, "收藏成功", 3000);
						} else {
							UIUtils.toast(ctx, "取消收藏成功",
									3000);
						}
						// The refetch replaces the post through setData, so the icon and count
						// follow the server's answer.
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
					collectionTask = null;
				}

				@Override
				public void onTaskCanceled(NetworkTask task) {
				}
			});
		}
	}

	/**
	 * Reports the post; only a toast follows, and the shown post stays as it is.
	 */
	private void report(final Friend bean) {
		if (reportTask == null) {
			reportTask = NetworkTask.create(Constant.Url.BASE_URL
					+ "UserNews/report?interfaceType=app");
			reportTask.appendBody("newsId", bean.getId() + "");
			reportTask.appendBody("sessionKey", app.info.getSessionKey());
			reportTask.doPost2(new NetworkTaskListener() {

				@Override
				public void onTaskSuccess(NetworkTask task, String result) {
					Response rs1 = Response.parse(result);
					if (ErrorChecker.success(act, rs1, true)) {
						UIUtils.toast(ctx, "举报成功", 3000);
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
					reportTask = null;
				}

				@Override
				public void onTaskCanceled(NetworkTask task) {
				}
			});
		}
	}

	/**
	 * Blacklists the post's author rather than the post, then broadcasts so user info is reloaded
	 * elsewhere.
	 */
	private void addDisLike(final Friend bean) {
		if (disLikeTask == null) {
			disLikeTask = NetworkTask.create(Constant.Url.BASE_URL
					+ "User/likeOrDislike?interfaceType=app");
			// The blacklist request sends the author's user id, not the post id.
			disLikeTask.appendBody("action", "blacklist");
			disLikeTask.appendBody("userId", bean.getUserId() + "");
			disLikeTask.appendBody("sessionKey", app.info.getSessionKey());
			disLikeTask.doPost2(new NetworkTaskListener() {

				@Override
				public void onTaskSuccess(NetworkTask task, String result) {
					Response rs1 = Response.parse(result);
					if (ErrorChecker.success(act, rs1, true)) {
						UIUtils.toast(ctx, "加入黑名单成功", 3000);
						ctx.sendBroadcast(new Intent("ACTION_GET_USERINFO"));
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
					disLikeTask = null;
				}

				@Override
				public void onTaskCanceled(NetworkTask task) {
				}
			});
		}
	}

	/**
	 * Sends the chosen score to the post's author; like the other actions, a second request is
	 * ignored while one is pending.
	 */
	private void sendScore(final Friend bean, final int score) {
		if (sendScoreTask == null) {
			sendScoreTask = NetworkTask.create(Constant.Url.BASE_URL
					+ "User/sendScore?interfaceType=app");
			sendScoreTask.appendBody("toUserId", bean.getUserId() + "");
			sendScoreTask.appendBody("score", score + "");
			sendScoreTask.appendBody("sessionKey", app.info.getSessionKey());
			sendScoreTask.doPost2(new NetworkTaskListener() {

				@Override
				public void onTaskSuccess(NetworkTask task, String result) {
					Response rs1 = Response.parse(result);
					if (ErrorChecker.success(act, rs1, true)) {
						UIUtils.toast(ctx, "赠送积分成功", 3000);
						ctx.sendBroadcast(new Intent("ACTION_GET_USERINFO"));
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
					sendScoreTask = null;
				}

				@Override
				public void onTaskCanceled(NetworkTask task) {
				}
			});
		}
	}

	/**
	 * Deletes the post on the server and, on success, removes it from this screen through
	 * onDeleteSuccess.
	 */
	private void deleteDynamic(final Friend bean) {
		if (deleteDynamicTask == null) {
			deleteDynamicTask = NetworkTask.create(Constant.Url.BASE_URL
					+ "UserNews/del?interfaceType=app");
			deleteDynamicTask.appendBody("id", bean.getId() + "");
			deleteDynamicTask.appendBody("sessionKey", app.info.getSessionKey());
			deleteDynamicTask.doPost2(new NetworkTaskListener() {

				@Override
				public void onTaskSuccess(NetworkTask task, String result) {
					Response rs1 = Response.parse(result);
					if (ErrorChecker.success(act, rs1, true)) {
						UIUtils.toast(ctx, "删除动态成功", 3000);
						onDeleteSuccess();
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
					deleteDynamicTask = null;
				}

				@Override
				public void onTaskCanceled(NetworkTask task) {
				}
			});
		}
	}

	/**
	 * Drops the current post from the pager. With one post left the screen simply closes.
	 * Otherwise the entry and its page view are removed, a fresh adapter is attached and the
	 * previous post is shown, or the new first one if the first was deleted. In list mode the list
	 * screen is told which id was removed.
	 */
	private void onDeleteSuccess() {
		// Index and id are read before the lists change, since a removal shifts what index points
		// at.
		final int delIndex = index;
		final int delId = data.getId();
		int i;
		if ((isNewIds ? newIds : datas).size() == 1) {//如果只有当前一个数据
			if (!isNewIds) {
				Intent intent = new Intent("UPDATE_DYNAMIC_LIST");
				intent.putExtra("fromNet", false);
				intent.putExtra("id", delId);
				sendBroadcast(intent);
			}
			finish();
		} else {
			(isNewIds ? newIds : datas).remove(delIndex);
			// keep the pager's page count in step with the data list
			if (delIndex < views.size()) {
				views.remove(delIndex);
			}
			adapter = new ViewPagerAdapter();
			// A new adapter restarts the pager at position 0, so moving to i > 0 fires
			// onPageSelected and renders that post, while i == 0 is no change and must be rendered
			// here. For example, with 4 posts, deleting position 2 leaves 3 and shows position 1;
			// deleting position 0 shows the new position 0.
			pager.setAdapter(adapter);
			if (delIndex == 0) {
				i = 0;
			} else {
				i = delIndex - 1;
			}
			pager.setCurrentItem(i);
			if (i == 0) {
				selectItem(i, false);
			}
			if (!isNewIds) {
				Intent intent = new Intent("UPDATE_DYNAMIC_LIST");
				intent.putExtra("fromNet", false);
				intent.putExtra("id", delId);
				sendBroadcast(intent);
			}
		}
	}

	/**
	 * Replaces the current post, stores it at the current position in the cache or the list, and
	 * re-renders it. In list mode it also broadcasts the new post with its id so the list screen
	 * can update its copy. The post is stored at index whatever its id, so it must belong to the
	 * page being shown.
	 */
	private void setData(Friend data) {
		this.data = data;
		if (isNewIds) {
			dataCache.put(newIds.get(index), data);
		} else {
			datas.set(index, data);
		}
		selectItem(index, false);
		if (!isNewIds) {
			Intent intent = new Intent("UPDATE_DYNAMIC_LIST");
			intent.putExtra("fromNet", false);
			intent.putExtra("id", data.getId());
			intent.putExtra("data", data);
			sendBroadcast(intent);
		}
	}

	@Override
	public void onAvatarClick(Comments comment) {
		if (comment.getUserId() == app.info.getUserInfo().getId()) {
			Intent intent = new Intent(act, MyHomePageActivity.class);
			act.startActivity(intent);
		} else {
			Intent intent = new Intent(act, OtherPeopleHomeActivity.class);
			intent.putExtra("userId", comment.getUserId() + "");
			act.startActivity(intent);
		}
	}

	@Override
	public void onItemClick(Comments comment) {
		comment(comment);
	}

	/**
	 * Opens the comment detail screen with both the current post and the tapped comment.
	 */
	public void comment(Comments comment) {
		Intent intent = new Intent(ctx, CommentActivity.class);//评论信息详情
		intent.putExtra("data", data);
		intent.putExtra("comment", comment);
		startActivity(intent);
	}

	/**
	 * Toasts for share results; the WEIXIN_FAVORITE target gets favorite wording and every other
	 * platform gets sharing wording.
	 */
	private UMShareListener uMShareListener = new UMShareListener() {

		@Override
		public void onResult(SHARE_MEDIA platform) {
			if (platform.name().equals("WEIXIN_FAVORITE")) {//收藏
				UIUtils.toast(act, platform + "收藏成功啦", 0);
			} else {//分享
				UIUtils.toast(act, platform + "分享成功啦", 0);
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			if (platform.name().equals("WEIXIN_FAVORITE")) {
				UIUtils.toast(act, platform + "收藏失败啦", 0);
			} else {
				UIUtils.toast(act, platform + " 分享失败啦", 0);
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {

			if (platform.name().equals("WEIXIN_FAVORITE")) {
				UIUtils.toast(act, platform + "收藏取消啦", 0);
			} else {
				UIUtils.toast(act, platform + " 分享取消了", 0);
			}
		}
	};

	/**
	 * Fetches one post in id mode, caches it under its id and re-renders. A call made while
	 * another fetch is still running is dropped. On success the callback renders the position that
	 * is current at that moment, which need not be the one that asked.
	 */
	private void getDynamicDetailForByNewId(final String newsId) {
		if (getDynamicDetailForByNewIdTask == null) {
			getDynamicDetailForByNewIdTask = NetworkTask.create(Constant.Url.BASE_URL
					+ "UserNews/detail?interfaceType=app");
			getDynamicDetailForByNewIdTask.appendBody("sessionKey",
					app.info.getSessionKey());
			getDynamicDetailForByNewIdTask.appendBody("id", newsId);
			getDynamicDetailForByNewIdTask.doPost2(new NetworkTaskListener() {

						@Override
						public void onTaskSuccess(NetworkTask task, String result) {
							SingleDataResponse<Friend> rs = SingleDataResponse
									.parse(result, Friend.class);
							if (ErrorChecker.success(act, rs)) {
								// The post is cached under the id that was requested, so a late
								// reply for a page the user has left still fills the right entry.
								dataCache.put(newsId, rs.data);
								selectItem(index, false);
							}
						}

						@Override
						public void onTaskReady(NetworkTask task) {

						}

						@Override
						public void onTaskError(NetworkTask task, String error) {
							// A failed fetch shows the error text; data stays null, so clicks stay
							// disabled.
							Toast.makeText(ctx, error, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onTaskDone(NetworkTask task) {
							getDynamicDetailForByNewIdTask = null;
						}

						@Override
						public void onTaskCanceled(NetworkTask task) {
						}
					});
		}
	}

	/**
	 * Unregisters the three receivers registered in setEvent, checking each for null first.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (updateCommentReceiver != null) {
			unregisterReceiver(updateCommentReceiver);
		}
		if (updatePageSelectedReceiver != null) {
			unregisterReceiver(updatePageSelectedReceiver);
		}
	}

	/**
	 * Loads a user's profile by id and writes its name into the author label. It needs a network
	 * connection and starts a new request on each call, with no in-flight guard.
	 */
	private void getUserInfo(String id) {
		if (!CommonUtils.isNetworkAvailable(ctx)) {
			Toast.makeText(ctx, "无网络连接", Toast.LENGTH_SHORT).show();
			return;
		}
		NetworkTask getUserInfoTask = NetworkTask.create(Constant.Url.BASE_URL
				+ "Index/userInfo?interfaceType=app");
		getUserInfoTask.appendBody("id", id);
		getUserInfoTask.appendBody("isDetail", "1");
		getUserInfoTask.appendBody("sessionKey", app.info.getSessionKey());

		getUserInfoTask.doPost2(new NetworkTaskListener() {

			@Override
			public void onTaskSuccess(NetworkTask task, String result) {
				SingleDataResponse<UserInfo> rs = SingleDataResponse.parse(
						result, UserInfo.class);
				if (ErrorChecker.success(act, rs, true)) {
					name.setText(rs.data.getName());
				}
			}

			@Override
			public void onTaskReady(NetworkTask task) {

			}

			@Override
			public void onTaskError(NetworkTask task, String error) {
				Toast.makeText(ctx, error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onTaskDone(NetworkTask task) {
			}

			@Override
			public void onTaskCanceled(NetworkTask task) {
			}
		});
	}
}
