/*
 * Scrolls a WebView back to the top when its view is clicked twice within one second. Clicks are
 * counted in pairs. After each second click, the counter and both timestamps reset.
 */
package com.renreza.listener;

import android.view.View;
import android.webkit.WebView;

public class BackToTopListener implements View.OnClickListener {
    private int count=0;//计数 
    private int firClick=0;//第一次点击 
    private int secClick=0;//第二次点击 
    private WebView webView = null;
    public BackToTopListener(WebView webView){
    	this.webView = webView;
    }
	@Override
	public void onClick(View paramView) {
		  /**
         * 双击标题栏滚动到顶部
         */
            count++;
            if(count == 1){
                firClick = (int) System.currentTimeMillis();//记录第一次点击时间 
            }else if(count == 2){
                secClick = (int) System.currentTimeMillis();//记录第二次点击时间 
                //判断二次点击时间间隔是否在1秒内 
                if(secClick - firClick < 1000 && webView != null && (webView.getScrollY()+webView.getHeight()) > webView.getHeight()){
                	 webView.scrollTo(0, 0);
                }
                count=0;
                firClick=0;
                secClick=0;
        }
	}

}
