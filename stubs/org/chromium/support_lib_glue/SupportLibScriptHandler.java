// Stands in for the Android System WebView provider's support-library glue: the handle of a
// document-start script.
package org.chromium.support_lib_glue;

import org.chromium.support_lib_boundary.ScriptHandlerBoundaryInterface;

/** remove() takes the script off its WebView, so later pages no longer get it. */
public final class SupportLibScriptHandler implements ScriptHandlerBoundaryInterface {
    public final SupportLibWebViewChromium provider;
    public final SupportLibWebViewChromium.Script script;

    public SupportLibScriptHandler(SupportLibWebViewChromium provider, SupportLibWebViewChromium.Script script) {
        this.provider = provider;
        this.script = script;
    }

    @Override
    public void remove() {
        provider.removeScript(script);
    }
}
