/*
 * Launches HomePortal the same way the tests do, then prints the URL its WebView last loaded and
 * the saved user name for a manual check.
 */
package com.TORVAVAN.IPAPP;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app under Robolectric, its host here: mvn -B test -Dtest=Start */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception
	{
		HomePortal portal = HomePortalTest.start();
		System.out.println("Portal URL: " + shadowOf(HomePortalTest.webView(portal)).getLastLoadedUrl());
		System.out.println("Saved user: " + portal.app.login.user);
	}
}
