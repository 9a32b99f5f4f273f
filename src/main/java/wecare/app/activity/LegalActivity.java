/*
 * Shows the user agreement page in a WebView. Its URL comes from DirectoryConfiguration, where
 * HomeFragmentActivity's version check stores it. When no URL is stored, the server settings are
 * fetched, the URL is saved and then loaded. A progress bar and a loading view follow the page's
 * progress and errors.
 */
package wecare.app.activity;

import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.umeng.analytics.MobclickAgent;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.invokeitem.AppCorporationSettings;
import wecare.app.utils.DirectoryConfiguration;
import wecare.app.widget.LoadingView;

public class LegalActivity extends BaseActivity {

	private WebView mWebView;
	private ProgressBar webLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, so this comes first.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);
		setActionbarTitle(getString(R.string.legal));
		setVisibilityForHomeButton(true);
		setContentView(R.layout.layout_legal_activity);

		WeCareApplication.activities.add(this);
		mWebView = (WebView) findViewById(R.id.legal_container);
		webLoading = (ProgressBar) findViewById(R.id.web_loading);
		
		// Stays visible until progress reaches 100, a page error occurs or the settings request
		// fails.
		LoadingView.show(this, this);
		
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Below 100 the bar shows the current value; at 100 both the bar and the loading
				// view are hidden.
				if(newProgress < 100) {
					webLoading.setVisibility(View.VISIBLE);
					webLoading.setProgress(newProgress);
				} else {
					LoadingView.dismiss();
					webLoading.setVisibility(View.GONE);
				}
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				webLoading.setVisibility(View.GONE);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				webLoading.setVisibility(View.GONE);
				LoadingView.dismiss();
			}
		});
		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		MobclickAgent.onEvent(this, getString(R.string.Key_UMEvent_Page15));
		
		String url = DirectoryConfiguration.getHtmlUserAggrement(this);
		if (TextUtils.isEmpty(url)) {
			loadLegalUrl();
		} else {
			mWebView.loadUrl(url);
		}
	}

	/**
	 * Checks the stored URL again and does nothing when one exists, so it only fetches when no
	 * agreement URL has been saved.
	 */
	public void loadLegalUrl() {
		String url = DirectoryConfiguration.getHtmlUserAggrement(this);
		if (TextUtils.isEmpty(url)) {
			final AppCorporationSettings appCorporationSettings = new AppCorporationSettings();
			WeCareApplication.getUpgradeEngineInstance().invokeAsync(appCorporationSettings, 3, true,new HttpEngineCallback() {

				@Override
				public void handleSuccess(HttpInvokeItem settingsItem,boolean isCache) {
					final AppCorporationSettings.AppCorporationSettingsResult lastVersion = ((AppCorporationSettings) settingsItem).getOutput();
					// Storing the URL first lets later openings load it directly without a
					// request.
					DirectoryConfiguration.setHtmlUserAggrement(LegalActivity.this, lastVersion.htmlUserAggrement);
					mWebView.loadUrl(lastVersion.htmlUserAggrement);
				}

				@Override
				public void handleFailure(HttpInvokeItem item, boolean isCache) {
					LoadingView.dismiss();
				}
			});
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// 友盟页面事件
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// 友盟页面事件
		MobclickAgent.onPause(this);
	}

}
