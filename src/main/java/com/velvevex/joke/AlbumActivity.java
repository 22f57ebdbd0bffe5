/*
 * Lets the user pick at most one image from all images in the device's buckets. init joins the
 * buckets from AlbumHelper into one flat list, and that list feeds the grid adapter. The selection
 * itself lives in the static Bimp.tempSelectBitmap list, which the adapter also receives. Each
 * toggle in the grid goes through the listener set in initListener, which keeps that list from
 * growing past one item and then refreshes the done and preview buttons through isShowOkBt. A
 * receiver registered in onCreate and removed in onDestroy redraws the grid when the matching
 * broadcast arrives.
 */
package com.velvevex.joke;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velvevex.joke.base.BaseActivity;
import com.garnolia.utils.L;
import com.garnolia.utils.T;
import com.garnolia.utils.addpic.AlbumGridViewAdapter;
import com.garnolia.utils.addpic.AlbumHelper;
import com.garnolia.utils.addpic.Bimp;
import com.garnolia.utils.addpic.ImageBucket;
import com.garnolia.utils.addpic.ImageItem;
import com.garnolia.utils.addpic.PublicWay;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseActivity implements View.OnClickListener {
	// 显示手机里的所有图片的列表控件
	private GridView myGrid;
	// 当手机里没有图片时，提示用户没有图片的控件
	private TextView myText;
	// 图片分类
	public static List<ImageBucket> contentList;
	// 辅助类
	private AlbumHelper helper;
	// 完成按钮
	private Button ok_button;
	// 返回按钮
	private ImageButton actionbar_left_btn;
	// 预览按钮
	private Button preview_button,actionbar_right_btn;
	// 用来装择图片信息的Item的集合
	private ArrayList<ImageItem> dataList;
	// 载入相片以及缓存图片的工具
	private AlbumGridViewAdapter gridImageAdapter;
	private Activity context;

	/**
	 * Listens for the "data.broadcast.action" action. Any such broadcast only redraws the grid, so
	 * the check marks follow the shared selection.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		// 当他接收到广播的时候，就会触发onReceive()方法
		@Override
		public void onReceive(Context context, Intent intent) {
			L.i("---广播接收");
			gridImageAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_album);
        PublicWay.activityList.add(this);
		//设置全局变量
        context=this;
        //实例化一个IntentFilter对象
        IntentFilter filter = new IntentFilter("data.broadcast.action");
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(broadcastReceiver, filter);
        //init
        init();
        //set listener 
        initListener();
		// 这个函数主要用来控制预览和完成按钮的状态
		isShowOkBt();
	}
	

	
	
	@Override
	protected void onRestart() {
        // Refreshes the button state on return, since the shared selection may have changed while
        // another activity was in front.
        isShowOkBt();
		super.onRestart();
	}


	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}
	
	/** 初始化 */
	private void init() {
		
		// Returning true consumes every touch on the bottom bar, so taps on its empty space are
		// not handed back to its parent views.
		findViewById(R.id.bottom_view).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
 
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());

		// Each bucket's imageList is appended in bucket order, so grid position i maps to dataList
		// index i, which the click listener relies on.
		contentList = helper.getImagesBucketList(false);
		dataList = new ArrayList<ImageItem>();
		for (int i = 0; i < contentList.size(); i++) {
			dataList.addAll(contentList.get(i).imageList);
		}

		
		actionbar_left_btn = (ImageButton) findViewById(R.id.actionbar_left_btn);
		actionbar_right_btn = (Button) findViewById(R.id.actionbar_right_btn);
		actionbar_left_btn.setOnClickListener(this);
		actionbar_right_btn.setOnClickListener(this);

		preview_button = (Button) findViewById(R.id.preview_button);
		ok_button = (Button) findViewById(R.id.ok_button);
		//完成按钮
		ok_button.setText("完成(" + Bimp.tempSelectBitmap.size() + "/1)");
		preview_button.setOnClickListener(this);
		ok_button.setOnClickListener(this);
		myGrid = (GridView) findViewById(R.id.myGrid);
		myText = (TextView) findViewById(R.id.myText);
		// When the adapter reports no items, the grid is hidden and myText is shown instead.
		myGrid.setEmptyView(myText);
		// The adapter gets the same static selection list that the click logic edits, so both see
		// one set of selected items.
		gridImageAdapter = new AlbumGridViewAdapter(this, dataList,
				Bimp.tempSelectBitmap);
 		myGrid.setAdapter(gridImageAdapter);
	}
	private void initListener(){
		
		gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
					public void onItemClick(final ToggleButton toggleButton,
							int position, boolean isChecked, Button chooseBt) {
						// Once one image is selected, every tap is undone. The toggle is
						// unchecked, and the tapped item is removed if it is the selected one;
						// otherwise T.showShort gets the limit message. Example: with A selected,
						// tapping A leaves 0 selected and the label reads 完成(0/1), while tapping B
						// keeps A and passes on the message.
						if (Bimp.tempSelectBitmap.size() >= 1) {
							toggleButton.setChecked(false);
							chooseBt.setVisibility(View.GONE);
							if (!removeOneData(dataList.get(position))) {
								T.showShort(context, "你最多只能选1张");
							}
							isShowOkBt();
						} else {
							// Below the limit, the toggle state decides: checked adds the item and
							// unchecked removes it.
							if (isChecked) {
								chooseBt.setVisibility(View.VISIBLE);
								Bimp.tempSelectBitmap.add(dataList.get(position));
								ok_button.setText("完成"+"("+Bimp.tempSelectBitmap.size()+"/1)");
							} else {
								chooseBt.setVisibility(View.GONE);
								Bimp.tempSelectBitmap.remove(dataList.get(position));
								ok_button.setText("完成"+"("+Bimp.tempSelectBitmap.size()+"/1)");

							}
							isShowOkBt();
						}
					}
				});
	}
	
	
	
	/** 移除图片 */
	private boolean removeOneData(ImageItem imageItem) {
		// Returns false when the item was not in the selection, which the caller treats as an
		// attempt to pass the one-image limit.
		boolean isRomove = true;
		if (Bimp.tempSelectBitmap.contains(imageItem)) {
			Bimp.tempSelectBitmap.remove(imageItem);
			ok_button.setText("完成" + "(" + Bimp.tempSelectBitmap.size() + "/1)");
		} else {
			isRomove = false;
		}
		return isRomove;
	}
 
	
	/**
	 * 设置完成按钮颜色和预览
	 * */
	private void isShowOkBt() {
		// Both buttons are clickable and white only while something is selected. With nothing
		// selected they are made unclickable and greyed. In both cases the label shows the count
		// over the limit of 1.
		if (Bimp.tempSelectBitmap.size() > 0) {
			ok_button.setText("完成" + "(" + Bimp.tempSelectBitmap.size() + "/1)");
			preview_button.setClickable(true);
			ok_button.setClickable(true);
			ok_button.setTextColor(Color.WHITE);
			preview_button.setTextColor(Color.WHITE);
		} else {
			ok_button.setText("完成" + "(" + Bimp.tempSelectBitmap.size() + "/1)");
			preview_button.setClickable(false);
			ok_button.setClickable(false);
			ok_button.setTextColor(Color.parseColor("#E1E0DE"));
			preview_button.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// 操作逻辑,以及跳转逻辑
		case R.id.actionbar_left_btn:
			finish();
			break;
		case R.id.actionbar_right_btn:
			openPhoto();
			break;
		case R.id.preview_button:
			preview();
			break;
		case R.id.ok_button:
			finish();
			break;
		}
	} 
	
	
	
	/**添加图片*/
	private void openPhoto(){
		
		Intent intent = new Intent(context, ImageFileActivity.class);
		startActivity(intent);
		
    }
	private void preview() {
		// Does nothing when the selection is empty. The "position" extra is sent as the string
		// "1", not as an int.
		if (Bimp.tempSelectBitmap.size() > 0) {
			Intent intent = new Intent();
			intent.putExtra("position", "1");
			intent.setClass(this, GalleryActivity.class);
			startActivity(intent);
		}

	}

}
