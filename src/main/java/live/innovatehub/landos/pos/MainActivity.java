/*
 * Hosts an app shell built around a single WebView. It creates and configures the WebView, loads a
 * start page chosen from the launch intent, and sends navigations outside the allowed origin to
 * other apps. onCreate sets up the theme, insets, retry buttons, result launchers and back
 * handling. It then calls configureWebView, which creates the webView field and so must run before
 * any load. When the provider supports both message listeners and document-start scripts, a bridge
 * is wired: injected page script posts JSON requests to a host object and settles promises from
 * the replies. Lifecycle overrides forward pause, resume, save and destroy to the WebView.
 */
package live.innovatehub.landos.pos;

import viewsupport.ControllerApi26;
import viewsupport.ControllerApi30;
import viewsupport.ControllerApi35;
import viewsupport.LegacyController;
import viewsupport.IntCallback;
import support.SharedHolder;
import viewsupport.ViewHelper;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.emoji2.text.RoleHolder;
import androidx.emoji2.text.OriginRules;
import androidx.fragment.app.Codes;
import androidx.fragment.app.BackCallback;
import androidx.fragment.app.ResultContract;

import app.compat.ActionRunnable;
import app.compat.BaseActivity;

import app.keyevent.KeyEventCompat;
import app.keyevent.MessageListenerAdapter;

import compat.webview.MultiTypeHolder;
import compat.webview.WebViewFeatures;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;

import live.innovatehub.biboyz.pos.R;

import preferences.LegacyThemeInstaller;

import org.chromium.support_lib_boundary.ScriptHandlerBoundaryInterface;

import systembars.SystemBars;

import insets.InsetsController;

import ui.host.ActivityResultHandler;
import ui.host.ChromeClientImpl;
import ui.host.ClickHandler;
import ui.host.DownloadStartListener;
import ui.host.HostCallbacks;
import ui.host.HostConfig;
import ui.host.WebViewClientImpl;

import lifecycle.ThemeInstaller;

import routing.FeatureFlags;
import routing.UrlRouter;

import safebrowsing.SafeBrowsingSupport;

import webcompat.SettingsCompat;
import webcompat.ProviderSelector;

public class MainActivity extends BaseActivity implements HostCallbacks {

    /**
     * Bound to the main looper, so runnables posted by showMessage run on the main thread
     * whichever thread calls it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HostConfig config;
    public FrameLayout rootLayout;
    public FrameLayout webHolder;
    public View retryView;
    public TextView retryDetailText;

    public WebView webView;
    public SharedHolder nativeBridge;
    /**
     * If this is still set when the activity is destroyed, onDestroy completes it with null and
     * clears it.
     */
    public ValueCallback filePathCallback;
    public ActivityResultLauncher fileChooserLauncher;
    public PermissionRequest permissionRequest;
    public String[] pendingPermissions;
    public ActivityResultLauncher permissionLauncher;
    public boolean pageLoaded;
    public boolean retryEnabled;
    /**
     * True only when onCreate received no saved state.
     */
    public boolean isFreshStart;
    public int pendingState;
    public long lastBackPressTime;

    /** Shows the retry panel with the given detail text and hides the WebView. */
    public static void showRetry(MainActivity activity, String detail) {
        activity.retryDetailText.setText(detail);
        activity.retryView.setVisibility(View.VISIBLE);
        // webView is null before configureWebView runs and after onDestroy, so it is checked
        // before being hidden.
        View view = activity.webView;
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Version-specific setup that runs before super.onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            new ThemeInstaller(this).install();
        }else {
            new LegacyThemeInstaller(24, this).install();
        }
        super.onCreate(savedInstanceState);

        // config must exist before configureWebView, which dereferences it. onResume and
        // onNewIntent check it for null because they may run without it.
        config = HostConfig.create(this);
        isFreshStart = savedInstanceState == null;

        SystemBars.apply(getWindow());
        setContentView(R.layout.activity_main);

        rootLayout = findViewById(R.id.root);
        webHolder = findViewById(R.id.web_holder);
        retryView = findViewById(R.id.retry);
        retryDetailText = findViewById(R.id.retry_detail);

        final InsetsController edgeToEdge;
        int sdkInt = Build.VERSION.SDK_INT;
        Window window = getWindow();

        // Picks the newest controller the SDK level allows. For example, API 33 gets
        // ControllerApi30 and API 28 gets ControllerApi26.
        if (sdkInt >= 35) {
            edgeToEdge = new ControllerApi35(window);
        } else if (sdkInt >= 30) {
            edgeToEdge = new ControllerApi30(window);
        } else if (sdkInt >= 26){
            edgeToEdge = new ControllerApi26(window);
        } else {
            edgeToEdge = new LegacyController(window);
        }

        edgeToEdge.setLightStatusBars(false);
        edgeToEdge.setLightNavigationBars(false);
        ViewHelper.setInsetsListener(rootLayout, new IntCallback(2));
        // Each retry control gets its own ClickHandler index: 0 for the retry button, 1 for setup,
        // 2 for store.
        findViewById(R.id.retry_button).setOnClickListener(new ClickHandler(MainActivity.this,0));
        findViewById(R.id.retry_setup).setOnClickListener(new ClickHandler(MainActivity.this,1));
        View store = findViewById(R.id.retry_store);
        store.setVisibility(View.VISIBLE);
        store.setOnClickListener(new ClickHandler(MainActivity.this, 2));

        // Activity result launchers.
        fileChooserLauncher = registerForResult(new ActivityResultHandler(this,1), new ResultContract(3));
        permissionLauncher = registerForResult(new ActivityResultHandler(this,2), new ResultContract(2));
        // Back press handling.
        backDispatcher.addCallback(this, new BackCallback(this));
        // Remote debugging of page contents is turned off for every WebView in the process.
        WebView.setWebContentsDebuggingEnabled(false);

        // This must come before the restore check below, which calls webView.restoreState. A null
        // restoreState result is handled like a fresh start.
        configureWebView();
        // Restore the previous page state, or load the start URL.
        if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
            // Open the link of a VIEW intent on launch; otherwise start at home.
            String link = null;
            Intent incoming = getIntent();
            if (incoming != null && "android.intent.action.VIEW".equals(incoming.getAction())) {
                Uri data = incoming.getData();
                if (data != null) link = data.toString();
            }
            // Only route 1 loads the incoming link in the WebView; every other value loads
            // homeUrl. Route 2 loads homeUrl and then also hands the link to openInBrowser.
            int route = UrlRouter.route(config.origins, link);
            String startUrl;
            if (route == 1) {
                startUrl = link;
            } else {
                startUrl = config.homeUrl;
            }
            webView.loadUrl(startUrl);
            if (route == 2) {
                openInBrowser(link); // route 2: open outside the app
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Completing the chooser callback with null tells the page no file was picked. Nulling the
        // field prevents a second completion.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        if (webView != null) {
            // The WebView is detached from its holder before destroy. The field is then nulled, so
            // later lifecycle calls skip it.
            webHolder.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the launch intent.
        setIntent(intent);
        String link = (intent != null && "android.intent.action.VIEW".equals(intent.getAction()) && intent.getData() != null)
            ? intent.getData().toString() : null;
        // The method returns early for non-VIEW intents, for intents without data, and when the
        // WebView or config is not in place.
        if (link == null || config == null || webView == null) return;
        // The case comments pair index 0 with loading in the WebView and index 1 with opening
        // outside. Any other route is dropped.
        switch (Codes.toIndex(UrlRouter.route(config.origins, link))) {
            case 0: // in-app deep link
                webView.loadUrl(link);
                break;
            case 1: // external deep link
                openInBrowser(link);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onPause() {
        if (webView != null) webView.onPause();
        // Write cookies to persistent storage.
        CookieManager.getInstance().flush();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Returns early if onCreate never got as far as creating config.
        if (config == null) return;
        // The keepScreenOn preference is read again on every resume, so a change applies the next
        // time the activity returns to the foreground. It defaults to off.
        if (config.prefs.getBoolean("keepScreenOn", false))
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (webView != null) webView.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the WebView history into the same bundle that onCreate later passes to
        // restoreState.
        if (webView != null) webView.saveState(outState);
    }

    /**
     * Builds a fresh WebView and configures its settings, clients and optional bridge. It then
     * makes the view the holder's only child, and only at the end assigns it to webView.
     */
    public final void configureWebView() {
        WebView view = new WebView(this);
        view.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        view.setBackgroundColor(0xFFFBF3DF);

        WebSettings s = view.getSettings();

        // JavaScript and DOM storage are on. File and content URL access, mixed content,
        // geolocation, extra windows and media playback without a user gesture are all off.
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setAllowFileAccess(false);
        s.setAllowContentAccess(false);
        s.setAllowFileAccessFromFileURLs(false);
        s.setAllowUniversalAccessFromFileURLs(false);
        s.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        s.setGeolocationEnabled(false);
        s.setSupportMultipleWindows(false);
        s.setJavaScriptCanOpenWindowsAutomatically(false);
        s.setMediaPlaybackRequiresUserGesture(true);
        // Append the app identifier to the default user agent.
        s.setUserAgentString(s.getUserAgentString() + " SampleTill/1.0.0");

        // Safe Browsing, through the framework or the WebView provider.
        if (FeatureFlags.isFeatureSupported("SAFE_BROWSING_ENABLE")) {
            // The framework path is used when the feature is natively supported. Otherwise the
            // provider must report it at runtime, or configureWebView throws an
            // unsupported-operation exception.
            if (WebViewFeatures.SAFE_BROWSING_ENABLE.isSupported()) {
                SafeBrowsingSupport.enable(s);
            } else {
                if (!WebViewFeatures.SAFE_BROWSING_ENABLE.isEnabledInRuntime()) {
                    throw WebViewFeatures.unsupportedOperation();
                }
                SettingsCompat.of(s).enableSafeBrowsing();
            }
        }

        if (FeatureFlags.isFeatureSupported("ALGORITHMIC_DARKENING")) {
            // Same pattern as Safe Browsing: if the provider lacks the feature at runtime, an
            // exception is thrown out of configureWebView.
            if (!WebViewFeatures.ALGORITHMIC_DARKENING.isEnabledInRuntime()) {
                throw WebViewFeatures.unsupportedOperation();
            }
            SettingsCompat.of(s).applyAlgorithmicDarkening();
        }

        // Cookies: allow the session, never store third-party cookies.
        CookieManager cookies = CookieManager.getInstance();
        cookies.setAcceptCookie(true);
        // Third-party cookies are refused for this view only, while first-party cookies stay
        // accepted.
        cookies.setAcceptThirdPartyCookies(view, false);

        // Native bridge, only when both WebView features are available.
        if (FeatureFlags.isFeatureSupported("WEB_MESSAGE_LISTENER") && FeatureFlags.isFeatureSupported("DOCUMENT_START_SCRIPT")) {
            // nativeBridgeEnabled is set on both branches, so it always reflects whether the
            // bridge was wired.
            config.nativeBridgeEnabled = true;
            // The message listener and the injected script are both limited to this single
            // configured origin.
            Set origins = Collections.singleton(config.origins.origin);
            nativeBridge = new SharedHolder(config.origins,
                    new RoleHolder(config, 5, this), config.executor, 9);

            ActivityResultHandler bridgeHandler = new ActivityResultHandler(this,0);

            if (!WebViewFeatures.WEB_MESSAGE_LISTENER.isEnabledInRuntime()) {
                throw WebViewFeatures.unsupportedOperation();
            }
            // Registers the host object the injected script looks up, visible only to
            // allowed-origin pages; messages reach bridgeHandler through the adapter. The script
            // assigns increasing ids and keeps a pending promise per id. Replies are parsed as
            // JSON and matched by id: ok resolves with result, otherwise it rejects with error or
            // a default message. A missing host or a failed postMessage rejects at once.
            ProviderSelector.forWebView(view).provider.addWebMessageListener("__landosHost",
                (String[]) origins.toArray(new String[0]),
                new MessageListenerAdapter(new MultiTypeHolder(0, bridgeHandler)));

            // Script that exposes the native API to pages of the allowed origin.
            String script =
                    "(function(){'use strict';if(window.LandosNative)return;"
                    + "var pending=Object.create(null),seq=0,wired=false;"
                    + "function host(){var h=window.__landosHost;if(h&&!wired){wired=true;"
                    + "h.onmessage=function(ev){var m;try{m=JSON.parse(ev.data)}catch(e){return}"
                    + "var p=pending[m.id];if(!p)return;delete pending[m.id];"
                    + "if(m.ok)p.resolve(m.result);else p.reject(new Error(m.error||'The device reported an error.'));};}"
                    + "return h;}"
                    + "function call(method,args){return new Promise(function(resolve,reject){var h=host();"
                    + "if(!h){reject(new Error('The device bridge is not ready. Reload the app.'));return}"
                    + "var id=++seq;pending[id]={resolve:resolve,reject:reject};"
                    + "try{h.postMessage(JSON.stringify({id:id,method:method,args:args||[]}))}"
                    + "catch(e){delete pending[id];reject(new Error('The device bridge is not available.'))}});}"
                    + "var api={platform:'android',shellVersion:'"
                    + "1.0.0".replace("\\", "\\\\").replace("'", "\\'")
                    + "',getStatus:function(){return call('getStatus')},"
                    + "printRaw:function(b64){return call('printRaw',[String(b64)])},"
                    + "openDrawer:function(pin){return call('openDrawer',[Number(pin)])},"
                    + "openPrinterSetup:function(){return call('openPrinterSetup')},"
                    + "checkForUpdate:function(){return call('checkForUpdate')},"
                    + "scanCode:function(){return call('scanCode')}};"
                    + "Object.defineProperty(window,'LandosNative',{value:Object.freeze(api),enumerable:true,configurable:false,writable:false});"
                    + "var blobs=new Map(),MAX=25*1024*1024;"
                    + "var create=URL.createObjectURL,revoke=URL.revokeObjectURL;"
                    + "URL.createObjectURL=function(o){var u=create.call(URL,o);"
                    + "if(o instanceof Blob){blobs.set(u,o);if(blobs.size>8)blobs.delete(blobs.keys().next().value)}return u};"
                    + "URL.revokeObjectURL=function(u){blobs.delete(u);return revoke.call(URL,u)};"
                    + "function save(a){if(!a||a.tagName!=='A'||!a.hasAttribute('download'))return false;"
                    + "var href=a.href;if(String(href).indexOf('blob:')!==0)return false;"
                    + "var blob=blobs.get(href);if(!blob||blob.size>MAX)return false;"
                    + "var name=a.getAttribute('download')||'download';var r=new FileReader();"
                    + "r.onload=function(){var s=String(r.result),i=s.indexOf(',');"
                    + "call('__saveFile',[name,blob.type||'application/octet-stream',s.slice(i+1)]).catch(function(){})};"
                    + "r.readAsDataURL(blob);return true}"
                    + "var click=HTMLElement.prototype.click;"
                    + "HTMLElement.prototype.click=function(){if(save(this))return;return click.apply(this,arguments)};"
                    + "document.addEventListener('click',function(e){"
                    + "var t=e.target&&e.target.closest?e.target.closest('a[download]'):null;"
                    + "if(t&&save(t))e.preventDefault()},true);})();";

            // The script exits early if its global API already exists, then defines that API
            // frozen and non-configurable. It wraps URL.createObjectURL to remember recent blobs,
            // keeping at most 8, so creating a ninth evicts the oldest. Clicks on download links
            // to remembered blobs of at most 25*1024*1024 = 26,214,400 bytes are intercepted. The
            // blob is read as a data URL, and its name, type and base64 part are sent through
            // __saveFile.
            if (WebViewFeatures.DOCUMENT_START_SCRIPT.isEnabledInRuntime())
                KeyEventCompat.newProxy(ScriptHandlerBoundaryInterface.class,
                ProviderSelector.forWebView(view).provider.addDocumentStartJavaScript(script,
                        (String[]) origins.toArray(new String[0])));
            else throw WebViewFeatures.unsupportedOperation();
        } else config.nativeBridgeEnabled = false;

        view.setWebViewClient(new WebViewClientImpl(this));
        view.setWebChromeClient(new ChromeClientImpl(this));
        view.setDownloadListener(new DownloadStartListener(this));

        // removeAllViews drops any earlier WebView, so the holder never keeps two.
        webHolder.removeAllViews();
        webHolder.addView(view);
        webView = view;
    }

    /** @return false when the WebView should load the URL itself, true when it was handled here. */
    public final boolean handleUrl(String url) {
        RoleHolder policy = config.linkPolicy;

        // 1 = WebView, 2 = other web link, 3 = dial, 4 = mail, 5 = message, 6 = ignored
        int decision = 6;
        // A null, blank or unparseable url keeps decision 6, the ignored code.
        if (url != null) {
            // Parse a trimmed copy; the raw url is what we hand to the OS.
            String parseTarget = url.trim();
            if (!parseTarget.isEmpty()) {
                // about:blank matches case-insensitively and always stays in the WebView.
                if (!parseTarget.equalsIgnoreCase("about:blank")) {
                    URI target = null;
                    try {
                        target = new URI(parseTarget);
                    } catch (URISyntaxException ignored) {
                        // unparseable target stays ignored
                    }
                    // A URISyntaxException leaves target null, so scheme is null and the decision
                    // stays ignored.
                    final String scheme = target == null ? null : target.getScheme();
                    if (scheme != null) {
                        final String lowerScheme = scheme.toLowerCase(Locale.ROOT);

                        switch (lowerScheme) {
                            case "http":
                            case "https":
                                // A URL the origin rules accept stays in the WebView.
                                if (((OriginRules) policy.target).matches(parseTarget)) {
                                    decision = 1;
                                } else {
                                    decision = 2;
                                    final String host = (String) policy.extra;
                                    // Only https without userinfo may match the host or its subdomains.
                                    if (lowerScheme.equals("https") && target.getUserInfo() == null) {
                                        String gotHost = target.getHost();
                                        if (gotHost != null) {
                                            final String standardHost = gotHost.toLowerCase(Locale.ROOT);
                                            if (standardHost.equals(host) || standardHost.endsWith("." + host)) {
                                                decision = 1;
                                            }
                                        }
                                    }
                                }
                                break;
                            case "tel":
                                decision = 3;
                                break;
                            case "sms":
                            case "smsto":
                                decision = 5;
                                break;
                            case "mailto":
                                decision = 4;
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    decision = 1; // about:blank stays in the WebView
                }
            }
        }

        try {
            // Per the case comments, the cases follow the decision codes above shifted down by
            // one. Dial uses DIAL, and both mail and message use SENDTO.
            switch (Codes.toIndex(decision)) {
                case 0: // the WebView loads it
                    return false;
                case 1: { // other web link: open outside the WebView
                    // Links routed 2 go through openInBrowser's browser selector. Others get a
                    // plain BROWSABLE VIEW intent that any matching app may take.
                    if (UrlRouter.route(this.config.origins, url) == 2) {
                        openInBrowser(url);
                    } else {
                        final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startActivity(intent.addCategory("android.intent.category.BROWSABLE"));
                    }
                    break;
                }
                case 2: {
                    Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(url));
                    startActivity(intent);
                    break;
                }
                case 3: {
                    Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse(url));
                    startActivity(intent);
                    break;
                }
                case 4: {
                    Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse(url));
                    startActivity(intent);
                    break;
                }
                default:
                    break;
            }
            // Every path except index 0 returns true, ignored urls included, so the WebView does
            // not load them.
            return true;
        } catch (ActivityNotFoundException ignored) {
            // A missing handler app is reported to the user and still returns true, so the WebView
            // does not try to load the url.
            showMessage("No app on this device can open that link.");
            return true;
        }
    }

    public final void openInBrowser(String url) {
        Intent intent = new Intent("android.intent.action.VIEW", 
            Uri.parse(url))
            .addCategory("android.intent.category.BROWSABLE");
        // The selector limits the first attempt to browser apps. If none exists, a chooser over a
        // plain VIEW intent is tried, and then a message is shown.
        intent.setSelector(new Intent("android.intent.action.MAIN").addCategory("android.intent.category.APP_BROWSER"));
        try {
            startActivity(intent);
            return;
        } catch (ActivityNotFoundException ignored) {
            try {
                startActivity(Intent.createChooser(new Intent("android.intent.action.VIEW", Uri.parse(url)), "Open with"));
            } catch (ActivityNotFoundException noChooser) {
                showMessage("No browser on this device can open that link.");
            }
        }
    }

    public final void showMessage(String message) {
            // Posting through mainHandler lets callers on any thread request the message.
            ActionRunnable runnable = new ActionRunnable(this, 3, message);
            mainHandler.post(runnable);
    }
}
