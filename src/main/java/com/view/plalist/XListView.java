/*
 * Adds pull-to-refresh and pull-to-load-more to a ListView. A header inserted as the first row
 * starts at zero height and grows while the user drags down at the top. Releasing past 60 dp marks
 * a refresh, pins the header at that height and calls onRefresh; the header stays open until
 * stopRefresh collapses it. A footer added once in setAdapter starts a load through a click or an
 * upward pull of more than 50 px at the bottom, and calls onLoadMore; loading lasts until
 * stopLoadMore. Both states guard against starting twice.
 */
package com.view.plalist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblania.anada.R;

/**
 * 支持下拉刷新和上拉加载更多的列表
 */
public class XListView extends ListView {
	/**
	 * A 180 px drag opens the header 100 px.
	 */
	private final static float OFFSET_RADIO = 1.8f; // 拉动距离与头部展开高度之比
	private final static int PULL_LOAD_MORE_DELTA = 50; // 上拉超过该距离松开即加载更多

	/**
	 * -1 means no previous touch position is known.
	 */
	private float mLastY = -1;
	private float mPullUpDistance;
	private IXListViewListener mListViewListener;

	private View mHeaderContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View headerView = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = headerView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) headerView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		setHeaderHeight(0);
		// Not selectable; as the first row it makes a getFirstVisiblePosition() of 0 mean the
		// header is on screen.
		addHeaderView(headerView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 尾部只添加一次，且放在最后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// Added before the adapter is set, and only once even if setAdapter is called again.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Also clears any load in progress and resets the footer text.
		mPullLoading = false;
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		mFooterProgress.setVisibility(View.GONE);
	}

	/** 停止刷新，收起头部 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	/** 停止加载更多 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
			mFooterProgress.setVisibility(View.GONE);
		}
	}

	/** 设置上次刷新时间 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Negative heights clamp to 0, so pushing up past closed leaves the header shut.
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
		if (mPullRefreshing) {
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.INVISIBLE);
			// The hint switches to ready once the header is taller than the refresh height.
			mHeaderHint.setText(height > headerRefreshHeight() ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
	}

	private int headerRefreshHeight() {
		// 60 dp: 180 px at density 3.
		return (int) (60 * getResources().getDisplayMetrics().density);
	}

	private void startLoadMore() {
		// Ignored while a load is running or loading is disabled.
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterHint.setText(R.string.xlistview_header_hint_loading);
			mFooterProgress.setVisibility(View.VISIBLE);
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers gestures whose ACTION_DOWN this method never saw.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUpDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Grows or shrinks the header only while it is open or the drag is downward, so an
			// upward drag at the top with the header closed scrolls the list normally.
			if (getFirstVisiblePosition() == 0 && mEnablePullRefresh && !mPullRefreshing
					&& (mHeaderContent.getLayoutParams().height > 0 || deltaY > 0)) {
				// 第一项显示时下拉展开头部
				setHeaderHeight(mHeaderContent.getLayoutParams().height + (int) (deltaY / OFFSET_RADIO));
				// Keeps the list pinned at the top, and returning true stops ListView from also
				// scrolling by the same drag.
				setSelection(0);
				return true;
			} else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				mPullUpDistance -= deltaY;
				mFooterHint.setText(mPullLoading ? R.string.xlistview_header_hint_loading
						: mPullUpDistance > PULL_LOAD_MORE_DELTA ? R.string.xlistview_footer_hint_ready
								: R.string.xlistview_footer_hint_normal);
			}
			break;
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && !mPullRefreshing && mHeaderContent.getLayoutParams().height > 0) {
				// A header released taller than 60 dp refreshes; a shorter one snaps shut with no
				// animation.
				if (mEnablePullRefresh && mHeaderContent.getLayoutParams().height > headerRefreshHeight()) {
					mPullRefreshing = true;
					setHeaderHeight(headerRefreshHeight());
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			} else if (mPullUpDistance > PULL_LOAD_MORE_DELTA && getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
			mPullUpDistance = 0;
			break;
		}
		// Every event except the header drag still reaches ListView for scrolling and clicks.
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
