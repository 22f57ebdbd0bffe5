/*
 * Holds the content for one share at a time, shows a ShareDialog of platform icons, sends the
 * chosen item through ShareSDK and reports the outcome. getInstance fills the shared instance's
 * url, title, text and image, showAlertDialog opens the dialog, and shareOnClickListener maps the
 * tapped position to a share method. Each share method posts a what value to toastHandler and
 * registers shareSDKListener. That listener forwards its callbacks to shareSDKHandler, so the
 * result text and the optional ShareListener run on that handler's thread. Both handlers are
 * created with no Looper argument when the singleton is built, so the first getInstance call must
 * happen on a thread that has a Looper.
 */
package com.garnolia.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.velvevex.joke.R;
import com.velvevex.joke.base.AppContext;
import com.garnolia.widget.ShareDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SDKShareUtil {
    /**
     * Fallbacks that checkStr uses whenever a caller passes null or an empty string.
     */
    public static final String DEFAULT_SHARE_TITLE="既能拿红包，又能赚钱";
    public static final String DEFAULT_SHARE_URL="http://m.jokeapp.example/invite?memberid=74&from=singlemessage&isappinstalled=1";
    public static final String DEFAULT_SHARE_CONTENT="来个笑话真的好搞笑，能瞬间戳中你的笑点，赶紧来一个吧~";
    public static final String DEFAULT_SHARE_PIC = "http://m.jokeapp.example/images/jokeslogo.png";
    private static SDKShareUtil share;
    private AppContext mContext;
    private ShareDialog shareDialog;
    /**
     * Optional callback for a single share; shareSDKHandler sets it to null after any result.
     */
    private ShareListener shareCountListener;
    private String mShare_content;
    private String mShare_pic;
    private String mShare_title;
    private String mShare_url;
    private static final String SHARETEXT = "正在分享到%s";
    /**
     * Uses the application-wide AppContext for the SDK and for the result text, not the activity
     * passed to showAlertDialog.
     */
    private SDKShareUtil() {
        mContext=AppContext.getInstance();
    }

    /**
     * Every call overwrites all four content fields on the one instance, so the next tap shares
     * whatever the most recent caller set. Null or empty arguments fall back to the defaults.
     * Because the method is synchronized, two concurrent first calls cannot build two instances.
     */
    public static synchronized SDKShareUtil getInstance(String url,String title,String content,String imgUrl) {
        if (share == null) {
            share = new SDKShareUtil();
        }
        share.mShare_title=checkStr(title,DEFAULT_SHARE_TITLE);
        share.mShare_pic=checkStr(imgUrl,DEFAULT_SHARE_PIC);
        share.mShare_content=checkStr(content,DEFAULT_SHARE_CONTENT);
        share.mShare_url=checkStr(url,DEFAULT_SHARE_URL);
        return share;
    }

    public void showAlertDialog(Context context) {
        // Each call creates a new dialog and replaces the field, so the dismiss check below
        // compares against whichever dialog is newest.
        shareDialog = new ShareDialog(context, R.style.MyDialog);
        shareDialog.show();
        shareDialog.setImageListener(shareOnClickListener);
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The field is cleared only if the dismissed dialog is still the current one, so
                // an older dialog closing later does not null out a newer one.
                if (shareDialog == dialog) {
                    shareDialog = null;
                }
            }
        });
        shareDialog.setButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing here also fires the dismiss listener above, which clears the field.
                if (shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
            }
        });
    }

    /**
     * position indexes ShareDialog.res, so the icon order in the dialog must match that array; the
     * drawable id found there selects the platform.
     */
    private AdapterView.OnItemClickListener shareOnClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The SDK is initialized with the application context on every tap, before any
            // platform is looked up.
            ShareSDK.initSDK(mContext);
            shareDialog.dismiss();
            String url=checkStr(mShare_url,DEFAULT_SHARE_URL);
            String title=checkStr(mShare_title,DEFAULT_SHARE_TITLE);
            String content=checkStr(mShare_content,DEFAULT_SHARE_CONTENT);
            String img=checkStr(mShare_pic,DEFAULT_SHARE_PIC);
            switch (ShareDialog.res[position]) {
                case R.drawable.wszs_share_sinaweibo:
                    shareSinaWeibo(img,url,title);
                    break;
                case R.drawable.wszs_share_wechat:
                    shareWechat(img,url,title,content);
                    break;
                case R.drawable.wszs_share_qzone:
                    shareQZone(img,url,title,content);
                    break;
                case R.drawable.wszs_share_wechatmoments:
                    shareWechatMoments(img,url,title,content);
                    break;
                case R.drawable.wszs_share_qq:
                    shareQQ(img,url,title,content);
                    break;
                case R.drawable.wszs_share_copy:
                    // Only the URL is passed to SystemUtils.copy. No ShareSDK callback follows, so
                    // a set ShareListener is neither called nor cleared.
                    SystemUtils.copy(mContext, url);
                    T.showShort(mContext, "复制成功");
                    break;
            }
        }
    };

    public void shareWechatMoments(String imag,String url,String title,String content){
        // The drawable id doubles as the message what, which toastHandler maps to a platform
        // label; the handler processes it later on its own thread.
        toastHandler.sendEmptyMessage(R.drawable.wszs_share_wechatmoments);
        String text=title;
        Platform plat = ShareSDK.getPlatform(WechatMoments.NAME);
        WechatMoments.ShareParams params = new   WechatMoments.ShareParams();
        // Web-page share type, so setUrl supplies the link the shared item opens.
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.setTitle(content);
        params.setUrl(url);
        params.setText(text);
        params.setTitleUrl(url);
        params.setImageUrl(imag);
        plat.setPlatformActionListener(shareSDKListener);// 设置分享事件回调
        plat.share(params);
    }

    public void shareWechat(String imag,String url,String title,String content){
        toastHandler.sendEmptyMessage(R.drawable.wszs_share_wechat);
            Platform plat = ShareSDK.getPlatform(Wechat.NAME);
            Wechat.ShareParams params = new Wechat.ShareParams();
            params.setShareType(Platform.SHARE_WEBPAGE);
            params.setTitle(title);
            params.setText(content);
            params.setUrl(url);
            params.setTitleUrl(url);
            params.setImageUrl(imag);
            plat.setPlatformActionListener(shareSDKListener);// 设置分享事件回调
            plat.share(params);            // 执行图文分享
    }

    public void shareSinaWeibo(String imgPath,String url, String title){
    }
    /**
     * QZone and QQ set no share type and carry the link through setTitleUrl.
     */
    public void shareQZone(String imgUrl,String url, String title,String content){
        toastHandler.sendEmptyMessage(R.drawable.wszs_share_qzone);
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
            QZone.ShareParams params = new QZone.ShareParams();
            params.setTitle(title);
            params.setTitleUrl(url);
            params.setText(content);
            params.setImageUrl(imgUrl);
            qzone.setPlatformActionListener(shareSDKListener); // 设置分享事件回调
            // 执行图文分享
            qzone.share(params);
    }
    public void shareQQ(String imgUrl,String url, String title,String content){
        toastHandler.sendEmptyMessage(R.drawable.wszs_share_qq);
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            QQ.ShareParams params = new QQ.ShareParams();
            params.setTitle(title);
            params.setTitleUrl(url); // 标题的超链接
            params.setText(content);
            params.setImageUrl(imgUrl);
            // QQ also uses the title as the site name and the url as the site link.
            params.setSite(title);
            params.setSiteUrl(url);
            qq.setPlatformActionListener(shareSDKListener); // 设置分享事件回调
            // 执行图文分享
            qq.share(params);
    }
    /**
     * TextUtils.isEmpty only catches null and zero length, so a string of spaces is kept:
     * checkStr(" ", d) returns " ".
     */
    public static String checkStr(String text,String defaultStr) {
        return TextUtils.isEmpty(text) ? defaultStr : text;
    }
    /**
     * Static and independent of the singleton. It wraps each file as a file URI and sends them all
     * in one ACTION_SEND_MULTIPLE intent to a fixed activity named by ComponentName, with the text
     * in the Kdescription extra. An empty list still launches the intent, and startActivity throws
     * ActivityNotFoundException if that component is not installed.
     */
    public static void mulShareWeixin(Context context, String msgContent, List<File> files) {
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        for(File f:files) {
            imageUris.add(Uri.fromFile(f));
        }
        Intent intent = new Intent();
        ComponentName comp= new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        intent.putExtra("Kdescription", msgContent);
        context.startActivity(intent);
    }
    /**
     * Message what values that only shareSDKHandler receives, so they only need to differ from
     * each other.
     */
    public static final int RESULT_OK=0;
    public static final int RESULT_ERROR=1;
    public static final int RESULT_CANCLE=2;
    /**
     * The SDK callbacks only forward to shareSDKHandler, so the result text and the listener run
     * on that handler's Looper thread.
     */
    PlatformActionListener shareSDKListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform arg0, int arg1,HashMap<String, Object> arg2) {
            shareSDKHandler.sendEmptyMessage(RESULT_OK);
        }

        @Override
        public void onError(Platform arg0, int arg1, Throwable arg2) {
            L.d("---分享错误信息："+arg1+"-"+arg2.getMessage());
            Message msg = Message.obtain();
            msg.what=RESULT_ERROR;
            // Code and message are joined with a dash, so code 9 with message x gives 9-x, which
            // is shown after the error prefix.
            msg.obj=arg1+"-"+arg2.getMessage();
            shareSDKHandler.sendMessage(msg);
        }

        @Override
        public void onCancel(Platform arg0, int arg1) {
            shareSDKHandler.sendEmptyMessage(RESULT_CANCLE);
        }
    };

    Handler shareSDKHandler =new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RESULT_OK:
                    T.showShort(mContext, "分享成功");
                    break;
                case RESULT_ERROR:
                    T.showShort(mContext, "分享错误:"+msg.obj.toString());
                    break;
                case RESULT_CANCLE:
                    T.showShort(mContext, "分享取消");
                    break;
            }
            // shareOk fires only on success, and the listener is dropped after every outcome, so
            // it runs at most once and must be set again for each share.
            if(msg.what==RESULT_OK&&shareCountListener!=null){
                shareCountListener.shareOk();
            }
            shareCountListener=null;
        };
    };
    /**
     * Returns this so it can be chained after getInstance and before showAlertDialog.
     */
    public SDKShareUtil setShareListener(ShareListener l){
        shareCountListener=l;
        return this;
    }
    public interface ShareListener{
        void shareOk();
    }
    /**
     * Maps the drawable id a share method posted to a platform label, formats it into SHARETEXT
     * and passes the text to T.showShort; unknown ids are ignored.
     */
    private Handler toastHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case R.drawable.wszs_share_wechat:
                    T.showShort(mContext, String.format(SHARETEXT, "微信"));
                    break;

                case R.drawable.wszs_share_sinaweibo:
                    T.showShort(mContext, String.format(SHARETEXT, "新浪微博"));
                    break;
                case R.drawable.wszs_share_qzone:
                    T.showShort(mContext, String.format(SHARETEXT, "QQ空间"));
                    break;
                case R.drawable.wszs_share_wechatmoments:
                    T.showShort(mContext, String.format(SHARETEXT, "朋友圈"));
                    break;
                case R.drawable.wszs_share_qq:
                    T.showShort(mContext, String.format(SHARETEXT, "QQ好友"));
                    break;
                default:
                    break;
            }
        }
    };
}
