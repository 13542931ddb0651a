/*
 * A WorkManager job whose only work is to send a local broadcast with ACTION_DONE, so receivers
 * registered through LocalBroadcastManager in this process can react when the scheduled work runs.
 * It reports success after sending.
 */
package com.talrira.trktema.util;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class MyWorkManager extends Worker {

    public static final String ACTION_DONE = "TaskService#ACTION_DONE";

    public MyWorkManager(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        // The intent carries only the action, with no extras.
        Intent intent = new Intent();
        intent.setAction(ACTION_DONE);
        final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        broadcastManager.sendBroadcast(intent);

        return Result.success();
    }
}
