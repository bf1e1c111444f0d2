/*
 * Adds pull-to-refresh and load-more to a ListView. Touch moves stretch a header above the first
 * row, or the footer's bottom margin below the last row, and releasing past a threshold calls the
 * listener's onRefresh or onLoadMore; a footer click also starts load-more. The refreshing and
 * loading flags block a second request until stopAll clears them, so callers must call stopAll
 * once their data arrives or the list stays stuck.
 */
package com.torrerex.fitnow.http_api_baidu_utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrerex.fitnow.R;

/**
 * 顶部下拉刷新、底部上拉或点击footer加载更多的ListView
 */
public class MyListView extends ListView {

	private final static float OFFSET_RADIO = 2f; // 手指移动距离的一半用于拉出header/footer
	private final static int PULL_LOAD_MORE_DELTA = 50; // 上拉超过50px松开即加载更多

	private MyListViewListener myListViewListener;
	private View header;
	private ImageView headerArrow;
	private ProgressBar headerProgressBar;
	private TextView headerHint, headerTime;
	/**
	 * headerHeight is the header's full measured height; headerVisible is how much of it shows
	 * now, 0 when hidden.
	 */
	private int headerHeight, headerVisible;
	private MyListViewFooter footer;
	private boolean pullUpLoadEnable, refreshing, loading;
	/**
	 * -1 means no gesture baseline yet; the next event sets one.
	 */
	private float lastY = -1;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = LayoutInflater.from(context).inflate(R.layout.listview_header, null);
		headerArrow = (ImageView) header.findViewById(R.id.iv_listview_header_arrow);
		headerProgressBar = (ProgressBar) header.findViewById(R.id.pb_listview_header_progressbar);
		headerHint = (TextView) header.findViewById(R.id.tv_listview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.tv_listview_header_time);
		// Measuring with unspecified specs before layout gives the header's natural height, which
		// the negative top padding needs in order to hide it fully.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		setHeaderVisible(0);
		addHeaderView(header, null, false);

		footer = new MyListViewFooter(context);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		// Load-more starts off, so the footer stays hidden until the caller enables it.
		setPullUpLoadEnable(false);
	}

	public void setMyListViewListener(MyListViewListener myListViewListener) {
		this.myListViewListener = myListViewListener;
	}

	/**
	 * 开关加载更多，关闭时隐藏footer
	 */
	public void setPullUpLoadEnable(boolean enable) {
		pullUpLoadEnable = enable;
		footer.getChildAt(0).setVisibility(enable ? VISIBLE : GONE);
	}

	/**
	 * 结束刷新和加载更多
	 */
	public void stopAll() {
		if (refreshing) {
			refreshing = false;
			headerTime.setText("最近更新：" + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
			setHeaderVisible(0);
		}
		loading = false;
		footer.normal();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Sets a baseline if none exists, so a move that arrives without a down gives a delta of 0
		// instead of a jump from -1.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header moves only while the first row is showing and either part of the header
			// is already out or the finger moves down. For example, moving up 40px while 60px
			// shows leaves 60 - 20 = 40.
			if (!refreshing && getFirstVisiblePosition() == 0 && (headerVisible > 0 || deltaY > 0)) {
				setHeaderVisible(headerVisible + (int) (deltaY / OFFSET_RADIO));
				setSelection(0);
			} else if (pullUpLoadEnable && !loading && getLastVisiblePosition() == getCount() - 1
					&& (footer.getBottomMargin() > 0 || deltaY < 0)) {
				// An upward move gives a negative deltaY, so subtracting grows the margin. For
				// example, deltaY -120 adds 60.
				footer.setBottomMargin(footer.getBottomMargin() - (int) (deltaY / OFFSET_RADIO));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (!refreshing) {
				// A refresh starts only if the header was pulled past its full height; otherwise
				// it springs back to hidden. With an 80px header, a 600px drag gives 300 visible,
				// so it snaps to 80 and onRefresh fires.
				refreshing = headerVisible > headerHeight;
				setHeaderVisible(refreshing ? headerHeight : 0);
				if (refreshing && myListViewListener != null) {
					myListViewListener.onRefresh();
				}
			}
			// A pull past 50px starts load-more; the margin goes back to 0 in every case.
			if (footer.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			}
			footer.setBottomMargin(0);
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 露出header的高度，用负的paddingTop把其余部分藏到列表上方
	 */
	private void setHeaderVisible(int height) {
		// Negative heights clamp to 0, so the padding never goes below -headerHeight.
		headerVisible = Math.max(height, 0);
		header.setPadding(0, headerVisible - headerHeight, 0, 0);
		headerArrow.setVisibility(refreshing ? GONE : VISIBLE);
		headerProgressBar.setVisibility(refreshing ? VISIBLE : GONE);
		headerArrow.setRotation(headerVisible > headerHeight ? 180 : 0);
		if (refreshing) {
			headerHint.setText("正在刷新...");
		} else {
			headerHint.setText(headerVisible > headerHeight ? "松开刷新" : "下拉刷新");
		}
	}

	/**
	 * The guard drops clicks and pulls while a load is running or load-more is off.
	 */
	private void startLoadMore() {
		if (pullUpLoadEnable && !loading) {
			loading = true;
			footer.loading();
			if (myListViewListener != null) {
				myListViewListener.onLoadMore();
			}
		}
	}

	public interface MyListViewListener {
		void onRefresh();

		void onLoadMore();
	}

}
