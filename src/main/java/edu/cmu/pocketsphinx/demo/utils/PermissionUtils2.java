/*
 * Requests runtime permissions. If a permission is already granted, the callback fires at once.
 * Otherwise a one-off result launcher is registered under a unique key, launched, and unregistered
 * when the user answers, and then the callback gets the result.
 */
package edu.cmu.pocketsphinx.demo.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 运行时权限申请：已有权限时直接回调，否则向系统申请，结果交给 callback
 */
public class PermissionUtils2 {
    /**
     * Each request gets a fresh key, so requests running at the same time never replace each
     * other's callback in the registry.
     */
    private static final AtomicInteger requests = new AtomicInteger();

    public interface PermissionCallback {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    /**
     * INTERNET is an install-time permission, so the check normally passes and the callback fires
     * at once.
     */
    public static void requestInternetPermission(Activity activity, PermissionCallback callback) {
        request(activity, Manifest.permission.INTERNET, callback);
    }

    public static void requestWriteExternalStoragePermission(Activity activity, PermissionCallback callback) {
        request(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, callback);
    }

    public static void requestRecordAudioPermission(Activity activity, PermissionCallback callback) {
        request(activity, Manifest.permission.RECORD_AUDIO, callback);
    }

    private static void request(Activity activity, String permission, PermissionCallback callback) {
        // When the permission is already granted, the callback runs synchronously and no system
        // dialog appears.
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted();
            return;
        }
        // A one-element array, because the lambda needs a final reference to the launcher it
        // unregisters, and the launcher is only assigned after the lambda exists.
        ActivityResultLauncher<String>[] launcher = new ActivityResultLauncher[1];
        // Registering through the registry instead of registerForActivityResult allows calls after
        // onCreate, but the launcher must then be unregistered by hand. The cast needs a
        // ComponentActivity.
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "PermissionUtils2:" + requests.incrementAndGet(), new ActivityResultContracts.RequestPermission(), granted -> {
                    // Unregistering first drops the key and callback after a single answer.
                    launcher[0].unregister();
                    if (granted) {
                        callback.onPermissionGranted();
                    } else {
                        callback.onPermissionDenied();
                    }
                });
        launcher[0].launch(permission);
    }
}
