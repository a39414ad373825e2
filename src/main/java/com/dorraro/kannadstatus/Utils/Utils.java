/*
 * Static helpers for the screens: a runtime-permission check, the exit slide transition, copying a
 * status to the clipboard, and sending either text or a PNG snapshot of a view. textIntent or
 * imageIntent builds an ACTION_SEND intent. share wraps that intent in a system chooser, while
 * send and sendImageWhatsapp pin it to Const.WhatsappPackageName. imageIntent calls
 * getLocalBitmapUri, so every image send writes a new file under Pictures before the intent
 * starts.
 */
package com.dorraro.kannadstatus.Utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import com.dorraro.kannadstatus.R;
import com.dorraro.kannadstatus.model.DataModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Utils {

    /**
     * True when all of the permissions are granted; the callers request them otherwise.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Stops at the first permission that is not granted; with no permissions passed, the loop
        // never runs and the result is true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void overridePendingTransitionExit(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public static void copy(ArrayList<DataModel> list, int position, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // position must be a valid index into list, or get throws; only the item's name is copied,
        // under the clip label "status".
        clipboard.setPrimaryClip(ClipData.newPlainText("status", list.get(position).getName()));
    }

    public static void share(String text, Context context) {
        // A null title gives the system chooser its default heading.
        context.startActivity(Intent.createChooser(textIntent(text), null));
    }

    public static void send(String text, Context context) {
        // Unlike sendImageWhatsapp, this makes no install check; if the package is absent,
        // startActivity throws ActivityNotFoundException.
        context.startActivity(textIntent(text).setPackage(Const.WhatsappPackageName));
    }

    public static boolean appInstalledOrNot(String packageName, Context context) {
        try {
            // Only whether the lookup throws matters; neither the returned info nor the
            // GET_ACTIVITIES flag is used.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Writes the view as it shows now to a PNG file in Pictures/app name, and returns a Uri that
     * other apps may read.
     */
    public static Uri getLocalBitmapUri(View view, Context context) {
        // The bitmap takes the view's current size, so the view must already be laid out: a width
        // or height of zero makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A pager shows its current page at its scroll offset.
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name));
        folder.mkdirs();
        // The millisecond timestamp makes each call write a new file, so repeated shares add files
        // rather than replace one.
        File file = new File(folder, "status_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // The authority is the package name plus ".provider"; it has to match a FileProvider
        // declared for this app, and the tests check exactly this authority.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    public static void shareImage(Context context, View view) {
        context.startActivity(Intent.createChooser(imageIntent(view, context), null));
    }

    public static void sendImageWhatsapp(Activity activity, View view) {
        if (appInstalledOrNot(Const.WhatsappPackageName, activity)) {
            activity.startActivity(imageIntent(view, activity).setPackage(Const.WhatsappPackageName));
        } else {
            Toast.makeText(activity, R.string.whatsAppNotInstalled, Toast.LENGTH_SHORT).show();
        }
    }

    private static Intent textIntent(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    private static Intent imageIntent(View view, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(view, context));
        // Grants the receiving app read access to the content Uri in EXTRA_STREAM.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
