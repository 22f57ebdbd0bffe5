/*
 * Drives a WeChat or QQ login through ShareSDK and turns the outcome into Handler messages. It
 * then saves the profile and rebuilds it as a JavaScript call or a query string. authorize stores
 * the context, platform and handler in static fields that the shared loginListener reads later, so
 * it must run before any callback arrives. A second login replaces the first one's targets. On
 * success the profile is written under the keys openid, nickname, headimgurl and unionid, which
 * getUserMsg, makeJsLogin and makeLoginParams read back with an empty-string default.
 */
package com.garnolia.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.velvevex.joke.bean.Constant;

import java.util.HashMap;

public class LoginUtil {
    public static Context mContext;
    public static Platform plat;
    /**
     * Return address added to both generated login strings; it stays empty until setReUrl is
     * called and then applies to every later call.
     */
    private static String reUrl="";

    /**
     * If the platform already has a valid session with a non-empty user id, the handler gets a
     * bare message with what = -1 and no SDK request is made. Handlers must therefore treat -1 as
     * already logged in, with no data bundle. Otherwise the shared listener is attached and
     * showUser(null) asks the SDK for the current user, and the result arrives in loginListener.
     */
    public static void authorize(final Context context, Platform plat, final Handler loginHandler) {
        mContext = context;
        LoginUtil.loginHandler = loginHandler;
        LoginUtil.plat = plat;
        if (plat.isValid()) {
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                LoginUtil.loginHandler.sendEmptyMessage(-1);
                return;
            }
        }
        plat.setPlatformActionListener(loginListener);
        plat.SSOSetting(false);
        plat.showUser(null);
    }

    /**
     * Removes the stored account of the platform from the last authorize call; does nothing if
     * authorize never ran.
     */
    public static void removePlatCount() {
        if(plat!=null){
            plat.removeAccount();
        }
    }

    public static Handler loginHandler;
    /**
     * A single listener serves every login and reads the static loginHandler and mContext, so
     * whatever authorize stored last receives the result.
     */
    static PlatformActionListener loginListener = new PlatformActionListener() {
        public void onError(Platform platform, int arg1, Throwable t) {
            Message msg = new Message();
            msg.what = Constant.LOGIN_ERROR;
            msg.obj = platform;
            Bundle data = new Bundle();
            // The error code and the throwable's message are joined with no separator, so code 8
            // with message x yields 8x after the prefix.
            data.putString("res", "授权失败：" + arg1+t.getMessage());
            msg.setData(data);
            loginHandler.sendMessage(msg);
            // The account is removed after a failure, as after a success; onCancel does not remove
            // it.
            LoginUtil.removePlatCount();
        }
        public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
            String openId="";
            String nickname="";
            String headimageurl="";
            String unionid="";
            L.i("---登录授权数据："+res.toString());
            Message msg = new Message();
            msg.what = Constant.LOGIN_SUCCESS;
            msg.obj = plat;
            // The platform name picks the field mapping. For any other platform arg1 stays 0 and
            // all four values stay empty, yet the message is still LOGIN_SUCCESS and those empty
            // values overwrite the stored ones.
            if (plat.getName().equals(Wechat.NAME)) {// 微信登陆
                msg.arg1 = Constant.LOGIN_WX;
                // WeChat values come straight from the response map; a missing key makes get
                // return null and toString throw.
                openId=res.get("openid").toString();
                nickname=res.get("nickname").toString();
                headimageurl=res.get("headimgurl").toString();
                unionid=res.get("unionid").toString();
            } else if (plat.getName().equals(QQ.NAME)) {   //QQ登陆

                msg.arg1 = Constant.LOGIN_QQ;
                // For QQ the id comes from the platform's stored user id rather than the map, the
                // avatar comes from figureurl_qq_2, and unionid stays empty.
                openId=plat.getDb().getUserId();
                nickname=res.get("nickname").toString();
                headimageurl=res.get("figureurl_qq_2").toString();
            }
            // Saved before the message is sent, so a handler that reads PreferencesUtils on
            // LOGIN_SUCCESS sees the new values.
            saveUserInfo(mContext, openId, nickname, headimageurl, unionid);
            Bundle data = new Bundle();
            data.putString("openid", openId);
            data.putString("nickname", nickname);
            data.putString("headimgurl", headimageurl);
            data.putString("unionid", unionid);
            data.putString("res", "授权成功");
            msg.setData(data);
            loginHandler.sendMessage(msg);
            removePlatCount();
        }
        // Sends LOGIN_CANCEL with fixed text and, unlike the other two callbacks, leaves the
        // platform account in place.
        public void onCancel(Platform platform, int arg1) {
            Message msg = new Message();
            msg.what = Constant.LOGIN_CANCEL;
            msg.obj = platform;
            Bundle data = new Bundle();
            data.putString("res", "取消授权");
            L.d("---取消");
            msg.setData(data);
            loginHandler.sendMessage(msg);
        }
    };

    public static void saveUserInfo(Context context, String openId, String nickname, String headimgUrl, String unionId) {
        PreferencesUtils.putString(context, "openid", openId);
        PreferencesUtils.putString(context, "nickname", nickname);
        PreferencesUtils.putString(context, "headimgurl", headimgUrl);
        PreferencesUtils.putString(context, "unionid", unionId);
    }

    /**
     * Writes empty strings instead of removing the keys; since every reader defaults to an empty
     * string, the result reads the same as never having logged in.
     */
    public static void clearUserInfo(Context context) {
        PreferencesUtils.putString(context, "openid", "");
        PreferencesUtils.putString(context, "nickname", "");
        PreferencesUtils.putString(context, "headimgurl", "");
        PreferencesUtils.putString(context, "unionid", "");
    }

    /**
     * Rebuilds the same bundle keys that the success message carries, with different res text, so
     * callers can handle a stored login the same way as a fresh one.
     */
    public static Bundle getUserMsg(Context context){
        Bundle data=new Bundle();
        data.putString("openid", PreferencesUtils.getString(context,"openid",""));
        data.putString("nickname", PreferencesUtils.getString(context,"nickname",""));
        data.putString("headimgurl", PreferencesUtils.getString(context,"headimgurl",""));
        data.putString("unionid", PreferencesUtils.getString(context, "unionid", ""));
        data.putString("res", "自动登录中");
        return data;
    }

    /**
     * For LOGIN_WX the call is AppLogin with icon, nickname, unionid, the date key, reUrl and the
     * channel. For LOGIN_QQ it is android_qq_login_callback with icon, nickname and openid, and
     * any other value returns null. keys is the product of DateUtils year, month and day, so month
     * 3 and day 10 give 30 times the year; it holds only digits, so it is not escaped.
     */
    public static String makeJsLogin(Context context,int platName) {
        String openid=jsEscape(PreferencesUtils.getString(context,"openid",""));
        String nickname=jsEscape(PreferencesUtils.getString(context,"nickname",""));
        String icon=jsEscape(PreferencesUtils.getString(context,"headimgurl",""));
        String unionid=jsEscape(PreferencesUtils.getString(context,"unionid",""));
        String keys=DateUtils.getYear()*DateUtils.getMonth()*DateUtils.getDay()+"";
        String by= jsEscape(AppHelper.getChannel(context));
        String jsStr=null;
        if(platName==Constant.LOGIN_WX){
            jsStr="javascript:AppLogin('"+icon+"','"+nickname+"','"+unionid+"','"+keys+"','"+jsEscape(reUrl)+"','"+by+"')";
        }else if(platName==Constant.LOGIN_QQ){
            jsStr="javascript:android_qq_login_callback('"+icon+"','"+nickname+"','"+openid+"')";
        }
        return jsStr;
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String jsEscape(String value) {
        // A null input stays null, and string concatenation then puts the text null inside the
        // quotes.
        if(value==null){
            return null;
        }
        // Backslashes are doubled first so that the backslashes added for quotes and line breaks
        // are not doubled again; a'b becomes a\'b.
        return value.replace("\\","\\\\").replace("'","\\'").replace("\n","\\n").replace("\r","\\r");
    }

    /**
     * Builds a query string for the same login. WeChat sends unionid under the openid parameter,
     * while QQ sends the real openid. nickname, icon and reUrl pass through StringUtils.encode,
     * but key, by and terminalid are appended unchanged. An unmatched platName returns an empty
     * string, not null as makeJsLogin does.
     */
    public static String makeLoginParams(Context context,int platName) {
        String openid=PreferencesUtils.getString(context,"openid","");
        String nickname=PreferencesUtils.getString(context,"nickname","");
        String icon=PreferencesUtils.getString(context,"headimgurl","");
        String unionid=PreferencesUtils.getString(context,"unionid","");
        String keys=DateUtils.getYear()*DateUtils.getMonth()*DateUtils.getDay()+"";
        String by= AppHelper.getChannel(context);
        String terminalid=AppHelper.getDeviceIMEI(context);
        StringBuilder params=new StringBuilder();
        if(platName==Constant.LOGIN_WX){
            params.append("openid=").append(unionid).append("&key=").append(keys)
                    .append("&nickname=").append(StringUtils.encode(nickname)).append("&icon=").append(StringUtils.encode(icon))
                    .append("&by=").append(by).append("&reurl=").append(StringUtils.encode(reUrl)).append("&terminalid=").append(terminalid).append("&client=").append("laigexiaohua-android");
        }else if(platName==Constant.LOGIN_QQ){
            params.append("openid=").append(openid).append("&key=").append(keys)
                    .append("&nickname=").append(StringUtils.encode(nickname)).append("&icon=").append(StringUtils.encode(icon))
                    .append("&by=").append(by).append("&reurl=").append(StringUtils.encode(reUrl)).append("&terminalid=").append(terminalid).append("&client=").append("laigexiaohua-android");
        }
        return params.toString();
    }
    /**
     * Static, so the value applies to every later makeJsLogin and makeLoginParams call until it is
     * replaced.
     */
    public static void setReUrl(String url) {
        reUrl=url;
    }
}
