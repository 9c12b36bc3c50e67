/*
 * Combines a pull-down refresh header and a load-more footer on one ListView. dispatchTouchEvent
 * tracks the finger and moves the state through PULL and RELEASE; on lift it enters REFRESHING and
 * calls onRefresh. The scroll callbacks call loadMoreIfAtEnd, which starts loading when an upward
 * scroll reaches the last row. setState and showHeader own the header text, spinner and padding,
 * while setLoading starts or ends either operation from outside.
 */
package com.oblania.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblania.anada.R;

/**
 * 下拉刷新, 滑到底部加载更多的 ListView. 下拉到露出整个头部再松手时进入刷新并回调 onRefresh; 用户向上滑到最后一条时
 * 进入加载并回调 onLoadMore. 两者都由 setLoading(loadMore, false) 结束, 结束前不会再次回调.
 */
public class PullToRefreshAndLoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;
	/** 手指移动距离与头部露出高度之比 */
	private static final int RATIO = 2;

	private final View header;
	private final TextView headerTips;
	private final ProgressBar headerProgress;
	/**
	 * The header is hidden by pushing its top padding up by its full height, so the original
	 * padding and measured height are captured before any change.
	 */
	private final int headerPaddingTop;
	private final int headerHeight;
	private final View footer;
	private final TextView footerTips;
	private final ProgressBar footerProgress;

	private int state;
	private boolean tracking;
	private float startY;
	private float downY;
	private boolean upward;
	private int scrollState = SCROLL_STATE_IDLE;
	private boolean loadingMore;
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadListener;

	public PullToRefreshAndLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.view_pull_to_refresh, this, false);
		headerTips = (TextView) header.findViewById(R.id.head_tipsTextView);
		headerProgress = (ProgressBar) header.findViewById(R.id.head_progressBar);
		headerPaddingTop = header.getPaddingTop();
		// Measured unconstrained because the header is not laid out yet; this gives its natural
		// height for showHeader.
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		addHeaderView(header, null, false);
		setState(DONE);

		footer = inflater.inflate(R.layout.view_pull_to_refresh, this, false);
		footerTips = (TextView) footer.findViewById(R.id.head_tipsTextView);
		footerProgress = (ProgressBar) footer.findViewById(R.id.head_progressBar);
		// Puts the footer text and spinner into the idle state. The footer itself is attached only
		// once a load listener is set.
		setLoading(true, false);
		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		// The footer is added only while no load listener is stored, so setting a second listener
		// does not add it again.
		if (loadListener == null) {
			addFooterView(footer, null, false);
		}
		loadListener = listener;
	}

	/**
	 * 显示 emptyView (放在本列表所在的父布局里) 代替空列表.
	 */
	public void initEmptyView(View emptyView) {
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null) {
			parent.addView(emptyView, getLayoutParams());
		}
		setEmptyView(emptyView);
	}

	/**
	 * loadMore 为 true 时设置底部加载状态, 否则设置顶部刷新状态; loading 为 false 即结束.
	 */
	public void setLoading(boolean loadMore, boolean loading) {
		if (loadMore) {
			loadingMore = loading;
			footerProgress.setVisibility(loading ? VISIBLE : GONE);
			footerTips.setText(loading ? "正在加载..." : "上拉加载更多");
		} else {
			setState(loading ? REFRESHING : DONE);
		}
	}

	private void setState(int state) {
		this.state = state;
		headerProgress.setVisibility(state == REFRESHING ? VISIBLE : GONE);
		if (state == RELEASE) {
			headerTips.setText("松开刷新");
		} else if (state == REFRESHING) {
			headerTips.setText("正在刷新...");
			showHeader(headerHeight);
		} else {
			headerTips.setText("下拉刷新");
			if (state == DONE) {
				showHeader(0);
			}
		}
	}

	private void showHeader(int visibleHeight) {
		// For example, top padding 10 and height 60 give -50 (hidden) for 0 visible, -20 for 30
		// visible, and 10 when fully shown.
		header.setPadding(header.getPaddingLeft(), headerPaddingTop - headerHeight + visibleHeight,
				header.getPaddingRight(), header.getPaddingBottom());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			upward = false;
			tracking = false;
			break;
		case MotionEvent.ACTION_MOVE:
			upward = ev.getY() < downY;
			// Pulling only starts when a refresh listener is set and never during a refresh, so
			// RELEASE is only reachable when refreshListener is set.
			if (refreshListener != null && state != REFRESHING) {
				// startY is taken when the first row becomes visible, so distance scrolled before
				// reaching the top does not count toward the pull.
				if (!tracking && getFirstVisiblePosition() == 0) {
					tracking = true;
					startY = ev.getY();
				}
				if (tracking) {
					// Finger travel is halved: 120px of movement shows 60px of header, and with a
					// 60px header that reaches RELEASE.
					int visible = (int) (ev.getY() - startY) / RATIO;
					if (visible > 0) {
						setState(visible >= headerHeight ? RELEASE : PULL);
						showHeader(visible);
					} else if (state != DONE) {
						setState(DONE);
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			if (state == RELEASE) {
				// Releasing past the full header keeps it shown and starts the refresh; releasing
				// short of it hides the header again.
				setState(REFRESHING);
				refreshListener.onRefresh();
			} else if (state == PULL) {
				setState(DONE);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		loadMoreIfAtEnd();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		loadMoreIfAtEnd();
	}

	private void loadMoreIfAtEnd() {
		// Loading starts only when all of these hold: nothing is refreshing or loading, the finger
		// last moved upward, the list is scrolling, the last row is on screen, and there is at
		// least one row besides header and footer.
		if (loadListener != null && !loadingMore && state == DONE && upward && scrollState != SCROLL_STATE_IDLE
				&& getLastVisiblePosition() == getCount() - 1
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			setLoading(true, true);
			loadListener.onLoadMore();
		}
	}
}
