package com.prinotia.downloadimage.event;

import com.prinotia.downloadimage.R;

import java.util.HashMap;

public class RequestPermissionEvent {
    public enum Num {
        WALLPAPER,
        SHARE,
        DOWNLOAD
    }

    /**
     * The lookup is by action. An action with no entry returns null.
     */
    private static final HashMap<Num, Integer> messageResIds = new HashMap<>();
    static {
        messageResIds.put(Num.WALLPAPER, R.string.permission_wallpaper);
        messageResIds.put(Num.SHARE, R.string.permission_share_button);
        messageResIds.put(Num.DOWNLOAD, R.string.permission_download);
    }

    public static Integer getMessageResId(Num key){
        return messageResIds.get(key);
    }

    private String[] permissions;
    private int requestCode;
    private Num action;

    public RequestPermissionEvent(String permission, int requestCode, Num action) {
        // Wraps a single permission so both constructors store an array.
        this.permissions = new String[]{permission};
        this.requestCode = requestCode;
        this.action = action;
    }

    public RequestPermissionEvent(String[] permissions, int requestCode, Num action) {
        this.permissions = permissions;
        this.requestCode = requestCode;
        this.action = action;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public int getActionCode(){
        // This code depends on the enum's declaration order. Reordering Num changes the codes.
        return action.ordinal();
    }
}
