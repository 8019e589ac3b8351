/*
 * Describes a runtime permission request: the permissions, a request code and the Action that
 * needs them. A static table maps each Action to the string resource explaining the request, and
 * getActionCode exposes the Action as an int.
 */
package com.prinotia.downloadimage.event;

import com.prinotia.downloadimage.R;

import java.util.HashMap;

public class RequestPermissionEvent {
    public enum Action {
        WALLPAPER,
        SHARE,
        DOWNLOAD
    }

    /**
     * Filled once in the static block. All three Actions have an entry, so lookups with a non-null
     * Action never return null.
     */
    private static final HashMap<Action, Integer> messageResIds = new HashMap<>();
    static {
        messageResIds.put(Action.WALLPAPER, R.string.permission_wallpaper);
        messageResIds.put(Action.SHARE, R.string.permission_share_button);
        messageResIds.put(Action.DOWNLOAD, R.string.permission_download);
    }

    public static Integer getMessageResId(Action key){
        return messageResIds.get(key);
    }

    private String[] permissions;
    private int requestCode;
    private Action action;

    public RequestPermissionEvent(String permission, int requestCode, Action action) {
        // A single permission is wrapped in a one-element array, so getPermissions works the same
        // for both constructors.
        this.permissions = new String[]{permission};
        this.requestCode = requestCode;
        this.action = action;
    }

    public RequestPermissionEvent(String[] permissions, int requestCode, Action action) {
        // The array is stored as given, and getPermissions returns that same array.
        this.permissions = permissions;
        this.requestCode = requestCode;
        this.action = action;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public int getActionCode(){
        // This code depends on the enum's declaration order. Reordering Action changes the codes.
        return action.ordinal();
    }
}
