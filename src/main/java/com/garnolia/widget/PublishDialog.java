/*
 * Shows a grid of publish options plus one button, using its own layout with a title and a note.
 * onCreate inflates the layout and finds the button. setImageListener fills the grid from the res
 * icon array and passes item clicks to the caller.
 */
package com.garnolia.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.velvevex.joke.R;
import com.garnolia.wstt.adapter.PublishListAdapter;

public class PublishDialog extends Dialog {
	// image
	public static final int[] res = {R.drawable.publish_ftp,
			R.drawable.publish_fdz, R.drawable.publish_fwz,
			R.drawable.publish_fsp };
	private Context mContext;
	private Button mButton;

	public PublishDialog(Context context) {
		super(context);
		mContext = context;
	}

	public PublishDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	/**
	 * mButton is set only here, so the button setters need the dialog to be created first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qx_view_publish_dialog);
		mButton = (Button) findViewById(R.id.negativeButton);
	}

	/**
	 * 设置title
	 * 
	 * @param title
	 */
	@Override
	public void setTitle(CharSequence title) {
		TextView tvTitle = (TextView) findViewById(R.id.dialog_title);
		tvTitle.setText(title);
	}

	/**
	 * 设置内容
	 * 
	 * @param content
	 */
	public void setNote(CharSequence content) {
		TextView tvTitle = (TextView) findViewById(R.id.dialog_note);
		tvTitle.setText(content);
	}

	public void setButtonListener(View.OnClickListener listener) {
		mButton.setOnClickListener(listener);
	}

	public void setButtonText(CharSequence text) {
		mButton.setText(text);
	}

	public void setImageListener(AdapterView.OnItemClickListener listener) {
		// Each call builds a fresh adapter over res, so the clicked position is an index into res,
		// and position 0 is the first icon.
		GridView gridView = (GridView) findViewById(R.id.dialog_gridview);
		PublishListAdapter adapter = new PublishListAdapter(mContext, res);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(listener);
	}
}
