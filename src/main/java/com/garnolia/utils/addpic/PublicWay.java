package com.garnolia.utils.addpic;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局静态数据
 */
public class PublicWay {
	
	/**
	 * 所有的Activity 加入到集合里 方便退出的时候 一一形象的销毁
	 */
	public static List<Activity> activityList = new ArrayList<Activity>();

}
