package com.alnevio.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevio.R;

/**
 * ListView with a pull-to-refresh header (always row 0, not clickable) and a load-more footer
 * (added with the first OnLoadMoreListener). The footer loads when tapped or when the list is
 * scrolled to its end.
 */
public class CustomListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * DONE has the header collapsed. PULL_TO_REFRESH and RELEASE_TO_REFRESH apply while dragging.
	 * REFRESHING holds the header open until onRefreshComplete.
	 */
	private static final int DONE = 0, PULL_TO_REFRESH = 1, RELEASE_TO_REFRESH = 2, REFRESHING = 3;
	/** 手指移动距离与头部拉开高度之比 */
	private static final int RATIO = 2;

	private TextView mHeadText, mFootText;
	private FrameLayout mFootView;
	private int mHeadHeight;
	private int mState = DONE;
	private boolean mLoading;
	private boolean mPulling;
	private int mTouchSlop;
	private float mStartY;
	private boolean mCanRefresh = true, mCanLoadMore = true;
	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;

	public CustomListView(Context context) {
		super(context);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Header height and footer minimum height are 50dp, e.g. 100px at density 2. Pulling past
		// this height arms a refresh.
		mHeadHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 头部: 外层FrameLayout随内容高度变化，内容高度为0时头部不可见
		FrameLayout head = new FrameLayout(context);
		mHeadText = new TextView(context);
		mHeadText.setGravity(Gravity.CENTER);
		mHeadText.setText(R.string.p2refresh_pull_to_refresh);
		head.addView(mHeadText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
		// The header is not selectable and is always row 0, so adapter positions in item clicks
		// are offset by one.
		addHeaderView(head, null, false);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more when scrolling stops with the last row visible. Once a footer exists,
				// that last row is the footer.
				if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
					loadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	private void setHeadHeight(int height) {
		mHeadText.getLayoutParams().height = height;
		mHeadText.requestLayout();
	}

	private void setState(int state) {
		mState = state;
		switch (state) {
		case DONE:
			setHeadHeight(0);
			mHeadText.setText(R.string.p2refresh_pull_to_refresh);
			break;
		case PULL_TO_REFRESH:
			mHeadText.setText(R.string.p2refresh_pull_to_refresh);
			break;
		case RELEASE_TO_REFRESH:
			mHeadText.setText(R.string.p2refresh_release_refresh);
			break;
		case REFRESHING:
			setHeadHeight(mHeadHeight);
			mHeadText.setText(R.string.p2refresh_doing_head_refresh);
			break;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The down point is also recorded here, because a child may consume ACTION_DOWN and
			// onTouchEvent would then never see it.
			mStartY = ev.getY();
			mPulling = false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refresh is disabled, no listener is set, a refresh is running or more is loading,
		// the gesture goes to the plain list.
		if (!mCanRefresh || mRefreshListener == null || mState == REFRESHING || mLoading) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = ev.getY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mPulling) {
				boolean atTop = getFirstVisiblePosition() == 0;
				// Below the top, or moving up, the start point follows the finger, so the pull is
				// measured from where a downward drag at the top begins.
				if (!atTop || ev.getY() < mStartY) {
					mStartY = ev.getY();
				} else if (ev.getY() - mStartY > mTouchSlop) {
					// 开始下拉: 列表本身不再处理这次手势
					mPulling = true;
					mStartY = ev.getY();
					// A copy with ACTION_CANCEL makes the list drop its pressed row and scroll
					// tracking for this gesture.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
			}
			if (mPulling) {
				// The header opens at half the finger travel, e.g. 240px down gives 120px.
				// Reaching mHeadHeight switches to release-to-refresh.
				int pulled = Math.max(0, (int) (ev.getY() - mStartY) / RATIO);
				setHeadHeight(pulled);
				setState(pulled >= mHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		// A cancelled gesture ends a pull the same way a release does.
		case MotionEvent.ACTION_CANCEL:
			if (mPulling) {
				mPulling = false;
				if (mState == RELEASE_TO_REFRESH) {
					setState(REFRESHING);
					mRefreshListener.onRefresh();
				} else {
					setState(DONE);
				}
				// The release is consumed so no row receives a click.
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void loadMore() {
		// Ignored when there is no listener, loading is disabled, a load is already running or a
		// refresh is running. mLoading stays set until onLoadMoreComplete.
		if (mLoadMoreListener != null && mCanLoadMore && !mLoading && mState != REFRESHING) {
			mLoading = true;
			mFootText.setText(R.string.p2refresh_doing_end_refresh);
			mLoadMoreListener.onLoadMore();
		}
	}

	private void updateFoot() {
		if (mFootText != null) {
			// A footer that does not exist yet is skipped, and setOnLoadListener calls this again
			// once it is built.
			mFootText.setText(mLoading ? R.string.p2refresh_doing_end_refresh : R.string.p2refresh_end_click_load_more);
			mFootText.setVisibility(mCanLoadMore ? View.VISIBLE : View.GONE);
		}
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
		// The footer is built only once. Later calls just replace the listener.
		if (mFootView == null) {
			Context context = getContext();
			mFootView = new FrameLayout(context);
			mFootText = new TextView(context);
			mFootText.setGravity(Gravity.CENTER);
			mFootText.setMinHeight(mHeadHeight);
			mFootText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					loadMore();
				}
			});
			mFootView.addView(mFootText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));
			// The footer is not selectable as a list item, so only a tap on its text triggers
			// loadMore.
			addFooterView(mFootView, null, false);
			updateFoot();
		}
	}

	/** 下拉刷新结束: 收起头部 */
	public void onRefreshComplete() {
		// Collapses the header to height 0 and restores the pull prompt, which also re-enables
		// pull gestures.
		setState(DONE);
	}

	/** 加载更多结束: 底部恢复为可点击 */
	public void onLoadMoreComplete() {
		mLoading = false;
		updateFoot();
	}

	public void setCanRefresh(boolean canRefresh) {
		mCanRefresh = canRefresh;
	}

	public boolean isCanRefresh() {
		return mCanRefresh;
	}

	/** false时隐藏底部(没有更多数据) */
	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
		updateFoot();
	}

	public boolean isCanLoadMore() {
		return mCanLoadMore;
	}
}
