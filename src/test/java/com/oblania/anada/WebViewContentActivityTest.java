/*
 * Opens the web content activity with tag 1 and a title. It checks the title bar and that the
 * WebView loaded Constant.Url.CONTACT_US. It then fetches that URL from the running stub server to
 * confirm the page carries the same title.
 */
package com.oblania.anada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.oblania.constant.Constant;
import com.oblania.view.TopBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WebViewContentActivityTest {

	@Test
	public void contactUsPageIsLoadedWithItsTitle() throws Exception {
		StubServer.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewContentActivity.class)
				.putExtra("tag", 1).putExtra("title", "联系我们");
		WebViewContentActivity act = Robolectric.buildActivity(WebViewContentActivity.class, intent).setup().get();
		assertEquals("联系我们", ((TopBar) act.findViewById(R.id.contact_us_tbr)).getTitle());
		// Robolectric renders no pages, so the test asks the shadow for the last URL handed to the
		// WebView.
		String url = shadowOf((WebView) act.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(Constant.Url.CONTACT_US, url);
		// try-with-resources closes the stream even when the assertion fails.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>联系我们</title>"));
		}
	}
}
