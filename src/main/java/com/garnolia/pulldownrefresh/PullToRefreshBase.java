package com.garnolia.pulldownrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvevex.joke.R;

/**
 * 下拉刷新：头部在可刷新视图之上，以负的 paddingTop 藏起；下拉时整体 scrollTo(0, -拉动距离) 露出头部。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int NORMAL = 0, READY = 1, REFRESHING = 2;
	private static final int[] HINTS = { R.string.pull_to_refresh_header_hint_normal,
			R.string.pull_to_refresh_header_hint_ready, R.string.pull_to_refresh_header_hint_loading };
	protected T mRefreshableView;
	private final TextView mHint, mTime;
	private final int mHeaderHeight, mSlop;
	private int mState;
	private float mDownX, mDownY;
	private boolean mPulling;
	private OnRefreshListener<T> mListener;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		View header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		mHint = (TextView) header.findViewById(R.id.pull_to_refresh_header_hint_textview);
		mTime = (TextView) header.findViewById(R.id.pull_to_refresh_last_update_time_text);
		header.measure(0, 0);
		mHeaderHeight = header.getMeasuredHeight();
		addView(header);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setPadding(0, -mHeaderHeight, 0, 0);
		setState(NORMAL);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	public void onPullDownRefreshComplete() {
		setState(NORMAL);
		scrollTo(0, 0);
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mTime.setText(label);
	}

	private void setState(int state) {
		mState = state;
		mHint.setText(HINTS[state]);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mPulling = false;
		}
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE ? pull(ev) : mPulling;
	}

	// 头部露出手指下移距离的一半；超过头部高度即“松开刷新”
	private boolean pull(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		if (!mPulling && mState != REFRESHING && dy > mSlop && dy > Math.abs(ev.getX() - mDownX) && isReadyForPullDown())
			mPulling = true;
		if (mPulling) {
			int d = (int) Math.max(dy / 2, 0);
			scrollTo(0, -d);
			setState(d > mHeaderHeight ? READY : NORMAL);
		}
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			pull(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling && mState == READY && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				setState(REFRESHING);
				scrollTo(0, -mHeaderHeight);
				if (mListener != null)
					mListener.onPullDownToRefresh(this);
			} else if (mPulling) {
				onPullDownRefreshComplete();
			}
			mPulling = false;
			break;
		}
		return true;
	}
}
