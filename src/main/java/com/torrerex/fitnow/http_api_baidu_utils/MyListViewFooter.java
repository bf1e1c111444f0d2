/*
 * A LinearLayout used as a list's load-more footer. It inflates listview_footer, keeps references
 * to the inner container, label and progress bar, and switches them between an idle look and a
 * loading look. setState does the same job as the normal/loading pair, except that it hides the
 * progress bar with INVISIBLE, which keeps its space, while normal uses GONE, which frees it.
 * STATE_READY is handled like STATE_NORMAL, and the bottom-margin methods adjust only the inner
 * container.
 */
package com.torrerex.fitnow.http_api_baidu_utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrerex.fitnow.R;

/**
 * 列表底部的加载更多footer
 */
public class MyListViewFooter extends LinearLayout {

	private LinearLayout footer;
	private TextView footerMore;
	private ProgressBar footerProgressBar;

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	public MyListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public MyListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);

	}

	private void initView(Context context) {
		LinearLayout tz_listview_footer = (LinearLayout) LayoutInflater
				.from(context).inflate(R.layout.listview_footer, null);
		this.addView(tz_listview_footer);
		// Inflating with a null root drops the root element's own size attributes from the layout
		// file, so width and height are set here explicitly.
		tz_listview_footer.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		footer = (LinearLayout) tz_listview_footer.findViewById(R.id.lv_footer);
		footerProgressBar = (ProgressBar) tz_listview_footer
				.findViewById(R.id.pb_footer_progressbar);
		footerMore = (TextView) tz_listview_footer
				.findViewById(R.id.tv_footer_more);
	}

	public void setState(int state) {
		if (state == STATE_LOADING) {
			footerMore.setText("加载中...");
			footerProgressBar.setVisibility(View.VISIBLE);
		} else {
			footerMore.setText("查看更多");
			footerProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置footer的bottomMargin
	 */
	public void setBottomMargin(int height) {
		if (height < 0)
			return;
		// The cast requires lv_footer's parent to be a LinearLayout. Because negative heights
		// return early above, this method never sets a negative margin.
		LayoutParams lp = (LayoutParams) footer.getLayoutParams();
		lp.bottomMargin = height;
		footer.setLayoutParams(lp);
	}

	/**
	 * 获取footer的bottomMargin 返回footer的bottomMargin
	 */
	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams) footer.getLayoutParams();
		return lp.bottomMargin;
	}

	/**
	 * normal status
	 */
	public void normal() {
		footerMore.setText("查看更多");
		footerProgressBar.setVisibility(View.GONE);
	}

	public void loading() {
		footerMore.setText("加载中...");
		footerProgressBar.setVisibility(View.VISIBLE);
	}

}
