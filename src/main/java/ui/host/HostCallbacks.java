package ui.host;

/** What the WebView clients call on the screen that hosts the page. */
public interface HostCallbacks {
    boolean handleUrl(String url);

    void showMessage(String message);
}
