/*
 * Pairs a search result with a flag that tells the receiver whether the share button for that
 * result should be enabled.
 */
package com.prinotia.downloadimage.event;

import com.prinotia.downloadimage.api.GoogleSearchResult;

public class ShareImageButtonEvent {
    private GoogleSearchResult result;
    private boolean enabled;

    public ShareImageButtonEvent(GoogleSearchResult result, boolean enabled) {
        this.result = result;
        this.enabled = enabled;
    }

    public GoogleSearchResult getResult(){
        return result;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
