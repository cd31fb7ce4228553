/*
 * A WebView that shows a script-driven ad on top of a bundled local page. The constructors apply
 * the web settings and load that page. loadAd installs the inner client, injects a script tag
 * whose URL carries adUnitId and adSize, and shows the view. Each finished page load injects the
 * script again. Loads of the click or credit URLs are stopped and opened through an ACTION_VIEW
 * intent. The two setters should run before loadAd so that their values reach the script URL.
 */
package lk.bhasha.adlink.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class AdView extends WebView {

	String localAdBase = "file:///android_asset/adbase";
	String adBaseUrl = "http://ads.example/display/js/ads.js?";
	String adClickBase = "http://ads.example/display/index.php?page=click/validate";
	String adCreditUrl = "http://ads.example/index.php";
	
	
	String adUnitId;
	String adSize;
	
	
	public AdView(Context context) {
		super(context);
		this.initializeOptions();
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A view inflated from XML starts hidden, and only loadAd makes it visible; a view built
		// with the one-argument constructor keeps its default visibility.
		this.setVisibility(View.GONE);
		this.initializeOptions();
	}

	public void initializeOptions() {
		WebSettings mWebSettings = this.getSettings();
		
		this.setVerticalScrollBarEnabled(false);
		this.setScrollbarFadingEnabled(true);
		
		mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setAppCacheEnabled(false);
		

		this.setHorizontalScrollBarEnabled(false);
		this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			this.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	
		this.setBackgroundColor(Color.TRANSPARENT);
		// The injected script is appended to this page's body, so a page must be loaded before
		// loadAdScript runs.
		this.loadUrl(localAdBase);
		
	}

	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);
	}

	public void loadAd() {
		// This client's onPageFinished calls loadAdScript again, so every completed page load
		// appends another script tag.
		this.setWebViewClient(new WebViewClient());
		this.loadAdScript();
                this.setVisibility(View.VISIBLE);
               
	}

	public void loadAdScript() {
		// With unit id "abc" and BANNER, the script source becomes adBaseUrl followed by
		// "abc&320&50".
		super.loadUrl("javascript: " + "(function() { "
				+ "document.getElementsByTagName('body').item(0).style.margin=0;"
				+ "document.getElementsByTagName('body').item(0).style.padding=0;"
				+ "var script=document.createElement('script');"
				+ "script.type='text/javascript';"
                                + "script.src='" + adBaseUrl + adUnitId + "&" + adSize + "';"
				+ "document.getElementsByTagName('body').item(0).appendChild(script);"
				+ "})()");
	}
	
	private class WebViewClient extends android.webkit.WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView webview, String url) {
			// Returning true stops the WebView from following navigations itself; ad clicks are
			// caught in onLoadResource instead.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

		}

		@Override
		public void onLoadResource(WebView view, String url) {
                    
			// Ad clicks and the credit link open in an external browser
			if (url.startsWith(adClickBase) || url.equals(adCreditUrl)) {
				// Loading is halted before the URL is handed to an external activity.
				view.stopLoading();
				view.getContext().startActivity(
						new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			((AdView) view).loadAdScript();
		}
	}
        
        
        public void setAdUnitId(String adUnitId) {
            // Drops the 7-character prefix of the given unit id
            this.adUnitId = adUnitId.substring(7);
        }

        public void setAdSize(String adSize) {
            this.adSize = adSize;
            // The value must have the form width&height: "320&50" gives 320 and 50. A missing part
            // throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
            // NumberFormatException.
            String[] sizes = this.adSize.split("&");
            int width = Integer.parseInt(sizes[0]);
            int height = Integer.parseInt(sizes[1]);
             
            // The cast needs LinearLayout params already set on the view; if none are set, the
            // next line fails with a NullPointerException.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.getLayoutParams();
            // Density-independent pixels are scaled by screen density and then truncated, so 320
            // dp at density 1.5 gives 480 px.
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, this.getResources().getDisplayMetrics());
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, this.getResources().getDisplayMetrics());
            this.setLayoutParams(params);
        }

}
