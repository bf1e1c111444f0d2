/*
 * Holds activities in the order they were added, so that exit can finish them together. The list
 * is an instance field, so each subclass singleton keeps its own separate list.
 */
package com.torrerex.fitnow.http_api_baidu_utils;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

/**
 * 一组Activity的栈，exit()关闭其中全部Activity；各AppManager单例共用
 */
abstract class AppManager {

	private final List<Activity> activities = new ArrayList<Activity>();

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Removes only the first occurrence, so an activity added twice stays listed once.
	 */
	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void exit() {
		// 先清空再finish，finish触发的removeActivity不会改动正在遍历的列表
		Activity[] held = activities.toArray(new Activity[0]);
		activities.clear();
		for (Activity activity : held) {
			activity.finish();
		}
	}

}
