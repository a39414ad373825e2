/*
 * BroadcastReceiver subclass whose onReceive override has an empty body, so a delivered intent
 * triggers no work here.
 */
package com.dorraro.kannadstatus.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FavoriteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
