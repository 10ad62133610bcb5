// Stand-in for CheckVersionLib v2 (com.allenliu.versionchecklib, not served by any registry):
// ForceUpdateListener.
package com.allenliu.versionchecklib.v2.callback;

/** Set on a download: the update is forced, and this is called when the user turns it down. */
public interface ForceUpdateListener {
    void onShouldForceUpdate();
}
