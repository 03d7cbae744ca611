/*
 * Runs the HomePortal activity under Robolectric and checks, through shadows, how it sets up its
 * WebView, turns push registration into the portal URL, fills login pages and routes links. Most
 * tests call start(), which builds the activity through its full lifecycle and then drains the
 * AsyncTask serial executor and the main looper, so that registration has reached the WebView
 * before any assertion runs. PageView and ThreadRecordingWebView both watch loadUrl calls. A
 * PageView is handed straight to the WebViewClient, while ThreadRecordingWebView is installed as a
 * shadow for one test only.
 */
package com.TORVAVAN.IPAPP;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class HomePortalTest {

	/** Starts HomePortal as Android does and waits for its registration task. */
	static HomePortal start() throws Exception
	{
		HomePortal portal = Robolectric.buildActivity(HomePortal.class).setup().get();
		// The serial executor runs its tasks one at a time in submission order. Once this no-op
		// task finishes, any AsyncTask queued earlier has finished its background work. This holds
		// only for tasks run on SERIAL_EXECUTOR.
		FutureTask<Void> after = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(after);
		after.get();
		// Runs what the background work posted to the main thread, such as an AsyncTask's
		// onPostExecute. Without this, the portal URL may not have been loaded yet.
		shadowOf(Looper.getMainLooper()).idle();
		return portal;
	}

	static WebView webView(HomePortal portal)
	{
		return portal.findViewById(R.id.webview);
	}

	/** A WebView that records what the app loads into it. */
	static class PageView extends WebView {
		/**
		 * Kept in call order, so a test can check the id fill before the password fill.
		 */
		final List<String> loaded = new ArrayList<String>();
		PageView(Context context) { super(context); }
		/**
		 * Does not call super, so nothing is really loaded; the URL is only recorded.
		 */
		@Override public void loadUrl(String url) { loaded.add(url); }
	}

	/** Records the thread that loads each page: Android's WebView takes calls on the main thread only. */
	@Implements(WebView.class)
	public static class ThreadRecordingWebView extends ShadowWebView {
		final List<Thread> threads = new ArrayList<Thread>();
		/**
		 * Calls super after recording, so getLastLoadedUrl still works alongside the thread list.
		 */
		@Implementation @Override protected void loadUrl(String url) { threads.add(Thread.currentThread()); super.loadUrl(url); }
	}

	@Test
	public void startsFromManifestWithTheWebViewSetUp() throws Exception
	{
		// The cookie is set before start, and the last assertion expects it gone, so startup must
		// clear cookies.
		CookieManager.getInstance().setCookie("http://localhost", "session=1");
		HomePortal portal = start();
		assertTrue(portal.getApplication() instanceof MyApplication);
		// With nothing saved yet, the user is an empty string, not null.
		assertEquals("", portal.app.login.user);
		WebView webView = webView(portal);
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertTrue(webView.getSettings().getAllowFileAccess());
		assertSame(portal.JSInterface, shadowOf(webView).getJavascriptInterface("JSInterface"));
		// Passes for any client class nested in HomePortal, whether anonymous or inner.
		assertSame(HomePortal.class, shadowOf(webView).getWebViewClient().getClass().getEnclosingClass());
		assertNull(CookieManager.getInstance().getCookie("http://localhost"));
	}

	@Test
	@Config(shadows = ThreadRecordingWebView.class)
	public void registrationLoadsThePortalWithTheRegistrationIdOnTheMainThread() throws Exception
	{
		HomePortal portal = start();
		// The stub derives the id only from the package and sender ids, so this second call gives
		// the same id the app got.
		String id = GoogleCloudMessaging.getInstance(portal).register(CommonUtilities.SENDER_ID);
		assertFalse(id.isEmpty());
		ShadowWebView webView = shadowOf(webView(portal));
		assertEquals(CommonUtilities.SERVER_URL + "/index.html?reg_id=" + id, webView.getLastLoadedUrl());
		// Exactly one load, made on the test thread, which is Robolectric's main thread.
		assertEquals(Arrays.asList(Thread.currentThread()), ((ThreadRecordingWebView) webView).threads);
		assertEquals(portal.getString(R.string.already_registered) + "\n",
				ShadowLog.getLogsForTag("kuo").get(0).msg);
	}

	@Test
	public void registrationWithoutNetworkLoadsAnEmptyId() throws Exception
	{
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the stub's register throws IOException, and the app is expected
		// to load an empty reg_id instead.
		shadowOf(cm).setActiveNetworkInfo(null);
		HomePortal portal = start();
		assertEquals(CommonUtilities.SERVER_URL + "/index.html?reg_id=",
				shadowOf(webView(portal)).getLastLoadedUrl());
	}

	@Test
	public void savedLoginIsReadBackAtTheNextStart() throws Exception
	{
		HomePortal portal = start();
		portal.JSInterface.changeActivity("alice", "s3cret");
		MyApplication app = portal.app;
		// Clearing the in-memory login and rerunning onCreate forces the login to be read back
		// from storage.
		app.login = null;
		app.onCreate();
		assertEquals("alice", app.login.user);
		// The password is stored Base64-encoded, so it is decoded before comparing.
		assertEquals("s3cret", new String(Base64.decode(app.login.password, Base64.DEFAULT)));
	}

	@Test
	public void portalLoginPagesGetTheSavedLoginQuoted() throws Exception
	{
		HomePortal portal = start();
		// This password holds a single quote, a double quote and a backslash. In the JS string it
		// becomes "a'b\"c\\d": the double quote and backslash are escaped, and the single quote is
		// left as is because the value sits in double quotes.
		portal.SaveLoginInfo("bob", "a'b\"c\\d");
		WebViewClient client = shadowOf(webView(portal)).getWebViewClient();
		// The login pages here are index.html with a query and /html/ with or without one. Each
		// must get exactly two loads: id first, then password.
		for (String url : new String[] {"http://localhost/index.html?reg_id=1",
				"http://localhost/html/?page=2", "http://localhost/html/"}) {
			PageView page = new PageView(portal);
			client.onPageFinished(page, url);
			assertEquals(url, 2, page.loaded.size());
			assertEquals("javascript:document.getElementsByName('id')[0].value=\"bob\"", page.loaded.get(0));
			assertEquals("javascript:document.getElementsByName('password')[0].value=\"a'b\\\"c\\\\d\"",
					page.loaded.get(1));
		}
		// A different page under /html/ and a different host must get no loads at all.
		for (String url : new String[] {"http://localhost/html/status.html", "http://other.example/index.html"}) {
			PageView other = new PageView(portal);
			client.onPageFinished(other, url);
			assertTrue(url, other.loaded.isEmpty());
		}
	}

	@Test
	public void videoLinksOpenInThePlayerAndOtherLinksStay() throws Exception
	{
		HomePortal portal = start();
		WebView webView = webView(portal);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// True means the app handles the link itself. Here it starts an ACTION_VIEW intent with
		// type video/3gpp for the same URL.
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://localhost/cam/clip.3gp"));
		Intent intent = shadowOf(portal).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("video/3gpp", intent.getType());
		assertEquals("http://localhost/cam/clip.3gp", intent.getDataString());
		assertFalse(client.shouldOverrideUrlLoading(webView, "http://localhost/html/cam.html"));
		assertNull(shadowOf(portal).getNextStartedActivity());
	}

	@Test
	public void sslErrorsProceed() throws Exception
	{
		WebView webView = webView(start());
		final boolean[] proceeded = {false};
		// The SslError argument is null, so proceed() is expected whatever the error holds.
		shadowOf(webView).getWebViewClient().onReceivedSslError(webView,
				new SslErrorHandler() { @Override public void proceed() { proceeded[0] = true; } }, null);
		assertTrue(proceeded[0]);
	}

	@Test
	public void displayMessageBroadcastsTheMessage()
	{
		Application app = RuntimeEnvironment.getApplication();
		CommonUtilities.displayMessage(app, "door opened");
		Intent intent = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(CommonUtilities.DISPLAY_MESSAGE_ACTION, intent.getAction());
		assertEquals("door opened", intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE));
	}
}
