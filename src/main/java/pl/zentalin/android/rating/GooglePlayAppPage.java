package pl.zentalin.android.rating;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class GooglePlayAppPage {

    public static void openAppPageInGooglePlay(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }
}
