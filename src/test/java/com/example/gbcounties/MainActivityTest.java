/*
 * Robolectric tests that start MainActivity, take its WebView and drive it through the JavaScript
 * bridge registered as "AndroidInterface", checking the asset page, the screen-on mode, outside
 * links and back handling. Each test gets a fresh activity from startApp, and post() calls the
 * bridge and then idles the main looper so its effects are visible to the assertions.
 */
package com.example.gbcounties;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String LINK = "https://example.org/";
    private MainActivity activity;
    private WebView webView;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.webview);
    }

    private void post(String message) {
        ((MainActivity.WebAppInterface) shadowOf(webView).getJavascriptInterface("AndroidInterface")).postMessage(message);
        idleMainLooper();
    }

    @Test
    public void startLoadsThePageFromTheAppsAssets() throws Exception {
        assertEquals("file:///android_asset/GBCountiesFunct.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // Opening the asset throws if the page file is missing, failing the test.
        activity.getAssets().open("GBCountiesFunct.html").close();
        // True means the client handled the link itself, and the next check shows it loaded it in
        // the same WebView.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, LINK));
        assertEquals(LINK, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void onlyModeOneKeepsTheScreenOn() {
        post("1");
        assertTrue(webView.getKeepScreenOn());
        // Mode "2" must clear the flag that mode "1" set.
        post("2");
        assertFalse(webView.getKeepScreenOn());
    }

    @Test
    public void aWebAddressOpensOutsideTheAppAndABlankMessageNothing() {
        // A message holding only a space must start no activity.
        post(" ");
        assertNull(shadowOf(activity).getNextStartedActivity());
        post(LINK);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(LINK, intent.getDataString());
    }

    @Test
    public void backWalksTheHistoryThenLeavesOutsideATest() {
        // Two history entries let the WebView go back, so back calls goBack once instead of
        // finishing.
        shadowOf(webView).pushEntryToHistory(LINK);
        shadowOf(webView).pushEntryToHistory(LINK);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // In mode "1", back finishes the activity despite the pushed history and turns the
        // screen-on flag off.
        post("1");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertFalse(webView.getKeepScreenOn());
    }

    @Test
    public void backDuringATestAsksWhetherToResumeItLater() {
        boolean[] defaultBack = {false};
        // Sets the flag when back reaches the dispatcher, which the positive answer in mode "2"
        // leads to.
        activity.getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                defaultBack[0] = true;
            }
        });
        backAndAnswer("2", AlertDialog.BUTTON_POSITIVE);
        assertTrue(defaultBack[0]);
        assertFalse(activity.isFinishing());
        // Answering no in mode "3" finishes the activity.
        backAndAnswer("3", AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    /**
     * Sets the mode, presses back, checks the resume prompt and clicks the given button.
     */
    private void backAndAnswer(String mode, int button) {
        post(mode);
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to resume this test later?", shadowOf(dialog).getMessage());
        dialog.getButton(button).performClick();
        idleMainLooper();
    }
}
