/*
 * Lists share targets as a grid of labelled icons, with one extra button. onCreate inflates the
 * layout and finds the button. setImageListener binds the data labels and res icons to the grid
 * and passes item clicks to the caller.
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
import com.garnolia.wstt.adapter.ShareListAdapter;

public class ShareDialog extends Dialog
{
    private Context mContext;
    private Button mButton;
    /**
     * Each label pairs by index with the icon in res, so both arrays must keep the same length and
     * order; each has four entries.
     */
    public static final String[] data = {"微信好友", "微信朋友圈", "QQ好友", "QQ空间",};
    public static final int[] res = {
    	R.drawable.wszs_share_wechat,
    	R.drawable.wszs_share_wechatmoments, 
    	R.drawable.wszs_share_qq,
    	R.drawable.wszs_share_qzone,};

    public ShareDialog(Context context)
    {
        super(context);
        mContext = context;
    }

    public ShareDialog(Context context, int theme)
    {
        super(context, theme);
        mContext = context;
    }

    /**
     * mButton exists only after this runs, so the button setters must be called after creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qx_view_sharedialog_layout);
        mButton = (Button) findViewById(R.id.negativeButton);
    }

    /**
     * 设置title
     * @param title
     */
    @Override
    public void setTitle(CharSequence title)
    {
        TextView tvTitle = (TextView) findViewById(R.id.share_title);
        tvTitle.setText(title);
    }

    public void setButtonListener(View.OnClickListener listener)
    {
        mButton.setOnClickListener(listener);
    }

    public void setButtonText(CharSequence text)
    {
        mButton.setText(text);
    }


    public void setImageListener(AdapterView.OnItemClickListener listener)
    {
        // The clicked position indexes data and res together; for example, position 2 is the third
        // label and the third icon.
        GridView gridView = (GridView) findViewById(R.id.share_gridview);
        ShareListAdapter adapter = new ShareListAdapter(mContext, data, res) ;
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(listener);
    }
}
