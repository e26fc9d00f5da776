/*
 * Shows a bundled HTML page in a WebView and links its JavaScript to native behaviour. The page
 * calls AndroidInterface.postMessage: "0" to "3" set displayMode, which a main-thread runnable
 * turns into the keep-screen-on flag, and any other non-blank string is opened with an external
 * view intent. Back presses first step back through WebView history. Once no history remains,
 * modes "2" and "3" ask whether to resume later before closing, and other modes close directly.
 */
package com.example.gbcounties;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    private WebView mywebView;
    /**
     * Mode "1" keeps the screen on, and modes "2" and "3" make a back press ask about resuming.
     */
    private String displayMode = "0";
    /**
     * Set by the dialog buttons and read by closeApp to choose between the default back handling
     * and finish().
     */
    private Boolean resume = false;
    /**
     * Created while the activity is built on the main thread, so posted runnables run there, away
     * from the JavaScript bridge thread.
     */
    private final Handler myHandler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_main);

        mywebView = findViewById(R.id.webview);
        mywebView.setWebViewClient(new mywebClient());
        // enable javascript
        WebSettings webSetting = mywebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        mywebView.addJavascriptInterface(new WebAppInterface(), "AndroidInterface");
        // now for enabling the webview to zoom
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setSupportZoom(true);
        mywebView.loadUrl("file:///android_asset/GBCountiesFunct.html");
    }
    public class mywebClient extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Every link loads in this same WebView, so it builds the history that onBackPressed
            // walks back through.
            view.loadUrl(url);
            return true;
        }

    }
    public class WebAppInterface {
        @JavascriptInterface
        public void postMessage(String message) {
            if (message.equals("0") | message.equals("1") | message.equals("2") | message.equals("3") ) {
                displayMode = message;
                // View methods must run on the UI thread, but @JavascriptInterface calls arrive on
                // another thread.
                myHandler.post(updateUI);
            } else if (!message.isBlank()) { // any other non-blank message is a URL to open
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(message));
                startActivity(browserIntent);
            }
        }
    }
    final Runnable updateUI = new Runnable() {
        @Override
        public void run() {
            mywebView.setKeepScreenOn(displayMode.equals("1"));
            mywebView.invalidate();
        }
    };
    public void closeApp() {
        mywebView.setKeepScreenOn(false);
        mywebView.invalidate();
        // The superclass handler is called so that this class's onBackPressed override, and its
        // prompt, are not entered again.
        if (resume) {
            resume = false;
            super.onBackPressed();
        }else{
            finish();
        }
    }

    public void queryResume() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("GB Counties")
                .setIcon(R.drawable.ic_launcher_foreground)
                .setMessage("Do you want to resume this test later?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // This must be set before closeApp runs, because closeApp reads it to pick
                        // the exit path.
                        resume = true;
                        dialog.cancel();
                        closeApp();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        resume = false;
                        dialog.cancel();
                        closeApp();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }
    @Override
    public void onBackPressed() {
        if(mywebView.canGoBack()) {
            mywebView.goBack();
            return;
        }
        if (displayMode.equals("2") | displayMode.equals("3")) {
            queryResume();
        } else {
            closeApp();
        }
    }
}
