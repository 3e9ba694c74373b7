/*
 * Shows the page whose address arrives in the intent's url extra in an embedded web view with
 * JavaScript and DOM storage enabled. When the extra is absent or empty, onCreate shows a toast
 * and returns without inflating a layout. Otherwise it inflates the web view layout, sets a client
 * that toasts load errors, and loads the address.
 */
package org.obmeno.core.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import org.obmeno.components.MyActivity;
import org.obmeno.core.R;

public class OpenWebPage extends MyActivity
{
	private WebView myWebView = null;
	private String url = "";
	@SuppressLint("SetJavaScriptEnabled") @TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {       
        super.onCreate(savedInstanceState);
        this.url = "http://www.city-portal.example/city/956/beaches/dahanu-bordi/";
        // The extra replaces the earlier assignment; getStringExtra returns null when the key is
        // absent, which the check below catches.
        this.url = getIntent().getStringExtra("url");

        
        if( this.url == null || ( this.url != null && this.url.length() == 0 ) )
        {
        	 Toast.makeText(this.getApplicationContext(),
                     "Url not provided to View the Page!!!", 
                     Toast.LENGTH_SHORT).show();
        	 return;
        }
        else
        {
        	
           ViewGroup vg = (ViewGroup) findViewById(R.id.lldata);
           ViewGroup.inflate(this, R.layout.webview_layout, vg);
        
           myWebView = (WebView) this.findViewById(R.id.webId);
           myWebView.getSettings().setJavaScriptEnabled(true);
		   myWebView.getSettings().setDomStorageEnabled(true);

           
           final MyActivity page = this;
           // Setting any WebViewClient also keeps link navigation inside this view instead of
           // handing it to a browser app.
           myWebView.setWebViewClient(new WebViewClient() {
                 @Override
                 public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                	// this will be called on errors
                    Toast.makeText(page, "Oh no! " + description, Toast.LENGTH_SHORT).show();
                 }
           });
        	// Url load.
           myWebView.loadUrl(this.url);
        
        }
    }
    
    @Override
    public void onDestroy() 
    {
    	// Drops the reference so the view is not held after the activity is destroyed.
    	myWebView = null;
        super.onDestroy();
    }
}
