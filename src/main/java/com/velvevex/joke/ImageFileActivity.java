/*
 * Shows the device's album folders in a grid through a FolderAdapter, with a back button that
 * closes the screen. The instance joins PublicWay.activityList as the album screen does, and the
 * grid is redrawn whenever the user returns to it.
 */
package com.velvevex.joke;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.velvevex.joke.base.BaseActivity;
import com.garnolia.utils.L;
import com.garnolia.utils.addpic.FolderAdapter;
import com.garnolia.utils.addpic.PublicWay;

/**
 * 选择相册的界面
 * 
 */
public class ImageFileActivity extends BaseActivity {
	private FolderAdapter folderAdapter;
	private Context mContext;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_image_file);
        PublicWay.activityList.add(this);
        mContext = this;
		findViewById(R.id.actionbar_left_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImageFileActivity.this.finish();
			}
		});

		GridView gridView = (GridView) findViewById(R.id.fileGridView);
		TextView textTitle=(TextView) findViewById(R.id.actionbar_title);
		textTitle.setText("选择相册");
		folderAdapter = new FolderAdapter(this);
		gridView.setAdapter(folderAdapter);

	}

    @Override
    protected void onRestart() {
        // Redrawn on return so that changes made while another screen was in front show up in the
        // folder grid.
        if(folderAdapter !=null){
			L.i("---111111111111111111");
            folderAdapter.notifyDataSetChanged();
        }
        super.onRestart();
    }

}
