/*
 * Opens a store page for one of a fixed set of game packages, chosen by a distribution channel ID.
 * The Play channel goes straight to the Play Store by package ID. Three other channels use
 * hard-coded tables that map each known package to a page URL, which is opened with a plain view
 * intent. An unknown channel, unknown package or empty table entry leaves the URL empty, so
 * nothing is launched. The Play Store path first tries the store app and falls back to the web
 * page when that launch throws.
 */
package org.qd.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class QDMoreGameUtils {

    //通过包名来下载游戏
    public static void downloadGameByPackageID(Activity app, String pkgID, String channelID) {
        // Channel matching ignores case, so "gp" also takes the Play Store path.
        if ("GP".equalsIgnoreCase(channelID)) {
            gotoPlayStoreByPID(app, pkgID);
        } else {
            // The same eight package IDs are checked against each channel table, and matching is
            // case-insensitive.
            String ssnID = "com.tf.wq.ssn";
            String ljsID = "com.tf.ljs";
            String wq1ID = "com.tf.sse";
            String wq2ID = "com.tf.wq2";
            String wq3ID = "com.tf.wq3";
            String wq4ID = "com.tf.wq4";
            String sczID = "com.tf.notouch";
            String dm1ID = "com.ze.dm1";
            // The URL stays empty unless both the channel and the package match an entry, and the
            // empty string is the "nothing to open" signal checked below.
            String urlStr = "";

            if ("3839".equalsIgnoreCase(channelID)) {
                if (pkgID.equalsIgnoreCase(ssnID)) {
                    urlStr = "https://m.3839.com/a/96676.htm";
                } else if (pkgID.equalsIgnoreCase(wq1ID)) {
                    urlStr = "https://www.3839.com/a/89102.htm";
                } else if (pkgID.equalsIgnoreCase(wq2ID)) {
                    urlStr = "https://www.3839.com/a/96677.htm";
                } else if (pkgID.equalsIgnoreCase(wq3ID)) {
                    urlStr = "https://www.3839.com/a/96246.htm";
                } else if (pkgID.equalsIgnoreCase(wq4ID)) {
                    urlStr = "https://www.3839.com/a/99784.htm";
                } else if (pkgID.equalsIgnoreCase(sczID)) {
                    urlStr = "https://www.3839.com/a/107247.htm";
                } else if (pkgID.equalsIgnoreCase(ljsID)) {
                    urlStr = "https://www.3839.com/a/96749.htm";
                } else if (pkgID.equalsIgnoreCase(dm1ID)) {
                    urlStr = "https://www.3839.com/a/96752.htm";
                }
            } else if ("taptap".equalsIgnoreCase(channelID)) {
                if (pkgID.equalsIgnoreCase(ssnID)) {
                    urlStr = "https://www.taptap.com/app/67958";
                } else if (pkgID.equalsIgnoreCase(wq1ID)) {
                    urlStr = "https://www.taptap.com/app/62039";
                } else if (pkgID.equalsIgnoreCase(wq2ID)) {
                    urlStr = "https://www.taptap.com/app/73133";
                } else if (pkgID.equalsIgnoreCase(wq3ID)) {
                    urlStr = "https://www.taptap.com/app/130939";
                } else if (pkgID.equalsIgnoreCase(wq4ID)) {
                    urlStr = "https://www.taptap.com/app/139860";
                } else if (pkgID.equalsIgnoreCase(sczID)) {
                    urlStr = "https://www.taptap.com/app/73133";
                } else if (pkgID.equalsIgnoreCase(ljsID)) {
                    urlStr = "https://www.taptap.com/app/82393";
                } else if (pkgID.equalsIgnoreCase(dm1ID)) {
                    urlStr = "https://www.taptap.com/app/77058";
                }
            } else if ("4399".equalsIgnoreCase(channelID)) {
                if (pkgID.equalsIgnoreCase(ssnID)) {
                    // An empty entry means this package has no page on this channel, so the call
                    // ends without launching anything.
                    urlStr = "";
                } else if (pkgID.equalsIgnoreCase(wq1ID)) {
                    urlStr = "https://a.4399.cn/game-id-112556.html";
                } else if (pkgID.equalsIgnoreCase(wq2ID)) {
                    urlStr = "https://a.4399.cn/game-id-120413.html";
                } else if (pkgID.equalsIgnoreCase(wq3ID)) {
                    urlStr = "https://a.4399.cn/game-id-121494.html";
                } else if (pkgID.equalsIgnoreCase(wq4ID)) {
                    urlStr = "https://a.4399.cn/game-id-124018.html";
                } else if (pkgID.equalsIgnoreCase(sczID)) {
                    urlStr = "";
                } else if (pkgID.equalsIgnoreCase(ljsID)) {
                    urlStr = "https://a.4399.cn/game-id-119935.html";
                } else if (pkgID.equalsIgnoreCase(dm1ID)) {
                    urlStr = "https://a.4399.cn/game-id-117886.html";
                }
            }

            // This launch is not wrapped in a try block, so it throws if no app can handle the
            // URL.
            if (!urlStr.isEmpty()) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
                app.startActivity(intent);
            }
        }
    }

    /**
     * Does nothing for a null or empty package ID.
     */
    public static void gotoPlayStoreByPID(Activity app, String packageId) {
        try {
            if (!TextUtils.isEmpty(packageId)) {
                Uri uri = Uri.parse("market://details?id=" + packageId);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Pinning the intent to the store package makes the launch fail instead of showing
                // a chooser when that app is missing, which leads to the catch below.
                intent.setPackage("com.android.vending");
                // The new-task flag starts the store in its own task instead of on top of the
                // caller's task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                app.startActivity(intent);
            }
        } catch (Exception e) {
            // Any exception from the store launch opens the matching web page for the same package
            // ID; this second launch is not caught.
            app.startActivity(new Intent(Intent.ACTION_VIEW
                    , Uri.parse("http://play.google.com/store/apps/details?id=" + packageId)));
        }
    }
}
