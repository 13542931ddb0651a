package com.talrira.trktema.setup;

/**
 * Holds the callback through which a screen learns the outcome of a permission request.
 */
public class PermissionsManager {

    public interface PermissionsResultCallback {
        /**
         * allGranted is true only when every requested permission was granted.
         */
        void onRequestPermissionsResult(boolean allGranted);
    }
}
