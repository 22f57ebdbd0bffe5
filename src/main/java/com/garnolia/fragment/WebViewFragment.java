/*
 * Hosts a pull-to-refresh WebView and connects its page to native screens. Page script calls
 * JSObject, registered under the name "joke", and those calls either set shared fields or post
 * messages to handler. handleMessage then does the work on the main thread: share dialogs, titles,
 * refresh, tab changes, toasts and the publish dialog. The int "type" argument picks how the
 * action bar is wired: a main window with bottom and top tabs, a one-level window with a comment
 * box and a popup toggle, or a two-level window. getError records a failed URL that webViewRefresh
 * later reloads, and multi-picture downloads report through mulShareDownloadHandler.
 */
package com.garnolia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velvevex.joke.DetailActivity;
import com.velvevex.joke.LoginActivity;
import com.velvevex.joke.PublishActivity;
import com.velvevex.joke.R;
import com.velvevex.joke.base.BaseFragment;
import com.velvevex.joke.bean.Constant;
import com.garnolia.pulldownrefresh.PullToRefreshBase;
import com.garnolia.pulldownrefresh.PullToRefreshWebView;
import com.garnolia.utils.AppHelper;
import com.garnolia.utils.DateUtils;
import com.garnolia.utils.ImageDownloder;
import com.garnolia.utils.L;
import com.garnolia.utils.PreferencesUtils;
import com.garnolia.utils.SDKShareUtil;
import com.garnolia.utils.SystemUtils;
import com.garnolia.utils.T;
import com.garnolia.utils.UploadUtil;
import com.garnolia.webkit.CustomDownloadListener;
import com.garnolia.webkit.CustomWebChromeClient;
import com.garnolia.webkit.CustomWebViewClient;
import com.garnolia.webkit.MyWebView;
import com.garnolia.widget.PublishDialog;
import com.renreza.listener.BackToTopListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WebViewFragment extends BaseFragment implements CustomWebViewClient.LodingProgressStateListener, Handler.Callback,
CustomWebChromeClient.PageLodingProgressListener, CustomWebViewClient.NetworkErrorListener, SDKShareUtil.ShareListener{

	/**
	 * Values accepted by changeTopRightBtn; radioTopRightBtn holds one of them for each bottom tab
	 * index.
	 */
	public static final int TOP_RIGHT_INVISIBLE = 0;
	public static final int TOP_RIGHT_SHARE = 1;

	public static final int UPLOAD_PIC_START = 0;
	public static final int UPLOAD_PIC_FINISH = 1;
	public static final int UPLOAD_PIC_UPLOADING = 2;
	public static final int UPLOAD_PIC_FAIL = 3;

	/**
	 * Codes for mulShareDownloadHandler. DEFAULT and SHAREWECHAT travel in arg1, not in what, so
	 * SHAREWECHAT sharing the value 1 with START does not clash.
	 */
	private static final int MUL_DOWNLOAD_DEFAULT = 0;
	private static final int MUL_DOWNLOAD_START = 1;
	private static final int MUL_DOWNLOAD_FINISH = 2;
	private static final int MUL_DOWNLOAD_FAIL = 3;
	private static final int MUL_DOWNLOAD_DONLOADING = 4;
	private static final int MUL_DOWNLOAD_SHAREWECHAT = 1;
	/**
	 * The %d is filled with the picture number that ImageDownloder reports through onDonloading;
	 * initViews preformats it with 1 before any download starts.
	 */
	private static final String MSG = "正在下载第 %d 张图片";

	/**
	 * Computed once, when the class is loaded, from the external storage directory; every
	 * ImageDownloder created in the START case writes under it.
	 */
	private static final String DOWNLOADPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "jokeapp" + "/tupian";

	/**
	 * Inflated only on the first onCreateView and reused afterwards, so every view lookup and
	 * listener set in the init methods survives view recreation.
	 */
	private View mView;
	public MyWebView mWebView;
	private Activity activity;
	/**
	 * Created in onCreate and exposed to page script under the name "joke" by initWebView.
	 */
	private JSObject obj;
	private ImageButton btLeft, btRight;
	/**
	 * Built in onCreate with this fragment as its callback, so every message JSObject posts ends
	 * up in handleMessage on the thread that created the fragment.
	 */
	private Handler handler;
	public UploadUtil uploadUtil;
	private ProgressBar progressbar_horizontal;
	private PullToRefreshWebView refreshWebView;
	private TextView tvTitle;
	/**
	 * Boxed flag, set in onCreate, raised by getError and cleared by webViewRefresh once it has
	 * reloaded mFailingUrl.
	 */
	public Boolean mIsDisconnect;
	/**
	 * The URL a refresh falls back to: set from the "url" argument, from the tab listeners and
	 * from getError.
	 */
	public String mFailingUrl;
	private Button details_send_btn;
	private EditText details_send_text;
	/**
	 * Set by the page through JSObject.setComment and sent back in the SendComment and
	 * UpdateShareCount scripts; shareOk treats an mInfoId of 0 as not set.
	 */
	public int mInfoId,mInfoType;
	private WebViewFragmentListener webViewFragmentListener;
	private int windowType;
	private ProgressDialog uploadPicDialog,mulDownloadDialog;
	/**
	 * Popup toggle for the one-level window, persisted under the preference key "tanchuang"
	 * (default true) and reapplied to the page after each load.
	 */
	private boolean tanChuang;
	/**
	 * Share data from the parameterised JS share calls. _isCount decides whether this fragment is
	 * registered as the share listener and so receives shareOk.
	 */
	private String _title,_url,_pic,_text;
	private boolean _isCount;
	private ImageDownloder imageDownloder;
	private ImageButton details_send_share_img;
	/**
	 * Text given with mulPicDown, used as the message when the downloaded files are shared.
	 */
	private String shareText;
	/**
	 * arg1 of the last START message, copied into the FINISH message so the handler knows whether
	 * to share the files.
	 */
	private int mulDownloadType;
	private int layoutId;

	/**
	 * Uses the default layout. Any layout passed in must still contain the ids that the init
	 * methods look up for the chosen window type.
	 */
	public WebViewFragment() {
		this.layoutId = R.layout.qx_fragment_web_layout;
	}

	public WebViewFragment(int layoutId) {
		this.layoutId = layoutId;
	}

	private Bundle args;

	/** 顶部Tab相关Start */
	private RadioGroup radiopGroupTop;
	/**
	 * Parallel to radioId_top. current_top_id indexes the second dimension of Constant.URLS and
	 * current_menu_id the first, so the starting pair selects Constant.URLS[0][1].
	 */
	private RadioButton[] radios_top = new RadioButton[3];
	private int[] radioId_top = new int[] { R.id.tab_top_jingxuan, R.id.tab_top_zuixin, R.id.tab_top_suiji };
	private int current_top_id = 1;
	private int current_menu_id = 0;
	/** 顶部Tab相关End */

	/** 底部导航Tab相关Start */
	private RadioButton[] radios = new RadioButton[4];
	/**
	 * Parallel to radioId. Index 1 is empty because the publish tab opens a dialog instead of
	 * loading a URL.
	 */
	private int[] radioId = new int[] { R.id.tab_home, R.id.tab_fabu, R.id.tab_yaoqing, R.id.tab_wd };
	private String[] radioUrl = new String[] { "http://m.jokes.example/news", "",
		    "http://m.jokes.example/My/invite", "http://m.jokes.example/my",
		    };

	/**
	 * Indexed by bottom tab index in radioListner; only indexes 0, 2 and 3 are read there.
	 */
	private int[] radioTopRightBtn = new int[] { TOP_RIGHT_SHARE, TOP_RIGHT_SHARE, TOP_RIGHT_SHARE,
			TOP_RIGHT_SHARE, TOP_RIGHT_SHARE };

	/** 底部导航Tab相关End */

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private List<String> downloadPicUrls = new ArrayList<String>();
	/**
	 * Created as a field with no Looper argument, so it binds to the looper of the thread
	 * constructing the fragment. START shows the dialog and starts a new ImageDownloder over
	 * downloadPicUrls. DONLOADING updates the dialog text. FINISH hides the dialog and shares the
	 * files only when arg1 asks for it. FAIL hides the dialog and cancels the downloader.
	 */
	private Handler mulShareDownloadHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MUL_DOWNLOAD_START:
				// Remembered so mulDownloadListener.onFinish can echo it back in arg1 of the
				// FINISH message.
				mulDownloadType = msg.arg1;
				showDialog(mulDownloadDialog);
				imageDownloder = new ImageDownloder(DOWNLOADPATH, downloadPicUrls, mulDownloadListener);
				imageDownloder.startDownload();
				break;
			case MUL_DOWNLOAD_FINISH:
				hideDialog(mulDownloadDialog);
				// The list type is erased at runtime, so only List is checked and the cast to
				// List<File> is unchecked.
				if (msg.obj instanceof List<?>) {
					if(msg.arg1 == MUL_DOWNLOAD_SHAREWECHAT){
						SDKShareUtil.mulShareWeixin(activity, shareText, (List<File>) msg.obj);
					}
				}
				break;
			case MUL_DOWNLOAD_FAIL:
				hideDialog(mulDownloadDialog);
				if(imageDownloder != null){
					imageDownloder.cancel();
				}
				break;
			case MUL_DOWNLOAD_DONLOADING:
				if (mulDownloadDialog != null) {
					mulDownloadDialog.setMessage(String.format(MSG, msg.arg1));
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Receives ImageDownloder callbacks and turns each one into a Message, so dialog updates and
	 * sharing happen on mulShareDownloadHandler's thread rather than the caller's.
	 */
	private ImageDownloder.DownloadStateListener mulDownloadListener = new ImageDownloder.DownloadStateListener() {

		@Override
		public void onFinish(List<File> files) {
			Message msg = new Message();
			msg.what = MUL_DOWNLOAD_FINISH;
			msg.arg1 = mulDownloadType;
			msg.obj = files;
			mulShareDownloadHandler.sendMessage(msg);
		}

		@Override
		public void onFailed() {
			mulShareDownloadHandler.sendEmptyMessage(MUL_DOWNLOAD_FAIL);
		}

		@Override
		public void onDonloading(int num) {
			Message msg = new Message();
			msg.what = MUL_DOWNLOAD_DONLOADING;
			msg.arg1 = num;
			mulShareDownloadHandler.sendMessage(msg);
		}
	};

	/**
	 * JSObject and handler must exist before onCreateView, because initWebView registers obj and
	 * every JS call posts to handler.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		obj = new JSObject();
		handler = new Handler(this);
		mIsDisconnect = false;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The arguments must carry an int "type"; Bundle.getInt returns 0 when the key is absent.
		if (mView == null) {
			mView = inflater.inflate(layoutId, null);
			args = getArguments();
			windowType = args.getInt("type");
			// initWebView has to run before initActionBar, which hands mWebView to
			// BackToTopListener and runs the popup script on it.
			initViews();
			initWebView();
			initActionBar(windowType);
			initBottomType(windowType);
			// With no "url" argument nothing loads and mFailingUrl stays null until a tab or an
			// error sets it.
			mFailingUrl = args.getString("url");
			if (mFailingUrl != null) {
				mWebView.loadUrl(mFailingUrl);
			}
		}
		// The cached view may still be attached to a previous container, and a view can only have
		// one parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	private void initViews() {
		progressbar_horizontal = (ProgressBar) mView.findViewById(R.id.progressbar_horizontal);
		// This dialog stays cancelable; cancelling it stops the running downloader and posts a
		// toast through handler.
		mulDownloadDialog = new ProgressDialog(activity);
		mulDownloadDialog.setMessage(String.format(MSG, 1));
		mulDownloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if(imageDownloder != null){
					imageDownloder.cancel();
				}
				Message msg = Message.obtain();
				msg.what = Constant.MSG_TOAST;
				msg.obj = "下载已取消";
				handler.sendMessage(msg);
			}
		});
		uploadPicDialog = new ProgressDialog(activity);
		 uploadPicDialog.setMessage("上传中...");
		 uploadPicDialog.setCancelable(false);
	}

	/** 底部导航相关 */
	private void initBottomType(int type) {
		// Only the main window has bottom tabs. Each button's tag is its index, which radioListner
		// reads back.
		switch (type) {
		case Constant.WINDOW_MAIN:
			int len = radios.length;
			for (int i = 0; i < len; i++) {
				radios[i] = (RadioButton) mView.findViewById(radioId[i]);
				radios[i].setTag(i);
				radios[i].setOnClickListener(radioListner);
			}
			break;
		default:
			break;
		}
	}

	private void initWebView() {
		refreshWebView = (PullToRefreshWebView) mView.findViewById(R.id.pulltorefresh_webview_foods);
		mWebView = refreshWebView.getRefreshableView();
		// Page script reaches obj's @JavascriptInterface methods through the global name "joke".
		mWebView.addJavascriptInterface(obj, "joke");
		// Page start, page finish and load errors come back to this fragment through
		// onPageStarted, onPageFinished and getError.
		CustomWebViewClient customWebViewClient = new CustomWebViewClient(getActivity());
		customWebViewClient.setLodingProgressStateListener(this);
		customWebViewClient.setNetworkErrorListener(this);
		mWebView.setWebViewClient(customWebViewClient);

		// Load progress comes back through onProgressChanged.
		CustomWebChromeClient customWebChromeClient = new CustomWebChromeClient(getActivity());
		customWebChromeClient.setPageLodingProgressListener(this);
		mWebView.setWebChromeClient(customWebChromeClient);
		mWebView.setDownloadListener(new CustomDownloadListener(getActivity()));
		// Pulling down runs webViewRefresh; pulling up does nothing.
		refreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyWebView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<MyWebView> refreshView) {
				webViewRefresh();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<MyWebView> refreshView) {
			}
		});
	}

	@SuppressLint("NewApi")
	public void initActionBar(int type) {
		// Every window type hands clicks on the action bar to a BackToTopListener built on
		// mWebView.
		mView.findViewById(R.id.top_actionbar).setOnClickListener(new BackToTopListener(mWebView));
		switch (type) {
		case Constant.WINDOW_MAIN:
			btLeft = (ImageButton) mView.findViewById(R.id.actionbar_left_btn);
			btRight = (ImageButton) mView.findViewById(R.id.actionbar_right_btn);
			tvTitle = (TextView) mView.findViewById(R.id.actionbar_title);
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps that AppHelper.isFastClick reports as too quick are ignored before the
					// switch runs.
					if (!AppHelper.isFastClick())
						switch (v.getId()) {
						case R.id.actionbar_left_btn:
							if (webViewFragmentListener != null) {
								webViewFragmentListener.onLeftMenuKeyDown();
							}
							break;
						case R.id.actionbar_right_btn:
							if (!AppHelper.isFastClick()) {
								showShareDialog();
							}
							break;
						default:
							break;
						}
				}
			};
			btLeft.setOnClickListener(listener);
			btRight.setOnClickListener(listener);

			/** 初始化顶部Tab导航Tab相关Start */
			radiopGroupTop = (RadioGroup) mView.findViewById(R.id.actionbar_radio_group);
			int len = radios_top.length;
			for (int i = 0; i < len; i++) {
				radios_top[i] = (RadioButton) mView.findViewById(radioId_top[i]);
				radios_top[i].setTag(i);
				radios_top[i].setOnClickListener(radioTopListner);
			}

			/** 初始化顶部Tab导航Tab相关End */
			break;
		case Constant.WINDOW_ONE_LEVEL:
			btLeft = (ImageButton) mView.findViewById(R.id.actionbar_left_btn);
			btRight = (ImageButton) mView.findViewById(R.id.actionbar_right_btn);
			// The stored value is read with default true and written back, so the key exists after
			// the first open. The script runs before any page has loaded, which is why
			// onPageFinished applies it again.
			tanChuang = PreferencesUtils.getBoolean(activity, "tanchuang", true);
			if (tanChuang) {
				btRight.setImageResource(R.drawable.action_bar_tan_on);
				PreferencesUtils.putBoolean(activity, "tanchuang",true);
				mWebView.loadUrl("javascript:StartShowComment()");
			} else {
				btRight.setImageResource(R.drawable.action_bar_tan_off);
				PreferencesUtils.putBoolean(activity, "tanchuang",false);
				mWebView.loadUrl("javascript:StopShowComment()");
			}
			tvTitle = (TextView) mView.findViewById(R.id.actionbar_title);
			details_send_btn = (Button) mView.findViewById(R.id.details_send_btn);
			details_send_text = (EditText) mView.findViewById(R.id.details_send_text);
			details_send_share_img = (ImageButton) mView.findViewById(R.id.details_send_share_img);
			View.OnClickListener listener1 = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!AppHelper.isFastClick())
						switch (v.getId()) {
						case R.id.actionbar_left_btn:
							activity.finish();
							break;
						case R.id.actionbar_right_btn:
							// Flips the toggle, persists it, swaps the icon and tells the page to
							// start or stop showing comments.
							if (tanChuang) {
								tanChuang = false;
								btRight.setImageResource(R.drawable.action_bar_tan_off);
								PreferencesUtils.putBoolean(activity, "tanchuang",false);
								mWebView.loadUrl("javascript:StopShowComment()");
								T.showShort(activity, "关闭弹窗");
							} else {
								tanChuang = true;
								btRight.setImageResource(R.drawable.action_bar_tan_on);
								PreferencesUtils.putBoolean(activity, "tanchuang",true);
								mWebView.loadUrl("javascript:StartShowComment()");
								T.showShort(activity, "开启弹窗");
							}
							break;
						case R.id.details_send_btn:
							// For mInfoId 12, mInfoType 3 and the text it's, the built URL is
							// javascript:SendComment(12,3,'it\'s').
							String comment = details_send_text.getText().toString().trim();
							StringBuilder jsStr = new StringBuilder();
							// 转义评论内容，避免破坏JS字符串
							jsStr.append("javascript:SendComment(").append(mInfoId).append(",").append(mInfoType)
									.append(",'").append(comment.replace("\\", "\\\\").replace("'", "\\'")
											.replace("\n", "\\n").replace("\r", "\\r")).append("')");
							L.i("---评论：" + jsStr.toString());
							mWebView.loadUrl(jsStr.toString());
							// Clears the field and hides the keyboard after the script is sent.
							details_send_text.setText("");
							SystemUtils.hideInputMethod(activity);
							break;
						case R.id.details_send_share_img:
							L.i("---" + Thread.currentThread().getId() +"="+
							Thread.currentThread().getName());
							// Passing this fragment as the share listener makes a completed share
							// call shareOk, which updates the page's count.
							showShareDialog(WebViewFragment.this);
							break;
						default:
							break;
						}
				}
			};
			btLeft.setOnClickListener(listener1);
			btRight.setOnClickListener(listener1);
			details_send_btn.setOnClickListener(listener1);
			details_send_share_img.setOnClickListener(listener1);
			break;
		case Constant.WINDOW_TWO_LEVEL:
			btLeft = (ImageButton) mView.findViewById(R.id.actionbar_left_btn);
			btRight = (ImageButton) mView.findViewById(R.id.actionbar_right_btn);
			tvTitle = (TextView) mView.findViewById(R.id.actionbar_title);
			View.OnClickListener listener2 = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!AppHelper.isFastClick())
						switch (v.getId()) {
						case R.id.actionbar_left_btn:
							activity.finish();
							break;
						case R.id.actionbar_right_btn:
							if (!AppHelper.isFastClick()) {
								showShareDialog();
							}
							break;
						default:
							break;
						}
				}
			};
			btLeft.setOnClickListener(listener2);
			btRight.setOnClickListener(listener2);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case Constant.MSG_UPLOAD:
			pickPhoto();
		case Constant.MSG_SHARE:
			// When _isCount is set, the dialog gets this fragment as its share listener so shareOk
			// runs afterwards.
			if (_isCount) {
				SDKShareUtil.getInstance(mShare_url, mShare_title, mShare_content, mShare_pic).setShareListener(this).showAlertDialog(activity);
			}else{
				SDKShareUtil.getInstance(mShare_url, mShare_title, mShare_content, mShare_pic).showAlertDialog(activity);
			}
			break;
		case Constant.MSG_SHAREWITHPARAMS:
			L.i("---" + Thread.currentThread().getId() +
					"=" + Thread.currentThread().getName());
			if(_isCount){
				SDKShareUtil.getInstance(_url, _title, _text,_pic).setShareListener(this).showAlertDialog(activity);
			}else{
				SDKShareUtil.getInstance(_url, _title, _text,_pic).showAlertDialog(activity);
			}
			break;
		case Constant.MSG_SET_TITLE:
			String titleName = (String) msg.obj;
			tvTitle.setText(titleName);
			// The right button is only set up here while it is hidden, and only for the two titles
			// tested below; it then opens the share dialog.
			if (btRight != null && btRight.getVisibility() != View.VISIBLE) {
				if (titleName.equals("资讯详情")||titleName.equals("招商详情")) {
					btRight.setVisibility(View.VISIBLE);
					btRight.setImageResource(R.drawable.action_bar_share);
					View.OnClickListener listener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showShareDialog();
						}
					};
					btRight.setOnClickListener(listener);
				}
			}
			break;
		case Constant.MSG_REFRESH:// 刷新
			webViewRefresh();
			break;
		case Constant.MSG_BOTTOMMENU_CHAGE:
			toBottomTab(msg.arg1);
			break;
		case Constant.MSG_INSTALLWXTIP:
			showWxDailog();
			break;
		case Constant.MSG_TOAST:
			T.showShort(activity, msg.obj.toString());
			break;
		case Constant.MSG_JS:
			L.d("---" + msg.obj.toString());
			// msg.obj is loaded as a URL, so a javascript: string runs as page script.
			mWebView.loadUrl(msg.obj.toString());
			break;
		case Constant.MSG_SHAREWECHAT://分享微信
			if(_isCount){
				SDKShareUtil.getInstance(_url, _title, _text,_pic).setShareListener(this).shareWechat(_pic, _url, _title, _text);
			}else{
				SDKShareUtil.getInstance(_url, _title, _text,_pic).shareWechat(_pic, _url, _title, _text);
			}
			break;
		case Constant.MSG_SHAREWECHATMOMENTS://分享朋友圈
			if(_isCount){
				SDKShareUtil.getInstance(_url, _title, _text,_pic).setShareListener(this).shareWechatMoments(_pic, _url, _title, _text);
			}else{
				SDKShareUtil.getInstance(_url, _title, _text,_pic).shareWechatMoments(_pic, _url, _title, _text);
			}
			break;
		case Constant.MSG_OPENPUBLISH:
			showPublish();
		default:
			break;
		}
		return true;
	}

	/**
	 * Three cases. After a recorded error it reloads mFailingUrl and clears the flag. On an
	 * error.html page it goes back if it can, otherwise it loads mFailingUrl. Otherwise it reloads
	 * the current page.
	 */
	public void webViewRefresh() {
		if (mWebView != null) {
			if (mIsDisconnect) {
				mWebView.loadUrl(mFailingUrl);
				mIsDisconnect = false;
			} else {
				if (mWebView.getUrl() != null && mWebView.getUrl().contains("error.html")) {
					if (mWebView.canGoBack()) {
						mWebView.goBack();
					} else {
						mWebView.loadUrl(mFailingUrl);
					}
				} else {
					mWebView.reload();
				}
			}
		}
	}

	/**
	 * performClick runs radioListner as if the tab were tapped. Outside the main window the radios
	 * entries are never filled, so the null check skips the click.
	 */
	public void toBottomTab(int index) {
		if (radios != null && index < radios.length && radios[index] != null) {
			radios[index].performClick();
		}
	}

	private boolean isSlidingClick = false;

	/**
	 * After delayTime it selects menu index as current_menu_id and clicks the home tab.
	 * isSlidingClick stops radioListner from resetting current_menu_id, so index 2 ends by loading
	 * Constant.URLS[2][1]. The Handler binds to the calling thread's looper.
	 */
	public void clickSlidingMenu(final int index, int delayTime) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {// 该方法将在delayTime后执行
				isSlidingClick = true;
				current_menu_id = index;
				radios[0].performClick();
			}
		}, delayTime);
	}

	/**
	 * Makes onPageFinished show the loading string once after the home tab is picked, and the real
	 * page title after later loads.
	 */
	private boolean noSetTitle = true;

	/** 底部导航的点击事件 */
	private View.OnClickListener radioListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			// Home swaps the title for the top tabs and clicks top tab 1 to load. Publish opens
			// the dialog. Tabs 2 and 3 show the title and load their radioUrl entry.
			switch (index) {
			case 0:// 首页
				noSetTitle = true;
				hideView(tvTitle);
				showView(radiopGroupTop);
				changeTopRightBtn(radioTopRightBtn[index]);
				if (isSlidingClick) {
					isSlidingClick = false;
				} else {
					current_menu_id = 0;
					current_top_id = 1;
				}
				radios_top[1].performClick();
				break;
			case 1:// 发布
				showPublish();
				break;
			case 2://邀请，我的
			case 3:
				hideView(radiopGroupTop);
				showView(tvTitle);
				changeTopRightBtn(radioTopRightBtn[index]);
				// Stored as mFailingUrl so a refresh on the error page returns to this tab.
				mFailingUrl = radioUrl[index];
				mWebView.stopLoading();
				mWebView.loadUrl(mFailingUrl);
				break;
			default:
				break;
			}
		}
	};

	/** 顶部导航的点击事件 */
	private View.OnClickListener radioTopListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the top tab index. With current_menu_id 0, tapping tab 2 loads
			// Constant.URLS[0][2]. stopLoading first keeps the previous load from finishing over
			// the new one.
			current_top_id = (Integer) v.getTag();
			mFailingUrl = Constant.URLS[current_menu_id][current_top_id];
			mWebView.stopLoading();
			mWebView.loadUrl(mFailingUrl);
		}
	};

	/**
	 * Values other than the two constants leave the button unchanged.
	 */
	public void changeTopRightBtn(int type) {
		if (btRight != null) {
			switch (type) {
			case TOP_RIGHT_INVISIBLE:
				btRight.setVisibility(View.INVISIBLE);
				break;
			case TOP_RIGHT_SHARE:
				btRight.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	private PublishDialog publishDialog;

	/**
	 * The dialog is built on the first call and reused after that. An item's position maps through
	 * PublishDialog.res to the type passed to openPublish.
	 */
	private void showPublish() {
		if (!AppHelper.isFastClick())
			if (publishDialog == null) {
				publishDialog = new PublishDialog(activity, R.style.MyDialog);
				AdapterView.OnItemClickListener shareOnClickListener = new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
						if (publishDialog.isShowing()) {
							publishDialog.dismiss();
						}
						openPublish(PublishDialog.res[position]);
					}
				};
				publishDialog.show();
				publishDialog.setImageListener(shareOnClickListener);
				publishDialog.setButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (publishDialog.isShowing()) {
							publishDialog.dismiss();
						}
					}
				});
			} else {
				publishDialog.show();
			}
	}

	public void setWebViewFragmentListener(WebViewFragmentListener listener) {
		this.webViewFragmentListener = listener;
	}

	public interface WebViewFragmentListener {
		void onLeftMenuKeyDown();
	}

	/**
	 * Its methods are called on the WebView's script thread, not the UI thread, so anything that
	 * touches views is posted to handler. Setters such as setComment and setShareData write fields
	 * directly from that thread.
	 */
	class JSObject {

		@JavascriptInterface
		public void openPublishWindow() {
			Message msg = Message.obtain();
			msg.what = Constant.MSG_OPENPUBLISH;
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void setComment(String infoId, String infoType) {
			// Non-numeric input makes Integer.parseInt throw NumberFormatException, and the fields
			// then keep their earlier values.
			mInfoId = Integer.parseInt(infoId);
			mInfoType = Integer.parseInt(infoType);
			L.i("--setComment:" + infoId + "-" + infoType);
		}

		@JavascriptInterface
		public void openLoginWindow(String reUrl) {
			goLogin(reUrl);
		}

		@JavascriptInterface
		public void setUserStatu(String status) {
			L.i("---用户登录状态：" + status);
			AppHelper.setUserStatus(activity, status);
		}

		@JavascriptInterface
		public void setTitle(String title) {
			Message msg = Message.obtain();
			msg.what = Constant.MSG_SET_TITLE;
			msg.obj = title;
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void refresh() {
			Message msg = Message.obtain();
			msg.what = Constant.MSG_REFRESH;
			handler.sendMessage(msg);
		}
		@JavascriptInterface
		public void setShareData(String title,String url,String pic,String text) {
			L.d("---setShareData:"+title+"-"+url+"-"+pic+"-"+text+"-");
			mShare_url=url;
			mShare_title=title;
			mShare_content=text;
			mShare_pic=pic;
		}
		
		@JavascriptInterface
		public void openShareWindow() {
			openShareWindow(false);
		}
		
		@JavascriptInterface
		public void openShareWindow(boolean isCount) {
			L.d("---openShareWindow:"+isCount);
			_isCount = isCount;
			Message msg = Message.obtain();
			msg.what = Constant.MSG_SHARE;
			handler.sendMessage(msg);
		}
		
		@JavascriptInterface
		public void openShareWindow(String title,String url,String pic,String text) {
			openShareWindow(title, url, pic, text, false);
		}

		@JavascriptInterface
		public void openShareWindow(String title,String url,String pic,String text,boolean isCount) {
			L.d("---openShareWindow:"+title+"-"+url+"-"+pic+"-"+text+"-"+isCount);
			_title = title;
			_url = url;
			_pic = pic;
			_text = text;
			_isCount = isCount;
			Message msg = Message.obtain();
			msg.what = Constant.MSG_SHAREWITHPARAMS;
			handler.sendMessage(msg);
		}
		
		@JavascriptInterface
		public void shareWechatMoments(String title,String url,String pic,String text) {
			shareWechatMoments(title, url, pic, text, false);
		}
		
		@JavascriptInterface
		public void shareWechatMoments(String title,String url,String pic,String text,boolean isCount) {
			L.d("---shareWechatMoments:"+title+"-"+url+"-"+pic+"-"+text+"-"+isCount);
			_title = title;
			_url = url;
			_pic = pic;
			_text = text;
			_isCount = isCount;
			Message msg = Message.obtain();
			msg.what = Constant.MSG_SHAREWECHATMOMENTS;
			handler.sendMessage(msg);
		}
		
		@JavascriptInterface
		public void shareWechat(String title,String url,String pic,String text) {
			shareWechat(title, url, pic, text, false);
		}
		
		@JavascriptInterface
		public void shareWechat(String title,String url,String pic,String text,boolean isCount) {
			L.d("---shareWechat:"+title+"-"+url+"-"+pic+"-"+text+"-"+isCount);
			_title = title;
			_url = url;
			_pic = pic;
			_text = text;
			_isCount = isCount;
			Message msg = Message.obtain();
			msg.what = Constant.MSG_SHAREWECHAT;
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void toTab(int index) {
			Message msg = Message.obtain();
			msg.what = Constant.MSG_BOTTOMMENU_CHAGE;
			msg.arg1 = index;
			handler.sendMessage(msg);
		}
		
		@JavascriptInterface
		public void mulPicDown(String content,String urls) {
			mulPicDown(content, urls, false);
		}

		@JavascriptInterface
		public void mulPicDown(String content,String urls,boolean isShare) {
			L.d("---mulPicDown:"+urls+"-"+content+"-"+isShare);
			mulPicDownHandle(content,urls);
			Message msg = Message.obtain();
			msg.what = MUL_DOWNLOAD_START;
			if(isShare){
				if (SystemUtils.isInstallApk(activity, "com.tencent.mm")) {
					msg.arg1 = MUL_DOWNLOAD_SHAREWECHAT;
					mulShareDownloadHandler.sendMessage(msg);
				}else{
					handler.sendEmptyMessage(Constant.MSG_INSTALLWXTIP);
				}
			}else{
				msg.arg1 = MUL_DOWNLOAD_DEFAULT;
				mulShareDownloadHandler.sendMessage(msg);
			}
		}
		
		@JavascriptInterface
		public void copy(String text) {
			SystemUtils.copy(activity, text);
			Message msg = Message.obtain();
			msg.what = Constant.MSG_TOAST;
			msg.obj = "复制成功";
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void openNewWind(String url,String shareTitle,String shareContent,String sharePic,String shareUrl,int windowType) {
			if (!AppHelper.isFastClick())
				if (!TextUtils.isEmpty(url)) {
				L.d("---openNewWind:" + url);
				Intent intent = new Intent(activity, DetailActivity.class);
				intent.putExtra("url", url.startsWith("http") ? url : "http://m.jokes.example" + url);
				intent.putExtra("shareTitle", shareTitle);
				intent.putExtra("shareContent", shareContent);
				intent.putExtra("sharePic", sharePic);
				intent.putExtra("shareUrl", shareUrl);
				intent.putExtra("windowType", windowType);

				activity.startActivity(intent);
			}
		}
		
		@JavascriptInterface
		public void openNewWind(String url) {
			openNewWind(url,Constant.WINDOW_ONE_LEVEL);
		}

		@JavascriptInterface
		public void openNewWind(String url, int rightBtnType) {
			if (!AppHelper.isFastClick())
				if (!TextUtils.isEmpty(url)) {
				L.d("---openNewWind:" + url);
				Intent intent = new Intent(activity, DetailActivity.class);
				intent.putExtra("url", url.startsWith("http") ? url : "http://m.jokes.example" + url);
				intent.putExtra("windowType", rightBtnType);

				activity.startActivity(intent);
			}
		}
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		progressbar_horizontal.setProgress(progress);
	}

	@Override
	public void getError(WebView view, int errorCode, String description, String failingUrl) {
		mIsDisconnect = true;
		mFailingUrl = failingUrl;
	}

	/**
	 * No share listener is set here, so shares from this dialog never reach shareOk.
	 */
	public void showShareDialog() {
		SDKShareUtil.getInstance(mShare_url, mShare_title, mShare_content, mShare_pic).showAlertDialog(activity);
	}
	
	public void showShareDialog(WebViewFragment fragment) {
		L.i("---" + Thread.currentThread().getId() +
				"=" + Thread.currentThread().getName());
		SDKShareUtil.getInstance(mShare_url, mShare_title, mShare_content, mShare_pic).setShareListener(fragment).showAlertDialog(activity);
	}

	private String loginReturnUrl;

	@Override
	public void goLogin(String reurl) {
		loginReturnUrl = reurl;
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra("reurl", reurl);
		startActivityForResult(intent, Constant.REQUESTCODE_LOGIN);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		progressbar_horizontal.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		refreshWebView.onPullDownRefreshComplete();
		setLastUpdateTime();
		if (tvTitle != null) {
			if (windowType == Constant.WINDOW_MAIN) {
				if (noSetTitle) {
					noSetTitle = false;
					tvTitle.setText(getResources().getString(R.string.loading));
				} else {
					tvTitle.setText(view.getTitle());
				}
			} else {
				tvTitle.setText(view.getTitle());
			}
		}
		if (windowType == Constant.WINDOW_ONE_LEVEL) {
			mWebView.loadUrl(tanChuang ? "javascript:StartShowComment()" : "javascript:StopShowComment()");
		}
		progressbar_horizontal.setVisibility(View.GONE);
	}
	
	private void setLastUpdateTime() {
		// The label shows month-day and hour:minute of the moment the page finished.
		String text = DateUtils.getCurFormatDate("MM-dd HH:mm");
		refreshWebView.setLastUpdatedLabel(text);
	}
	
	/**
	 * Clears the list first so an earlier batch is not downloaded again. The pipe is escaped
	 * because split takes a regex. "a||b" gives three entries, one empty, while the trailing empty
	 * entry of "a|b|" is dropped.
	 */
	private void mulPicDownHandle(String content,String urls) {
		downloadPicUrls.clear();
		this.shareText = content;
		String[] strs= urls.split("\\|");
		int len = strs.length;
		for (int i = 0; i < len; i++) {
			downloadPicUrls.add(strs[i]);
		}
	}
	
	/**
	 * Starts the system content picker for any image type with REQUESTCODE_UPLOAD_HEAD_IMG.
	 */
	private void pickPhoto() {
		Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, Constant.REQUESTCODE_UPLOAD_HEAD_IMG);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case Constant.REQUESTCODE_LOGIN:
			if (resultCode == Activity.RESULT_OK) {
				if (noLoginPublish) {
					noLoginPublish = false;
					openPublish(type);
				} else {
					mWebView.loadUrl(loginReturnUrl);
				}
			} else {
				if (windowType == Constant.WINDOW_MAIN) {
					toBottomTab(0);
				}
			}
			break;
		case Constant.REQUESTCODE_PUBLISH://从发布页面回来
			toBottomTab(0);
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Set, together with type, when publish is asked for while logged out, so onActivityResult can
	 * resume it once login succeeds.
	 */
	private boolean noLoginPublish = false;

	private int type;

	/**
	 * Checks the static AppHelper.isLogin. When it is false the type is saved and login runs
	 * first, with the site root as the return URL.
	 */
	private void openPublish(int type) {
		if (AppHelper.isLogin) {
			Intent intent = new Intent(activity, PublishActivity.class);
			intent.putExtra("type", type);
			startActivityForResult(intent, Constant.REQUESTCODE_PUBLISH);
		} else {
			noLoginPublish = true;
			this.type = type;
			goLogin("http://m.jokes.example");
		}
	}

	@Override
	public void shareOk() {
		L.i("---" + Thread.currentThread().getId() +
				"=" + Thread.currentThread().getName());
		if (mWebView != null && mInfoId != 0) {
			StringBuilder js = new StringBuilder();
			js.append("javascript:UpdateShareCount(").append(mInfoId).append(",").append(mInfoType)
					.append(")");
			L.i("---统计分享：" + js.toString());
			mWebView.loadUrl(js.toString());
		}
	}
}
