/*
 * Plain data holder for one menu entry's icon, text and background colour.
 */
package com.velvevex.joke.bean;

public class LMenuItem {

	public int mIcon;
	public String mText;
	public int mBGColor;
}
