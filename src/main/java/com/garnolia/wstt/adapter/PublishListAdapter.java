/*
 * Supplies the four fixed publish labels to ShareListAdapter. res may have at most four entries,
 * because labels are read at the same index.
 */
package com.garnolia.wstt.adapter;

import android.content.Context;

/**
 * 发布类型宫格，文字与 PublishDialog.res 的顺序一一对应
 */
public class PublishListAdapter extends ShareListAdapter {
	private static final String[] LABELS = { "发图片", "发段子", "发文章", "发视频" };

	public PublishListAdapter(Context context, int[] res) {
		super(context, LABELS, res);
	}
}
