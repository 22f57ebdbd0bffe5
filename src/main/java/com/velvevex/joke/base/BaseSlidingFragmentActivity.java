/*
 * Makes a SlidingMenu the window's whole content view. The setContentView overloads taking a
 * layout id or a View are redirected into the menu's content, and setBehindContentView fills the
 * menu side. Subclasses must call super.onCreate before any of these setters, because they all use
 * the menu created there.
 */
package com.velvevex.joke.base;

import android.os.Bundle;
import android.view.View;

import com.garnolia.slidingmenu.SlidingMenu;

/**
 * 带侧滑菜单的 FragmentActivity：SlidingMenu 作为整个内容视图，setContentView 的内容放在其上层。
 */
public class BaseSlidingFragmentActivity extends BaseFragmentActivity {
	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		// super.setContentView skips this class's override, which would otherwise pass the menu
		// into itself as content.
		super.setContentView(mSlidingMenu);
	}

	public void setBehindContentView(int layoutRes) {
		mSlidingMenu.setMenu(View.inflate(this, layoutRes, null));
	}

	@Override
	public void setContentView(int layoutRes) {
		setContentView(View.inflate(this, layoutRes, null));
	}

	@Override
	public void setContentView(View view) {
		mSlidingMenu.setContent(view);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}
}
