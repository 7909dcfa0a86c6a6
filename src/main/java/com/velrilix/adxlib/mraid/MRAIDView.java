package com.velrilix.adxlib.mraid;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.velrilix.adxlib.mraid.util.MraidCommandParser;
import com.velrilix.adxlib.mraid.util.MraidLogger;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Map;

@SuppressLint("ViewConstructor")
public class MRAIDView extends RelativeLayout {
    private String baseUrl;

    private MraidListener adListener;

    private MraidNativeFeatureListener nativeFeatureListener;

    private static final int STATE_DEFAULT = 0;

    /**
     * Starts at STATE_DEFAULT; onPageFinished reports readiness only while it still holds that
     * value.
     */
    private int state;

    private MraidWebViewClient webViewClient;

    private MraidChromeClient chromeClient;

    private WebView webView;

    private GestureDetector gestureDetector;
    /**
     * Filled from the Activity's default display in the constructor.
     */
    private DisplayMetrics displayMetrics;

    public int getState() {
        return state;
    }

    private Context context;


    /**
     * The context must be an Activity, because it is cast to one to read display metrics; any
     * other context throws ClassCastException.
     */
    public MRAIDView(final Context context, String baseUrl, String html, MraidListener adListener, MraidNativeFeatureListener nativeFeatureListener) {
        super(context);
        this.context = context;
        this.baseUrl = baseUrl;
        this.state = STATE_DEFAULT;
        this.adListener = adListener;
        this.nativeFeatureListener = nativeFeatureListener;

        displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return true;
            }
        });

        this.chromeClient = new MraidChromeClient();
        this.webViewClient = new MraidWebViewClient();
        this.webView = createWebView();
        addView(this.webView);
        // The HTML is loaded as UTF-8 text with baseUrl as its origin; both callers pass an empty
        // base URL.
        webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
        MraidLogger.log("log level = " + MraidLogger.getLogLevel());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private WebView createWebView() {
        WebView webView = new WebView(context) {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                super.onConfigurationChanged(newConfig);
                MraidLogger.debug("MRAIDView-WebView", "onConfigurationChanged " +
                        (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape"));
            }

            @Override
            protected void onWindowVisibilityChanged(int visibility) {
                super.onWindowVisibilityChanged(visibility);
                // Pauses the WebView whenever its window is not visible and resumes it when the
                // window is shown again.
                if (visibility != View.VISIBLE)
                    pauseWebView(this);
                else
                    onResume();
            }

        };

        webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        //禁止webview滚动
        webView.setScrollContainer(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        webView.setFocusableInTouchMode(false);

        // Asks for focus on each down and up event. Returning false leaves the touch for the
        // WebView's own handling, so links and page scripts still get it.
        webView.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;

                    default:
                        break;
                }

                return false;
            }
        });

        // enable JS for this webview
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        return webView;

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector's onScroll always returns true, so a scroll gesture reaching this layout is
        // passed on as ACTION_CANCEL.
        if (gestureDetector.onTouchEvent(ev)) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }

        return super.onTouchEvent(ev);
    }

    private class MraidChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (consoleMessage != null && consoleMessage.message() != null) {
                // Messages containing "Uncaught ReferenceError" are dropped from the log.
                // Returning true marks every non-null message as handled.
                if (!consoleMessage.message().contains("Uncaught ReferenceError"))
                    MraidLogger.info("JS console", consoleMessage.message() + ((consoleMessage.sourceId() == null) ? "" : " at " + consoleMessage.sourceId()) + ":" + consoleMessage.lineNumber());
                return true;
            }
            return false;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            MraidLogger.debug("JS confirm", message);
            // Confirm and prompt dialogs are never shown; cancelling them makes confirm() return
            // false and prompt() return null in the page.
            return cancelResult(result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            MraidLogger.debug("JS prompt", message);
            return cancelResult(result);
        }

        private boolean cancelResult(JsResult result) {
            result.cancel();
            return true;
        }
    }

    private class MraidWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            MraidLogger.debug("MRAIDView", "onPageFinished: " + url);
            super.onPageFinished(view, url);
            // Readiness is reported on every page finish while state is STATE_DEFAULT, not just on
            // the first one.
            if (state == STATE_DEFAULT && adListener != null)
                adListener.onMraidViewReady(MRAIDView.this);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            MraidLogger.debug("MRAIDView", "onReceivedError: " + description);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            MraidLogger.error("MRAIDView", "shouldOverrideUrlLoading: " + url);
            if (url.startsWith("mraid://")) {
                parseCommandUrl(url);
                return true;
            } else if (url.startsWith("mopub://")) {
                handleSpecialUrl(url);
                return true;
            } else {
                open(url);
                return true;
            }
        }
    }

    /**
     * Dispatches a parsed command by name to a private method of this class. Only "close" (no
     * arguments) and "open" (given the "url" parameter) are recognised; any other command is
     * ignored.
     */
    private void parseCommandUrl(String commandUrl) {
        MraidLogger.debug("MRAIDView", "parseCommandUrl " + commandUrl);
        Map<String, String> params = new MraidCommandParser().parse(commandUrl);
        String command = params.get("command");

        String[] noParam = new String[]{"close"};
        String[] oneParam = new String[]{"open"};
        String[] mapParam = new String[]{};

        Method method;
        try {
            if (Arrays.asList(noParam).contains(command)) {
                // Reflection looks the method up on the runtime class by the command's exact name,
                // so renaming close or open stops these commands from working.
                method = MRAIDView.this.getClass().getDeclaredMethod(command);
                method.invoke(MRAIDView.this);
            } else if (Arrays.asList(oneParam).contains(command)) {
                String paramName = "url";
                if (command.equals("createCalendarEvent")) {
                    paramName = "eventJSON";

                } else if (command.equals("useCustomClose")) {
                    paramName = "useCustomClose";
                }
                method = MRAIDView.this.getClass().getDeclaredMethod(command, String.class);

                method.invoke(MRAIDView.this, params.get(paramName));
            } else if (Arrays.asList(mapParam).contains(command)) {
                method = MRAIDView.this.getClass().getDeclaredMethod(command, Map.class);
                method.invoke(MRAIDView.this, params);
            }


        } catch (Exception e) {
            // Any failure during lookup or invocation, including an exception thrown by the
            // invoked method, is only printed and never reaches the page or the listeners.
            e.printStackTrace();
        }
    }

    /**
     * Reached from the "close" command and from the failLoad and crash special URLs; it only
     * notifies the listener, which decides what to remove.
     */
    private void close() {
        if (adListener != null) {
            adListener.onMraidViewClosed(MRAIDView.this);
        }
    }

    private void logClose() {
        MraidLogger.error("MRAIDView-JS callback", "close" + state);
    }

    private void open(final String url) {
        try {
            // Decodes percent-escapes first: "tel%3A555" becomes "tel:555" and goes to
            // onTelRequested. A malformed escape throws IllegalArgumentException, which is caught,
            // so that URL is dropped.
            String decodedUrl = URLDecoder.decode(url, "UTF-8");

            MraidLogger.debug("MRAIDView-JS callback", "open " + decodedUrl);

            if (nativeFeatureListener != null) {
                // The sms and tel checks are plain prefix tests; every other decoded URL goes to
                // onOpenUrl. Without a listener nothing happens.
                if (decodedUrl.startsWith("sms")) {
                    nativeFeatureListener.onSmsRequested(decodedUrl);
                } else if (decodedUrl.startsWith("tel")) {
                    nativeFeatureListener.onTelRequested(decodedUrl);
                } else {
                    nativeFeatureListener.onOpenUrl(decodedUrl);
                }
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Releases the WebView; the view must not be used afterwards.
     */
    public void destroy() {
        webView.destroy();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void pauseWebView(WebView webView) {
        MraidLogger.debug("MRAIDView", "pauseWebView " + webView.toString());
        // On API levels before HONEYCOMB there is no WebView pause, so a blank page is loaded to
        // stop the content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onPause();
        } else {
            webView.loadUrl("about:blank");
        }
    }

    private void handleSpecialUrl(final String url) {
        Uri intentUrl = Uri.parse(url);
        final String action = intentUrl.getHost();
        // The URL's host picks the action, compared case-insensitively: failLoad and crash close
        // the ad, close only logs, and any other host is ignored.
        if ("failLoad".equalsIgnoreCase(action)) {
            close();
        } else if ("close".equalsIgnoreCase(action)) {
            logClose();
        } else if ("crash".equalsIgnoreCase(action)) {
            close();
        }
    }


}
