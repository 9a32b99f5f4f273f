/*
 * Loads the about page from AppConstants.ABOUT_PAGE_URL into a WebView with JavaScript on, reusing
 * the legal screen's layout. A full-screen loading view and a progress bar cover the load. The
 * chrome client feeds progress to the bar and dismisses the loading view at 100. The view client
 * hides the bar when the page finishes or fails. onResume and onPause report the screen to Umeng
 * analytics.
 */
package wecare.app.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.umeng.analytics.MobclickAgent;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.utils.AppConstants;
import wecare.app.widget.LoadingView;

/**
 * Shows the about page in a WebView, the way LegalActivity shows the agreement.
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Title and home button are set before setContentView; this works because BaseActivity
		// installs its title bar in super.onCreate.
		setActionbarTitle(getString(R.string.about_us));
		setVisibilityForHomeButton(true);
		setContentView(R.layout.layout_legal_activity);
		// Adds this screen to the shared WeCareApplication.activities list.
		WeCareApplication.activities.add(this);
		WebView webView = (WebView) findViewById(R.id.legal_container);
		final ProgressBar webLoading = (ProgressBar) findViewById(R.id.web_loading);

		// The loading view stays until progress reaches 100 or the page errors.
		LoadingView.show(this, this);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress < 100) {
					webLoading.setVisibility(View.VISIBLE);
					webLoading.setProgress(newProgress);
				} else {
					LoadingView.dismiss();
					// The bar is hidden here and also in onPageFinished, so it goes away whichever
					// callback comes first.
					webLoading.setVisibility(View.GONE);
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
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
		// JavaScript is switched on before loadUrl, so the page's scripts run on the first load.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(AppConstants.ABOUT_PAGE_URL);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause so Umeng can time each visit to this
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
