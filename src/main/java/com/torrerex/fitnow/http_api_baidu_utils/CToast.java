/*
 * Shows a toast built from one of two custom layouts, then cancels it itself after a delay the
 * caller gives in milliseconds, instead of choosing one of Toast's fixed lengths.
 */
package com.torrerex.fitnow.http_api_baidu_utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torrerex.fitnow.R;

/**
 * 自定义样式的Toast，显示duration毫秒；success为true用成功样式，false用失败样式
 */
public class CToast {

	private Toast toast;
	private int duration;

	private CToast(Context context, CharSequence text, int duration, boolean success) {
		View view = LayoutInflater.from(context).inflate(
				success ? R.layout.toast_success : R.layout.toast_fail, null);
		((TextView) view.findViewById(success ? R.id.toast_success_text
				: R.id.toast_fail_text)).setText(text);
		toast = new Toast(context);
		toast.setView(view);
		this.duration = duration;
	}

	public static CToast makeText(Context context, CharSequence text, int duration, boolean success) {
		return new CToast(context, text, duration, success);
	}

	/**
	 * The toast's own length is never set, so it stays at the default, and the delayed cancel can
	 * only cut the display short. For example, duration 500 hides it after half a second. Each
	 * call posts a new cancel, so calling show twice queues two cancels.
	 */
	public void show() {
		toast.show();
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				toast.cancel();
			}
		}, duration);
	}

}
