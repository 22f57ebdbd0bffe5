/*
 * Shows a two-button confirmation dialog from its own layout, with a title, a content text and
 * left and right buttons. onCreate inflates the layout and looks up both buttons. The setters then
 * write straight into those views.
 */
package com.garnolia.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvevex.joke.R;

public class CustomDialog extends Dialog {
	private Context context;
	private Button btLeft;
	private Button btRight;

	public CustomDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * The button fields are assigned only here, so the button setters and hideRightButton need the
	 * dialog to have been created first, for example by show().
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qx_view_customdialog);
		btLeft = (Button) findViewById(R.id.dialog_left_bt);
		btRight = (Button) findViewById(R.id.dialog_right_bt);
	}

	public void hideRightButton() {
		btRight.setVisibility(View.GONE);
	}

	/**
	 * 设置title
	 * 
	 * @param title
	 */
	@Override
	public void setTitle(CharSequence title) {
		// Writes into the layout's own title view instead of the window title that the base Dialog
		// would set.
		TextView tvTitle = (TextView) findViewById(R.id.dialog_title);
		tvTitle.setText(title);
	}

	/**
	 * 设置内容
	 * 
	 * @param content
	 */
	public void setContent(CharSequence content) {
		TextView tvContent = (TextView) findViewById(R.id.dialog_content);
		tvContent.setText(content);
	}

	public void setLeftButtonListener(View.OnClickListener listener) {
		btLeft.setOnClickListener(listener);
	}

	public void setRightButtonListener(View.OnClickListener listener) {
		btRight.setOnClickListener(listener);
	}

	public void setLeftButtonText(CharSequence text) {
		btLeft.setText(text);
	}

	public void setRightButtonText(CharSequence text) {
		btRight.setText(text);
	}
}
