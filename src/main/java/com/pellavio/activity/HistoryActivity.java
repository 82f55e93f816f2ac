/*
 * Shows a fixed history page in a WebView with JavaScript enabled and single-column layout.
 */
package com.pellavio.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pellavio.R;

public class HistoryActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab4xml);
		WebView mybutton=(WebView)this.findViewById(R.id.webViewlishigou);
		WebSettings webSettings = mybutton.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptEnabled(true);
        mybutton.loadUrl("http://m.calendar-site.example/user/history");
		// Loading the URL in the same view and returning true keeps link navigation inside this
		// WebView.
		mybutton.setWebViewClient(new WebViewClient() {      
		       public boolean shouldOverrideUrlLoading(WebView view, String url) {      
		            view.loadUrl(url);      
		            return true;      
		        }
		});
	}
}
