package com.prinotia.downloadimage.event;

/**
 * リロードイベント
 */
public class ReloadEvent {
    /**
     * Carries no data. The event's type alone signals a reload.
     */
    public ReloadEvent(){
    }
}
