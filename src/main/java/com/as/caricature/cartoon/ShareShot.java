/*
 * Builds share intents for the app's images, videos and promo text. Three shareToApp variants
 * query every activity that handles the share action and MIME type, build one intent per matching
 * package, then pass the first to a chooser and the rest as EXTRA_INITIAL_INTENTS, so each app is
 * listed once. Their result comes back with request code SHARE, and they cast the context to
 * Activity to start it. A fourth variant sends straight to one social app after isAppAvailable
 * confirms its package is installed.
 */
package com.as.caricature.cartoon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareShot {
    Context context;
    /**
     * Store URL for this package, filled by the constructor and appended to every promo message by
     * getMessage.
     */
    String appLink = "";

    /**
     * Request code the chooser variants pass to startActivityForResult, so the caller's
     * onActivityResult can tell share results apart.
     */
    public static int SHARE = 301;
    public static int SHARE_IMAGES = 1;
    public static int SHARE_VIDEOS = 2;

    /**
     * Each constant maps to one fixed package name, both in isAppAvailable and in the single-app
     * shareToApp, so the two switches must stay in step.
     */
    public static enum EnumSocial {
        FACEBOOK, GOOGLE_PLUS, WHATS_APP, INSTAGRAM
    }

    public ShareShot(Context context) {
        this.context = context;
        appLink = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    /**
     * Returns true only when the package manager knows the mapped package; NameNotFoundException
     * means not installed and falls through to false.
     */
    public boolean isAppAvailable(EnumSocial socialApp) {
        String pkgName = null;
        try {
            switch (socialApp) {
                case FACEBOOK:
                    pkgName = "com.facebook.katana";
                    break;
                case INSTAGRAM:
                    pkgName = "com.instagram.android";
                    break;
                case GOOGLE_PLUS:
                    pkgName = "com.google.android.apps.plus";
                    break;
                case WHATS_APP:
                    pkgName = "com.whatsapp";
                    break;
            }
            // getApplicationInfo reports an unknown package by throwing, so the catch block, not
            // the null check, handles the absent case.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkgName, 0);
            if (info != null)
                return true;
            else
                return false;

        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }

    @SuppressLint("DefaultLocale")
    public void shareToApp(File filePath, int type) {
        try {
            // The generic intent is only used to learn which activities accept the MIME type; the
            // intents actually sent are built per package below.
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            Intent share = new Intent(Intent.ACTION_SEND);
            if (type == SHARE_IMAGES) {
                share.setType("image/*");
            } else {
                share.setType("video/*");
            }
            List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(share, 0);

            if (!resInfo.isEmpty()) {
                for (ResolveInfo info : resInfo) {
                    Intent targetedShare = new Intent(Intent.ACTION_SEND);

                    if (type == SHARE_IMAGES) {
                        targetedShare.setType("image/*");
                    } else {
                        targetedShare.setType("video/*");
                    }

                    // Every targeted intent carries the same file URI; only the package differs.
                    targetedShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(filePath));
                    targetedShare.setPackage(info.activityInfo.packageName);
                    targetedShareIntents.add(targetedShare);

                }
                // Example: with three matching apps, the first intent becomes the chooser's target
                // and the other two go in as initial intents, so the chooser shows all three.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));

                ((Activity) context).startActivityForResult(chooserIntent, ShareShot.SHARE);
            }
        } catch (Exception e) {
            // Any failure, including a context that is not an Activity at the cast, is logged and
            // swallowed, and nothing reaches the caller.
            Log.v("VM", "Exception while sending image on" + context.getString(R.string.app_name) + " " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Promo text is the message string, a space, the app name, then a newline and the store URL.
     */
    String getMessage() {
        return context.getString(R.string.message) + " " + context.getString(R.string.app_name) + "\n" + appLink;
    }

    public void shareToApp(String message) {
        message = getMessage();

        try {
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(share, 0);

            if (!resInfo.isEmpty()) {
                for (ResolveInfo info : resInfo) {
                    Intent targetedShare = new Intent(Intent.ACTION_SEND);
                    targetedShare.setType("text/plain");

                    // Each target gets the title as subject and the promo text as body.
                    targetedShare.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.title));
                    targetedShare.putExtra(Intent.EXTRA_TEXT, message);
                    targetedShare.setPackage(info.activityInfo.packageName);

                    targetedShareIntents.add(targetedShare);
                }
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));

                ((Activity) context).startActivityForResult(chooserIntent, ShareShot.SHARE);
            }
        } catch (Exception e) {
            Log.v("VM", "Exception while sending image on" + context.getString(R.string.app_name) + " " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void shareToApp(ArrayList<File> filesToSend, int type) {
        try {
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            // Querying with ACTION_SEND_MULTIPLE lists only apps that accept several streams at
            // once.
            Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
            if (type == SHARE_IMAGES) {
                share.setType("image/*");
            } else {
                share.setType("video/*");
            }
            List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(share, 0);
            if (!resInfo.isEmpty()) {
                for (ResolveInfo info : resInfo) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                    if (type == SHARE_IMAGES) {
                        intent.setType("image/*");
                    } else {
                        intent.setType("video/*");
                    }

                    // The URI list is rebuilt for each target app from filesToSend, in the same
                    // order.
                    ArrayList<Uri> files = new ArrayList<Uri>();

                    for (File file : filesToSend) {
                        Uri uri = Uri.fromFile(file);
                        files.add(uri);
                    }

                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                    intent.setPackage(info.activityInfo.packageName);
                    targetedShareIntents.add(intent);

                }
            }

            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));

            ((Activity) context).startActivityForResult(chooserIntent, SHARE);
        } catch (Exception e) {
            Log.v("VM", "Exception while sending image on" + context.getString(R.string.app_name) + " " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Sends one image, or text alone when filePath is null, to the app mapped from socialApp. If
     * that app is not installed, a toast is shown and nothing is started.
     */
    public void shareToApp(File filePath, EnumSocial socialApp) {
        if (isAppAvailable(socialApp)) {
            try {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                switch (socialApp) {
                    case FACEBOOK:
                        sharingIntent.setPackage("com.facebook.katana");
                        break;
                    case INSTAGRAM:
                        sharingIntent.setPackage("com.instagram.android");
                        break;
                    case GOOGLE_PLUS:
                        sharingIntent.setPackage("com.google.android.apps.plus");
                        break;
                    case WHATS_APP:
                        sharingIntent.setPackage("com.whatsapp");
                        break;
                }

                // A null file switches the MIME type to text/plain; the title subject and promo
                // text are attached in both cases.
                if (filePath != null) {
                    sharingIntent.setType("image/*");
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(filePath));
                } else {
                    sharingIntent.setType("text/plain");
                }
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.title));
                String message = getMessage();
                sharingIntent.putExtra(Intent.EXTRA_TEXT, message);


                // Started with startActivity, not for a result, so this variant returns no SHARE
                // result.
                context.startActivity(Intent.createChooser(sharingIntent, filePath != null ? "Share" : "Share Text"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "App not available", Toast.LENGTH_LONG).show();
        }
    }

    public boolean openFBFanPage(String fbPageID) {
        if (isAppAvailable(ShareShot.EnumSocial.FACEBOOK)) {
            try {
                Intent FBIntent = new Intent(Intent.ACTION_VIEW);

                String FBUri = "fb://page/" + fbPageID;

                FBIntent.setData(Uri.parse(FBUri));
                context.startActivity(FBIntent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

}
