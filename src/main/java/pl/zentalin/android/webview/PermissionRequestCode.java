/*
 * Defines two distinct int constants that act as named request codes.
 */
package pl.zentalin.android.webview;

class PermissionRequestCode {
    public static final int FILE_PICKER = 51426;
    public static final int AUDIO_STREAM = 62415;
}
