/*
 * Hosts a WebView that shows a portal served from SERVER_URL, registers the device for cloud
 * messaging and fills in the portal's login form. On create, registration runs in the background
 * and, when done, loads the portal's index page with the registration id as a query parameter.
 * Page script calls changeActivity through the JavaScript bridge to save credentials, which are
 * Base64-encoded into the shared MyApplication login object and written to a file. When a portal
 * page finishes loading, the client injects those saved values back into the form fields named
 * 'id' and 'password', so app must be set before any of these paths run.
 */
package com.TORVAVAN.IPAPP;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONObject;

import java.io.IOException;

import static com.TORVAVAN.IPAPP.CommonUtilities.SENDER_ID;

public class HomePortal extends Activity {

	private WebView webView;
	JavaScriptInterface JSInterface;
	GoogleCloudMessaging gcm;
	AsyncTask<Void, Void, Void> mRegisterTask;
	MyApplication app;
	
	/**
	 * Decodes the stored password back to text and sets both fields by running two javascript:
	 * URLs in the current page; JSONObject.quote escapes quotes and backslashes so the values
	 * cannot end the string literal early.
	 */
	private void reLoadLoginData(WebView webView)
	{
		byte[] rec = Base64.decode( app.login.password , Base64.DEFAULT);
		String res = new String(rec);
		
		// values are quoted as JavaScript string literals
		webView.loadUrl( "javascript:document.getElementsByName('id')[0].value="+
				JSONObject.quote(app.login.user));
		webView.loadUrl( "javascript:document.getElementsByName('password')[0].value="+
				JSONObject.quote(res));
  	}
		

    public void SaveLoginInfo(String user, String password)
    {   
    	// getBytes here and new String in reLoadLoginData both use the default charset, so the
    	// round trip gives back the same text; for example "abc" is stored as "YWJj" plus the
    	// trailing newline that DEFAULT adds, which decoding ignores.
    	String res = Base64.encodeToString(password.getBytes(), Base64.DEFAULT);
    	app.login.user = user;
    	app.login.password = res;
    	
    	// Overwrites the earlier file with the whole Login object, so the saved pair is what
    	// MyApplication reloads on the next launch.
    	LocalPersistence.witeObjectToFile(this, app.login,
    			app.OBJECT_FILE_PANELS);
    }
    
    public void RegistrationToServer(){

    	final Context context = getApplicationContext();

    	gcm = GoogleCloudMessaging.getInstance(this);
    	GCMRegistrar.checkDevice(this);
    	GCMRegistrar.checkManifest(this);

    	new AsyncTask<Void, String, String>() {   
    		String msg = "";
    		String reg_id = "";
    		@Override   
    		protected String doInBackground(Void... params) {   
    			try{
    				if(gcm == null) {
    					gcm = GoogleCloudMessaging.getInstance(context);
    				}
    				reg_id = gcm.register(SENDER_ID);
    				msg="Device registered, registration id=" + reg_id;
    			}catch(IOException ex) {
    				msg = "Error :" + ex.getMessage();
    			}
    			// loadUrl must run on the UI thread; if register threw, reg_id is still empty and
    			// the page loads with an empty reg_id parameter.
    			runOnUiThread(new Runnable() {
    				public void run() {
    					webView.loadUrl(CommonUtilities.SERVER_URL + "/index.html?reg_id=" + reg_id);
    				}
    			});
    			return msg;         
    		} 
    		@Override  
    		protected void onPostExecute(String msg) {  
    			// Logs the error text when no id was obtained, otherwise the already_registered
    			// string rather than the id itself.
    			Log.e("kuo",(reg_id.length() == 0 ? msg : getString(R.string.already_registered)) + "\n");  
    		}  
    	}.execute(null, null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

    	app = (MyApplication) this.getApplication();
        webView = findViewById(R.id.webview);

        // The page load this triggers is posted to the UI thread, so it runs only after onCreate
        // returns and the settings, bridge and client below are in place.
        RegistrationToServer();
        
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
                 
        //Add interface file
        JSInterface = new JavaScriptInterface(this);
        // Exposes the bridge to page scripts as the global JSInterface object.
        webView.addJavascriptInterface(JSInterface, "JSInterface");

        WebViewClient webViewClient = new MyWebViewClient();
        webView.setWebViewClient(webViewClient);
    
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setBackgroundResource(R.drawable.background);

        CookieSyncManager.createInstance(getApplicationContext());  
        CookieManager cookieManager = CookieManager.getInstance();  
        // Clears every cookie each time the activity is created, so the portal session starts
        // fresh and login relies on the injected form values.
        cookieManager.removeAllCookie();      
    }

    private class MyWebViewClient extends WebViewClient {
        
    	@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //改用應用程式開啟
            if(url.endsWith(".3gp")){
            	// Returning true keeps the WebView from loading the clip and hands it to another
            	// app as video/3gpp.
            	Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                i.setDataAndType(Uri.parse(url),"video/3gpp");
                startActivity(i);
                return true;            
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }        
        }
    	
    	@Override
    	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    	{
    		handler.proceed();
    	}

          @Override
          public void onPageFinished(WebView view, String url){
        	  int results =url.indexOf("/html/?");
        	  int idx = url.indexOf("index.html");
        	  int idx1 = url.indexOf("/html/");

        	  boolean portal = Uri.parse(CommonUtilities.SERVER_URL).getHost().equals(Uri.parse(url).getHost());

        	  if(portal && ((results!=-1) || (idx!=-1) || (url.length()==(idx1+"/html/".length()))))
        	  {
					reLoadLoginData(view);
        	  }
              super.onPageFinished(view, url);
          }
    }
    
    //Define interface class
    public class JavaScriptInterface {
        Context mContext;
        /** Instantiate the interface and set the context */
        JavaScriptInterface(Context c) {
            mContext = c;
        }  
        /**
         * Page script passes the typed credentials here; WebView calls bridge methods on its own
         * background thread, not the UI thread.
         */
        public void changeActivity(String user,String password) {
            HomePortal.this.SaveLoginInfo(user,password);
        } 
    }
}
