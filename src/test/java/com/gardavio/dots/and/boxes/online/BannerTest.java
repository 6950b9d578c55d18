/*
 * Checks that the banner paths the server gives load in the main web view and in the game-result
 * dialog's web view, both under the app's server url. The test plays the web view's part itself:
 * it finishes the page load and answers the app's prompt with the page text. It then shows that
 * the result dialog's close button stays disabled for the banner's time-out. After a VIP sign-in
 * the banner is hidden and the button works at once.
 */
package com.gardavio.dots.and.boxes.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.Button;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** Job 4: the server's banner addresses load in the two banner web views; a VIP sign-in hides the banner. */
public class BannerTest extends AppTestBase {

    @Test
    public void bannersLoadAndAVipSignInHidesThem() throws Exception {
        // Relative paths; the app prefixes them with its server url, onurl.
        server.banner = "banner/main.html";
        server.banner2 = "banner/result.html";
        // Seconds the close button stays disabled. The checks at 2.9 s and 3.1 s fall on either
        // side of it.
        server.banner2TimeOut = "3";
        // Matches the name the first guest sign-in receives, so the later signInAsGuest signs in
        // as the VIP.
        server.vip = "guest1";
        MainActivity activity = launch();
        WebView main = activity.findViewById(R.id.webView_banner);
        WebView result = activity.GameResult.findViewById(R.id.webView1);
        String url = activity.onurl + "/banner/main.html";
        assertEquals(url, shadowOf(main).getLastLoadedUrl());
        // The result dialog's banner loads later than the main one, so the test waits for it.
        waitFor("the result banner", () -> (activity.onurl + "/banner/result.html").equals(shadowOf(result).getLastLoadedUrl()));

        // The web view's part: the page loads, and its script answers the app's prompt with the page
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        shadowOf(main).getWebViewClient().onPageFinished(main, url);
        // The prompt's message is the whole page, and "droid" is its default value. The result's
        // callback does nothing.
        shadowOf(main).getWebChromeClient().onJsPrompt(main, url, page, "droid", new JsPromptResult(r -> { }));
        waitFor("the banner", main::isShown);

        Button close = activity.GameResult.findViewById(R.id.Button_Close);
        activity.ShowGameResultForm();
        // pass moves in 100 ms steps, so 2900 ms is 29 steps.
        pass(2900);
        assertFalse(close.isEnabled());
        pass(200);
        assertTrue(close.isEnabled());
        click(close);

        signInAsGuest(activity);
        assertFalse(main.isShown());
        activity.ShowGameResultForm();
        // One step is enough: with a VIP there is no wait before closing.
        step();
        assertTrue(close.isEnabled());
    }
}
