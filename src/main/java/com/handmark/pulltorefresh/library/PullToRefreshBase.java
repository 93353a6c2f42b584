package com.handmark.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.zenradex.smarthome.R;

/**
 * Wraps a scrollable view (the "refreshable view") under a header that the user pulls down from
 * the top. Pulling the header fully into view and letting go starts a refresh: the header stays
 * shown with a spinner and the OnRefreshListener is called. onRefreshComplete hides the header
 * again.
 * <p>
 * The header sits above the visible area, kept there by a negative top padding; pulling scrolls
 * the whole layout down to reveal it. Subclasses create the refreshable view and tell when it is
 * scrolled to its top, which is the only time a pull can start.
 *
 * @param <T> type of the refreshable view
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** The header moves half as far as the finger. */
	static final float FRICTION = 2.0f;

	static final int SMOOTH_SCROLL_DURATION_MS = 200;

	enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	private T mRefreshableView;
	private FrameLayout mRefreshableViewWrapper;
	private TextView mHeaderText;
	private ProgressBar mHeaderProgress;
	private int mHeaderHeight;

	private State mState = State.RESET;
	private OnRefreshListener<T> mOnRefreshListener;

	private int mTouchSlop;
	private float mInitialMotionY;
	private float mLastMotionX;
	private float mLastMotionY;
	private boolean mIsBeingDragged = false;
	private ValueAnimator mScrollAnimator;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());

		LinearLayout header = new LinearLayout(context);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setVisibility(View.GONE);
		header.addView(mHeaderProgress);
		mHeaderText = new TextView(context);
		mHeaderText.setPadding(mHeaderHeight / 6, 0, 0, 0);
		mHeaderText.setText(R.string.pull_to_refresh_pull_label);
		header.addView(mHeaderText);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));

		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		addView(mRefreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

		// The header is laid out just above the top edge; the wrapper then fills the visible area.
		setPadding(0, -mHeaderHeight, 0, 0);
	}

	/**
	 * Creates the view that is pulled, e.g. a ListView. Called once, from the constructor.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * Whether the refreshable view is scrolled to its top, so a downward drag should pull the
	 * header instead of scrolling the content.
	 */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	/**
	 * The frame holding the refreshable view; subclasses may add views over it, such as an empty
	 * view.
	 */
	protected FrameLayout getRefreshableViewWrapper() {
		return mRefreshableViewWrapper;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final boolean isRefreshing() {
		return mState == State.REFRESHING;
	}

	/**
	 * Ends a refresh and hides the header. Safe to call when no refresh is running.
	 */
	public final void onRefreshComplete() {
		if (mState != State.RESET) {
			setState(State.RESET);
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		final int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
			case MotionEvent.ACTION_MOVE:
				if (mState != State.REFRESHING && isReadyForPull()) {
					final float y = event.getY();
					final float dy = y - mLastMotionY;
					final float dx = Math.abs(event.getX() - mLastMotionX);
					// Only a clear downward move counts; sideways or upward moves stay with the
					// content.
					if (dy > mTouchSlop && dy > dx) {
						mLastMotionY = y;
						mIsBeingDragged = true;
					}
				}
				break;
			case MotionEvent.ACTION_DOWN:
				if (isReadyForPull()) {
					mLastMotionY = mInitialMotionY = event.getY();
					mLastMotionX = event.getX();
					mIsBeingDragged = false;
				}
				break;
		}
		return mIsBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (mState != State.REFRESHING && isReadyForPull()) {
					mLastMotionY = mInitialMotionY = event.getY();
					mLastMotionX = event.getX();
					return true;
				}
				return false;
			case MotionEvent.ACTION_MOVE:
				// A touch that started on no consuming child arrives here without passing the
				// intercept check, so the drag can also start here.
				if (!mIsBeingDragged && mState != State.REFRESHING && isReadyForPull()
						&& event.getY() - mInitialMotionY > mTouchSlop
						&& event.getY() - mInitialMotionY > Math.abs(event.getX() - mLastMotionX)) {
					mIsBeingDragged = true;
				}
				if (mIsBeingDragged) {
					mLastMotionY = event.getY();
					pullEvent();
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					if (mState == State.RELEASE_TO_REFRESH && mOnRefreshListener != null) {
						setState(State.REFRESHING);
					} else {
						setState(State.RESET);
					}
					return true;
				}
				break;
		}
		return false;
	}

	/**
	 * Follows the finger: scrolls by half the drag distance and flips the header text once the
	 * whole header is in view.
	 */
	private void pullEvent() {
		int newScroll = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
		stopScrollAnimation();
		scrollTo(0, newScroll);
		if (newScroll != 0) {
			State next = -newScroll >= mHeaderHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
			if (next != mState) {
				setState(next);
			}
		}
	}

	private void setState(State state) {
		mState = state;
		switch (state) {
			case RESET:
				mHeaderProgress.setVisibility(View.GONE);
				mHeaderText.setText(R.string.pull_to_refresh_pull_label);
				smoothScrollTo(0);
				break;
			case PULL_TO_REFRESH:
				mHeaderText.setText(R.string.pull_to_refresh_pull_label);
				break;
			case RELEASE_TO_REFRESH:
				mHeaderText.setText(R.string.pull_to_refresh_release_label);
				break;
			case REFRESHING:
				mHeaderProgress.setVisibility(View.VISIBLE);
				mHeaderText.setText(R.string.pull_to_refresh_refreshing_label);
				smoothScrollTo(-mHeaderHeight);
				mOnRefreshListener.onRefresh(this);
				break;
		}
	}

	private void smoothScrollTo(int y) {
		stopScrollAnimation();
		if (getScrollY() == y) {
			return;
		}
		mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
		mScrollAnimator.setDuration(SMOOTH_SCROLL_DURATION_MS);
		mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		mScrollAnimator.start();
	}

	private void stopScrollAnimation() {
		if (mScrollAnimator != null) {
			mScrollAnimator.cancel();
			mScrollAnimator = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopScrollAnimation();
		super.onDetachedFromWindow();
	}

	/**
	 * Told when the user has pulled far enough and let go.
	 *
	 * @param <V> type of the refreshable view
	 */
	public interface OnRefreshListener<V extends View> {

		void onRefresh(PullToRefreshBase<V> refreshView);
	}
}
