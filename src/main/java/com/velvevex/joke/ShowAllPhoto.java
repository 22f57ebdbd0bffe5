/*
 * Shows the images of one album in a grid and lets the user pick them into the shared
 * Bimp.tempSelectBitmap list, with at most one image selected at a time. The grid adapter reads
 * the static dataList and that selection list. Each item toggle adds or removes the matching
 * dataList entry from the selection, then refreshes the done and preview buttons through
 * isShowOkBt. A broadcast with action "data.broadcast.action" only redraws the grid, so changes
 * made elsewhere to those shared lists show up here. Preview forwards the launching intent to
 * GalleryActivity, and done goes back to PublishActivity; the selection stays in the shared list
 * in both cases.
 */
package com.velvevex.joke;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velvevex.joke.base.BaseActivity;
import com.garnolia.utils.T;
import com.garnolia.utils.addpic.AlbumGridViewAdapter;
import com.garnolia.utils.addpic.Bimp;
import com.garnolia.utils.addpic.ImageItem;
import com.garnolia.utils.addpic.PublicWay;

import java.util.ArrayList;

/*
 * 类名 ShowAllPhoto
 * 
 * 说明 选择手机中图片放入PublishActivity中的GridView
 */
public class ShowAllPhoto extends BaseActivity implements View.OnClickListener{

	/**
	 * Static and public, and nothing in this class fills it; the adapter is built over this list
	 * and the click handler indexes it by grid position, so its order must match the grid.
	 */
	public static ArrayList<ImageItem> dataList = new ArrayList<ImageItem>();	// 专辑里的图片列表

	private ProgressBar progressBar;
	private Button ok_button;	// 完成
	private Button preview_button;	// 预览
	private Button actionbar_left_btn;	// 标题栏 返回
	/**
	 * Kept from getIntent() so that the preview branch can reuse it, together with all of its
	 * existing extras.
	 */
	private Intent intent;
	private TextView actionbar_title;	// 标题栏 标题
	private Context mContext;
	private GridView showallphoto_myGrid;	// GridView 图片列表
	private AlbumGridViewAdapter gridImageAdapter;	// GridViw 适配器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_show_all_photo);
		PublicWay.activityList.add(this);
		mContext = this;	// 初始化上下文
		findViewById(R.id.actionbar_left_btn).setOnClickListener(this);	// 标题栏左边按钮 监听
		actionbar_title = (TextView) findViewById(R.id.actionbar_title);	// 标题栏标题
		intent = getIntent();	
		String folderName = intent.getStringExtra("folderName");	// 获取专辑名
		// Names longer than eight characters are cut to the first eight plus "...", so
		// "ABCDEFGHIJ" becomes "ABCDEFGH...".
		if (folderName.length() > 8){	// 专辑名大于8的字符，则省略
			folderName = folderName.substring(0, 8) + "...";
		}
		actionbar_title.setText(folderName);	// 设置标题
		preview_button = (Button) findViewById(R.id.preview_button);	// 预览按钮
		ok_button = (Button) findViewById(R.id.ok_button);	// 完成按钮
		preview_button.setOnClickListener(this);	// 设置点击监听
		ok_button.setOnClickListener(this);	// 设置点击监听
		// Order matters here: init creates the adapter that initListener attaches to, and
		// isShowOkBt needs both buttons looked up above.
		init();
		initListener();
		isShowOkBt();
	}

	/*
	 * 初始化
	 */
	private void init() {
		// The receiver field is initialised together with the instance, so it already exists at
		// this point; it stays registered until onDestroy.
		IntentFilter filter = new IntentFilter("data.broadcast.action");
		registerReceiver(broadcastReceiver, filter);	// 注册广播
		progressBar = (ProgressBar)findViewById(R.id.showallphoto_progressbar);	// 进度
		progressBar.setVisibility(View.GONE);	// 设置进度条不可见
		showallphoto_myGrid = (GridView) findViewById(R.id.showallphoto_myGrid);
		gridImageAdapter = new AlbumGridViewAdapter(this, dataList, Bimp.tempSelectBitmap);
		showallphoto_myGrid.setAdapter(gridImageAdapter);
	}

	/*
	 * 监听
	 */
	private void initListener() {
		gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt) {	// 专辑图片列表中的选择
				// Any existing selection blocks a new check, so at most one image is ever
				// selected; the toggle is reverted and its marker hidden before returning, and the
				// list is left unchanged.
				if(Bimp.tempSelectBitmap.size() >=1 && isChecked) {	// 若超出多少张图片，显示提示
					chooseBt.setVisibility(View.GONE);
					toggleButton.setChecked(false);
					T.showShort(mContext, "超出可选图片张数");
					return;
				}
				if (isChecked) {	// 选中
					chooseBt.setVisibility(View.VISIBLE);
					// Stores the ImageItem at this grid position in dataList; unchecking later
					// removes that same object.
					Bimp.tempSelectBitmap.add(dataList.get(position));
				} else {
					chooseBt.setVisibility(View.GONE);
					Bimp.tempSelectBitmap.remove(dataList.get(position));
				}
				isShowOkBt();
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left_btn:	// 标题栏 左边
			finish();
			break;
		case R.id.preview_button:	// 预览

			// With nothing selected, preview does nothing; isShowOkBt also makes this button
			// unclickable in that state.
			if (Bimp.tempSelectBitmap.size() > 0) {
			// Changes the launching intent itself, so its original extras, such as folderName,
			// travel along with id "2".
			intent.putExtra("id", "2");
			intent.setClass(mContext, GalleryActivity.class);	// 跳到放大每张照片的Activity中
			startActivity(intent);
			}
			break;
		case R.id.ok_button:	// 完成
			// The chosen image is handed over only through Bimp.tempSelectBitmap, so no extras are
			// put on this intent.
			Intent intent = new Intent(mContext, PublishActivity.class);	
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清除栈中位于 PublishActivity 之上的页面
			startActivity(intent);
			finish();
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in init.
		unregisterReceiver(broadcastReceiver);
	}

	/*
	 * 广播接收器
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {	
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only redraws the grid; the adapter reads dataList and the selection list again.
			gridImageAdapter.notifyDataSetChanged();
		}
	};

	/*
	 * 是否显示按钮
	 */
	private void isShowOkBt() {	// 显示可预览图片几张，可完成图片几张

		// Both branches write the same label, so one selected image gives "完成(1/1)"; only
		// clickability and text colour differ, white when enabled and #E1E0DE when not.
		if (Bimp.tempSelectBitmap.size() > 0) {
			ok_button.setText("完成" + "(" + Bimp.tempSelectBitmap.size()+ "/1)");
			preview_button.setClickable(true);
			ok_button.setClickable(true);
			ok_button.setTextColor(Color.WHITE);
			preview_button.setTextColor(Color.WHITE);
		} else {
			ok_button.setText("完成" + "(" + Bimp.tempSelectBitmap.size()+ "/1)");
			preview_button.setClickable(false);
			ok_button.setClickable(false);
			ok_button.setTextColor(Color.parseColor("#E1E0DE"));
			preview_button.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}

}
