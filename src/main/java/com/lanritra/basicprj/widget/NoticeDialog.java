/*
 * Shows a notice page in a WebView inside a dialog, taking the URL and title from a NoticeBean,
 * with a loading overlay until a page finishes. onCreate builds the views and web client, wires
 * the back icon and the cancel listener, and only then loads the URL. Closing through the back
 * icon or through a cancel both report ACTION_SUCCESS with "show login dialog", so the caller
 * moves on to login either way. http(s) links stay in the WebView unless they point to an apk or
 * end in ?wbtype=1, which go to the system. Load and certificate errors replace the page with an
 * inline heading.
 */
package com.lanritra.basicprj.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanritra.basicprj.base.BaseDialog;
import com.lanritra.basicprj.bean.NoticeBean;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.inf.CsdkViewInf;
import com.lanritra.basicprj.manager.DialogManager;
import com.raldanor.resloader.ReflectResource;
import com.lanritra.basicprj.utils.LogUtil;
import com.lanritra.basicprj.utils.ScreenUtil;
import com.lanritra.basicprj.utils.SettingUtil;

public class NoticeDialog extends BaseDialog implements DialogInterface.OnCancelListener{
	
	private View contentView;
	private ImageView mIvBack;
	private TextView mTvTitle;
	private WebView mWebView;
	private RelativeLayout mRlayLoading;
	
	/**
	 * The NoticeBean must be non-null, because onCreate and initView read its URL and title.
	 */
	private NoticeBean mNoticeBean;
	private ActionCallBack mActionCallBack;
	
	public NoticeDialog(Context context, NoticeBean noticeBean, ActionCallBack callBack) {
		super(context);
		mNoticeBean = noticeBean;
		mActionCallBack = callBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = ReflectResource.getInstance(mContext).getLayoutView("ylcsdk_dialog_notice");
		setContentView(contentView);
		initView();
		initListener();
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		setOnCancelListener(this);
		
		// The load comes after setWebViewClient, so even the first navigation goes through the
		// custom client below.
		mWebView.loadUrl(mNoticeBean.getUrl());
	}

	private void initView() {
		mIvBack = (ImageView)ReflectResource.getInstance(mContext).getWidgetView(contentView, "ylcsdk_back");
		mTvTitle = (TextView)ReflectResource.getInstance(mContext).getWidgetView(contentView, "ylcsdk_title");
		mWebView = (WebView)ReflectResource.getInstance(mContext).getWidgetView(contentView, "ylcsdk_webview");
		mRlayLoading = (RelativeLayout)ReflectResource.getInstance(mContext).getWidgetView(contentView, "ylcsdk_rlay_loading");
		
		// A null title falls back to the fixed default text.
		mTvTitle.setText(mNoticeBean.getTitle() != null ? mNoticeBean.getTitle() : "公告");
		
		SettingUtil.setNoticeWebSetting(mWebView.getSettings());
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new WebViewClient(){
			/**
			 * http(s)链接在本页加载，apk或wbtype=1链接交给系统打开
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.toLowerCase().startsWith("http://") 
						|| url.toLowerCase().startsWith("https://")) {
					if(url.endsWith(".apk") || url.endsWith("?wbtype=1")){
						Uri uri = Uri.parse(url);
						Intent viewIntent =
								new Intent("android.intent.action.VIEW",uri);
						mContext.startActivity(viewIntent);
					}else{
						view.loadUrl(url);
					}
				}else{
					LogUtil.i("未知协议！");
				}
				// Returning true for every URL means the WebView never navigates on its own; all
				// loads go through the branches above.
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The overlay is hidden on the first finished page and is never shown again for
				// later links.
				mRlayLoading.setVisibility(View.GONE);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The failed page is swapped for a large "500" heading rather than the WebView's
				// error page.
				view.loadData("<h2 style='font-size:172px;text-align: center;'>500</h2>",
						"text/html", "UTF-8");
			}
			
			// 证书校验失败时不继续加载（同webkit默认的handler.cancel()），显示404页
			@Override
			public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
				view.loadData("<h2 style='font-size:172px;text-align: center;'>404</h2>",
								"text/html", "UTF-8");
				handler.cancel();
			}
		});
	}

	private void initListener() {
		mIvBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// DialogManager closes the dialog first, then the callback is told to show the
				// login dialog.
				DialogManager.getInstance().closeNoticeDialog();
				//关闭公告界面显示登录界面
				if(mActionCallBack != null){
					mActionCallBack.onActionResult(CsdkViewInf.ACTION_SUCCESS, "show login dialog");
				}
			}
		});
	}

	@Override
	public void show() {
		super.show();
		// Landscape gets 80% of each side; portrait gets 90% width and half the height. For
		// example, 1920x1080 gives 1536x864 and 1080x1920 gives 972x960.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		int width = ScreenUtil.getScreenWidth(mContext);
		int height = ScreenUtil.getScreenHeight(mContext);
		if(width > height){
			lp.width = width * 8 / 10;
			lp.height = height * 8 / 10;
		}else{
			lp.width = width * 9 / 10;
			lp.height = height * 5 / 10;
		}
		getWindow().setAttributes(lp);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		//取消公告（如点击返回键）等同于点了X
		if(mActionCallBack != null){
			// This does not call closeNoticeDialog because the cancel has already closed the
			// dialog; the result matches the back icon.
			mActionCallBack.onActionResult(CsdkViewInf.ACTION_SUCCESS, "show login dialog");	
		}
	}
}
