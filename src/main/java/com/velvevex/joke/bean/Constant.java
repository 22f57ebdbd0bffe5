/*
 * Holds the app's fixed strings and codes: server URLs built from HOST, key strings, message and
 * request codes, and a URL table indexed by category and sort order. Most page URLs use BASE_URL
 * over plain HTTP, while the login, upload and update URLs use BASE_URL1 over HTTPS.
 */
package com.velvevex.joke.bean;

public class Constant {

	public final static String APPNAME = "laigexiaohua";

	private final static String HTTP = "http://";
	private final static String HTTPS = "https://";
	public final static String HOST = "m.jokesite.example";
	private final static String URL_SPLITTER = "/";
	public final static String BASE_URL1 = HTTPS +HOST ;
	public final static String BASE_URL = HTTP + HOST ;
	/**
	 * BASE_URL_NO_SPLITTER and HOME_URL both equal BASE_URL, which has no trailing slash, so every
	 * path appended to them starts with "/".
	 */
	public final static String BASE_URL_NO_SPLITTER = BASE_URL;
	public final static String HOME_URL = BASE_URL_NO_SPLITTER;
	public final static String ERROR_URL = "file:///android_asset/error_network.html";
	public final static String LOGIN_URL = BASE_URL1 +"/Login/App?";
	/**
	 * Key strings for the login fields openid, unionid, nickname and headimgurl.
	 */
	public final static String LOGIN_OPENID = "openid";
	public final static String LOGIN_UNIONID = "unionid";
	public final static String LOGIN_NICKNAME = "nickname";
	public final static String LOGIN_HEADIMGURL = "headimgurl";

	public final static String UPLOAD_URL = BASE_URL1 + "/Upload";
	public final static String SLIDING_SEARCH_URL = BASE_URL+ "/Search";
	public final static String ISLOGIN_URL = BASE_URL+ "/member/IsLogin";
	public final static String YAOQING_URL = BASE_URL+ "/My/invite";
	/**
	 * Points to a text file on the server; the two keys after it are plain key strings.
	 */
	public final static String WHITE_URL = BASE_URL + "/android/domain.txt";
	public final static String WHITE_URLS_KEY = "white_config";
	public final static String WHITE_SWITCH_KEY = "white_switch";

	/**
	 * Article, Video, Paragraph and Image each have new, hot and random list URLs, picked by the
	 * type query value; the ALL_* URLs use the separate paths /news, /hot and /random instead.
	 */
	public final static String WZ_ZX_URL = BASE_URL + "/Article?type=new";
	public final static String WZ_JX_URL = BASE_URL + "/Article?type=hot";
	public final static String WZ_SJ_URL = BASE_URL + "/Article?type=random";
	public final static String SP_ZX_URL = BASE_URL + "/Video?type=new";
	public final static String SP_JX_URL =  BASE_URL + "/Video?type=hot";
	public final static String SP_SJ_URL = BASE_URL + "/Video?type=random";
	public final static String DZ_ZX_URL = BASE_URL + "/Paragraph?type=new";
	public final static String DZ_JX_URL =  BASE_URL + "/Paragraph?type=hot";
	public final static String DZ_SJ_URL = BASE_URL + "/Paragraph?type=random";
	public final static String TP_ZX_URL =  BASE_URL + "/Image?type=new";
	public final static String TP_JX_URL = BASE_URL + "/Image?type=hot";
	public final static String TP_SJ_URL = BASE_URL + "/Image?type=random";
	public final static String ALL_ZX_URL = BASE_URL + "/news";
	public final static String ALL_JX_URL = BASE_URL + "/hot";
	public final static String ALL_SJ_URL = BASE_URL + "/random";

	/**
	 * Publish URLs, one for each content type, all under /Pub/.
	 */
	public final static String FABU_TP_URL =  BASE_URL + "/Pub/Image";
	public final static String FABU_SP_URL = BASE_URL + "/Pub/Video";
	public final static String FABU_WZ_URL = BASE_URL + "/Pub/Article";
	public final static String FABU_DZ_URL = BASE_URL + "/Pub/Paragraph";	
	public final static String WODE_URL = BASE_URL + "/my";
	
	
	/**
	 * Window depth levels, from 0 for the main window up to 3.
	 */
	public final static int WINDOW_MAIN = 0;
	public final static int WINDOW_ONE_LEVEL = 1;
	public final static int WINDOW_TWO_LEVEL = 2;
	public final static int WINDOW_THREE_LEVEL = 3;
	
	public static final int LOGIN_WX = 1;
	public static final int LOGIN_QQ = 2;
	
	/**
	 * Message codes run from 0 to 12, and no constant here has the value 2.
	 */
	public static final int MSG_SHARE = 0;
	public static final int MSG_SHAREWITHPARAMS = 1;
	public static final int MSG_SET_TITLE = 3;
	public static final int MSG_REFRESH = 4;
	public static final int MSG_BOTTOMMENU_CHAGE = 5;
	public static final int MSG_INSTALLWXTIP = 6;
	public static final int MSG_TOAST = 7;
	public static final int MSG_JS = 8;
	public static final int MSG_UPLOAD = 9;
	public static final int MSG_SHAREWECHAT = 10;
	public static final int MSG_SHAREWECHATMOMENTS = 11;
	public static final int MSG_OPENPUBLISH = 12;

	public static final String UPDATE_URL = Constant.BASE_URL1 + "/update/android/versioninfo.xml";

	/**
	 * Rows are categories in the order all, image, paragraph, video, article; columns are hot,
	 * new, random, which differs from the new, hot, random order of the declarations above. For
	 * example, URLS[2][0] is DZ_JX_URL, BASE_URL + "/Paragraph?type=hot".
	 */
	public static final String[][] URLS = new String[][] {
		{ ALL_JX_URL, ALL_ZX_URL, ALL_SJ_URL },
		{ TP_JX_URL, TP_ZX_URL, TP_SJ_URL },
		{ DZ_JX_URL, DZ_ZX_URL, DZ_SJ_URL },
		{ SP_JX_URL, SP_ZX_URL, SP_SJ_URL },
		{ WZ_JX_URL, WZ_ZX_URL, WZ_SJ_URL }
		
	};
	
	/**
	 * Request codes and login result codes both use the values 0 to 2, so each code can only be
	 * compared within its own group.
	 */
	public static final int REQUESTCODE_UPLOAD_HEAD_IMG = 0;
	public static final int REQUESTCODE_LOGIN = 1;
	public static final int REQUESTCODE_PUBLISH = 2;
	public static final int LOGIN_SUCCESS = 0;
	public static final int LOGIN_CANCEL = 1;
	public static final int LOGIN_ERROR = 2;

	//微信
	public static final String WEIXIN_PACKAGE = "com.tencent.mm";

	/**
	 * Starts with a slash, so joining it to a directory path needs no extra separator.
	 */
	public static final String APP_CACAHE_DIRNAME = "/webcache";

}
