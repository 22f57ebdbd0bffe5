/*
 * Base fragment that gives subclasses show and hide helpers for progress bars, dialogs and views,
 * four public share fields, and a dialog that offers to open a store page. Each helper acts only
 * when its argument is non-null and the current state differs from the target, so repeated calls
 * change nothing. The dialog's positive button opens the market page for Constant.WEIXIN_PACKAGE.
 */
package com.velvevex.joke.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ProgressBar;

import com.velvevex.joke.bean.Constant;

public class BaseFragment extends Fragment {

    /**
     * Public share text, image, title and link fields; nothing in this class sets or reads them.
     */
    public String mShare_content;
    public String mShare_pic;
    public String mShare_title;
    public String mShare_url;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    protected void showProgressBar(ProgressBar progressBar) {
        if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    protected void hideProgressBar(ProgressBar progressBar) {
        if (progressBar != null && progressBar.getVisibility() != View.GONE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    protected void showDialog(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    protected void hideDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected void showView(View view) {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    protected void hideView(View view) {
        if (view != null && view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Both view and animation must be non-null; with a null animation the visibility is left as it
     * is instead of being changed without animation.
     */
    protected void showView(View view, Animation animation) {
        if (view != null && animation != null && view.getVisibility() != View.VISIBLE) {
            view.startAnimation(animation);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The same rule applies here; the animation is started just before the view is set to GONE.
     */
    protected void hideView(View view, Animation animation) {
        if (view != null && animation != null && view.getVisibility() != View.GONE) {
            view.startAnimation(animation);
            view.setVisibility(View.GONE);
        }
    }
    /**
     * 弹出未安装微信dailog
     */
    protected void showWxDailog() {
        // The negative button has no listener, so choosing it only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("您未安装微信，是否到市场安装微信").setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The market launch is posted to a Handler created on the click's thread, so it
                // runs after this click callback returns; getActivity() is read at that later
                // moment.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        Intent mIntent = new Intent(Intent.ACTION_VIEW);
                        mIntent.setData(Uri.parse("market://details?id=" + Constant.WEIXIN_PACKAGE));
                        getActivity().startActivity(mIntent);
                    }
                });
            }
        }).setNegativeButton("否", null);
        builder.create().show();
    }
}
