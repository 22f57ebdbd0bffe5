/*
 * Signs the user in through QQ or WeChat authorization and then through the app's own server. A
 * button tap starts LoginUtil.authorize, whose outcome comes back as messages to loginHandler. On
 * LOGIN_OK, loginHandler builds the request parameters, shows the progress dialog and calls
 * loginHttp. loginHttp sends a GET on a background thread, and paresJson turns the JSON reply into
 * a LOGIN_OK or LOGIN_FAILE message for the second handler. That handler dismisses the dialog,
 * stores the user status and, on success, returns RESULT_OK and finishes. params is written by
 * loginHandler and read by the thread, so it must be set before loginHttp starts.
 */
package com.velvevex.joke;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.velvevex.joke.base.BaseActivity;
import com.velvevex.joke.bean.Constant;
import com.garnolia.utils.AppHelper;
import com.garnolia.utils.L;
import com.garnolia.utils.LoginUtil;
import com.garnolia.utils.SystemUtils;
import com.garnolia.utils.T;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Used as msg.what in both handlers. Constant.LOGIN_ERROR and Constant.MSG_INSTALLWXTIP must
	 * be constants different from 0 and 1, or the switch in loginHandler would not compile.
	 */
	public final static int LOGIN_OK = 0;//验证时候需要
	public final static int LOGIN_FAILE = 1;

	private ProgressDialog loadDialog;
	private Activity activity;
	private String loginReturnUrl;
	private String params;

	/**
	 * Receives the authorization outcome. For the LOGIN_OK, LOGIN_FAILE and LOGIN_ERROR cases,
	 * msg.getData() must carry a "res" string. Any other what value gets the already-logged-in
	 * message.
	 */
	private Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			switch (msg.what) {
			case LOGIN_OK:
				// 登录过程1 必须
				 
				T.showShort(activity, b.getString("res"));
				// 登陆过程2，跳转到之前的页面
				LoginUtil.setReUrl(loginReturnUrl);
				// 登陆过程3,请求参数，msg.arg1 此时是登陆的类型 qq& wx
				params = LoginUtil.makeLoginParams(activity, msg.arg1);
				loadDialog.show();
				// 登陆过程4,清空ReUrl,方便下次登陆
				LoginUtil.setReUrl(""); 
				// 登陆过程5，登陆网络请求
				loginHttp();
				break;
			case LOGIN_FAILE:
				T.showShort(activity, b.getString("res"));
				break;
			case Constant.LOGIN_ERROR:
				T.showShort(activity, b.getString("res"));
				L.d("---登陆错误 : " + b.getString("res"));
				break;
			case Constant.MSG_INSTALLWXTIP:
				showWxDailog();
				break;
			default:
				T.showShort(activity, "已经登陆了");
				break;
			}
			super.handleMessage(msg);

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qx_activity_login);
		// init
		loadDialog = new ProgressDialog(this);
		loadDialog.setMessage("正在登录...");
		loadDialog.setCancelable(false);
		loadDialog.setIndeterminate(true);
		// set event
		findViewById(R.id.actionbar_left_btn).setOnClickListener(this);// 返回
		findViewById(R.id.login_qq_btn).setOnClickListener(this);// qq登陆
		findViewById(R.id.login_wechat_btn).setOnClickListener(this);// 微信
		activity = this;

		// May be null when the caller passed no reurl extra; it goes to LoginUtil.setReUrl
		// unchanged.
		loginReturnUrl = getIntent().getStringExtra("reurl");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left_btn:
			finish();
			break;
		case R.id.login_qq_btn:
			loginQQ();
			break;
		case R.id.login_wechat_btn:
			loginWechat();
			break;
		default:
			break;
		}
	}

	/**
	 * 微信登陆请求数据
	 */
	private void loginWechat() {
		// 判断手机中是否安装微信
		if (SystemUtils.isInstallApk(activity, "com.tencent.mm")) {
			T.showLong(activity, "请求微信授权");
			// 登陆微信
			LoginUtil.authorize(activity, new Wechat(activity), loginHandler);
		} else {
			// When WeChat is missing, the request is routed through loginHandler, so showWxDailog
			// runs instead of authorization.
			loginHandler.sendEmptyMessage(Constant.MSG_INSTALLWXTIP);
		}
	}

	/**
	 * QQ登陆请求数据
	 */
	private void loginQQ() {
		T.showLong(activity, "请求QQ授权");
		LoginUtil.authorize(activity, new QQ(activity), loginHandler);
	}

	/**
	 * 网络请求
	 */
	protected void loginHttp() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Runs on the worker thread, so the one-second pause does not block the UI. An
					// interrupt only prints the trace, and the request still goes ahead.
					Thread.sleep(1000L);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				HttpURLConnection connection = null;
				DataOutputStream out = null;
				boolean outOpened = false;
				try {
					L.d("---登陆请求 : https://m.joke.example/Login/App");
					// params is appended unchanged as the query string after the question mark.
					URL url = new URL("https://m.joke.example/Login/App?"
							+ params);
					connection = (HttpURLConnection) url.openConnection();
					connection.setDoInput(true);
					connection.setRequestMethod("GET");
					// Connect and read each give up after 8 seconds. The resulting timeout is an
					// IOException, which is reported as a login failure.
					connection.setConnectTimeout(8000);
					connection.setReadTimeout(8000);
					connection.setRequestProperty("User-agent", AppHelper.getUA(activity));

					// Only status 200 reads the body; any other code reports failure without
					// reading it.
					if (connection.getResponseCode() == 200) {
						InputStream is = connection.getInputStream();
						String res = getStringFromInputStream(is);
						L.d("---登陆请求成功 : " + res);
						paresJson(res);
					} else {
						L.d("---登陆请求失败 ！");
						sendMessage(LoginActivity.LOGIN_FAILE, "发布失败，请检查网络！");
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					sendMessage(LoginActivity.LOGIN_FAILE, "登录失败，请检查网络！");
				} finally {
					if (outOpened) {
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed for every message, whatever its what value, before the case
			// is handled.
			if (loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			switch (msg.what) {
			case LOGIN_OK: // 登陆成功
				T.showShort(activity, "登录成功");
				AppHelper.setUserStatus(activity, "y");
				// 通知客户端,用户登陆成功
                Intent intent = new Intent();
                // The empty intent only carries RESULT_OK back to an activity that started this
                // one for a result.
                LoginActivity.this.setResult(RESULT_OK, intent);
				finish();
				break;
			case LOGIN_FAILE:
				String res = (String) msg.obj;
				T.showShort(activity, res);
				L.e("---登录请求失败：" + res);
				AppHelper.setUserStatus(activity, "n");
				break;
			default:
				break;
			}
		}
	};

	private void paresJson(String res) {
		try {
			JSONObject json = new JSONObject(res);
			// Info is read before Status, so a reply missing either key ends in the JSONException
			// branch, which sends LOGIN_FAILE with the raw reply appended. Status must equal "y"
			// exactly for success.
			String info = json.getString("Info");
			if (json.getString("Status").equals("y")) {
				sendMessage(LoginActivity.LOGIN_OK, info);
			} else {
				sendMessage(LoginActivity.LOGIN_FAILE, info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sendMessage(LoginActivity.LOGIN_FAILE, "解析服务器数据出错" + res);
		}
	}

	/**
	 * 转化后传递消息
	 */
	private void sendMessage(int what, String obj) {
		// Messages go to handler, not loginHandler, so server outcomes reach the branch that
		// dismisses the dialog. msg.obj carries the text that the LOGIN_FAILE case shows.
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	/**
	 * 将InputStream转换成String
	 * 
	 * @param is
	 *            InputStream
	 * @return String
	 * @throws IOException
	 */
	public static String getStringFromInputStream(InputStream is)
			throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int length = -1;
		byte[] buffer = new byte[1024];
		// Copies 1024-byte chunks until read returns -1. toString then decodes all bytes with the
		// platform default charset.
		while ((length = is.read(buffer)) != -1) {
			baos.write(buffer, 0, length);
		}
		String result = baos.toString();
		is.close();
		baos.close();
		return result;
	}

	/**
	 * 未安装微信
	 */
	protected void showWxDailog() {
		// The positive button opens the app market page through ACTION_VIEW. The negative button
		// has no listener and only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle("提示")
				.setMessage("您未安装微信，是否到市场安装微信")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					/** 安装微信 */
					public void onClick(DialogInterface dialog, int which) {
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								Intent installIntent = new Intent(
										Intent.ACTION_VIEW);
								installIntent.setData(Uri
										.parse("market://details?id=com.tencent.mm"));
								activity.startActivity(installIntent);
							}
						});
					}
				}).setNegativeButton("否", null);
		builder.create().show();
	}

}
