/*
 * Checks and requests Android runtime permissions, grouped by feature: location, location with
 * calls, Bluetooth, camera and storage. Most groups pair a check built on
 * ContextCompat.checkSelfPermission with a request made through ActivityCompat or a Fragment,
 * using a request code from the constants here. The static onRequestPermissionsResult reduces the
 * system's grant array to one boolean. Write storage is checked only up to Android P, while read
 * storage is checked on every version. The location and camera checks call into Storage, so a
 * change to its rules changes theirs too.
 */
package com.allefen.core_commons.base.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class RequestPermissions {

    /**
     * Request codes sent with each request and handed back with the results;
     * requestLocationAndStorage always uses LOCATION_CODE.
     */
    public static final int LOCATION_CODE = 1;
    public static final int CONTACTS_CODE = 2;
    public static final int LOCATION_AND_CALLS_CODE = 3;
    public static final int CAMERA_CODE_RACE = 4;
    public static final int CAMERA_CODE_PROFILE = 5;
    public static final int READ_WRITE_STORAGE_CODE_RACE = 6;
    public static final int READ_WRITE_STORAGE_CODE_PROFILE = 7;

    /**
     * True only when there is at least one result and every one is granted. An empty array, which
     * the platform sends when the request is cancelled, counts as denied.
     */
    public static boolean onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        if (grantResults.length > 0)
        {
            for (int grantResult : grantResults)
            {
                if (grantResult != PackageManager.PERMISSION_GRANTED)
                    return false;
            }
            return true;
        }
        return false;
    }

    public static final class Location {

        public static boolean shouldRequestLocation(Activity context) {
            // True when either coarse or fine location is missing.
            return ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
        }

        /**
         * Requests the locations
         */
        public static void requestLocation(Activity context, int code) {
            // Below M, permissions are granted at install time, so nothing is requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (shouldRequestLocation(context)) {
                    ActivityCompat.requestPermissions(context,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION}, code);
                }
            }
        }

        public static boolean shouldRequestLocationAndStorage(Activity context) {
            // Adds camera to the location check, plus write storage up to Android P.
            return ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                            || Storage.shouldRequestWriteExternalStorage(context);
        }

        /**
         * Requests the location, camera and storage permissions
         */
        public static void requestLocationAndStorage(Activity context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (shouldRequestLocationAndStorage(context)) {
                    // Asks for all five permissions at once, even when only one is missing.
                    ActivityCompat.requestPermissions(context,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE}, LOCATION_CODE);
                }
            }
        }
        /**
         * Requests the location and calls permissions
         *
         * @return true if permission-requesting dialog was shown
         */
        public static boolean requestLocationAndCalls(Activity context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissions = new String[]{Manifest.permission.CALL_PHONE,
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

                // On Q, background location joins the list; after Q it is asked for alone once the others are granted.
                if(Build.VERSION.SDK_INT == Build.VERSION_CODES.Q)
                    permissions = new String[]{Manifest.permission.CALL_PHONE,
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION};
                else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && !shouldRequestLocation(context)
                        && ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
                    permissions = new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION};

                // Nothing is requested once every listed permission is granted. For example, above
                // Q with calls and location granted, the list shrinks to background location; if
                // that is granted too, the method returns false and shows no dialog.
                boolean permisionsOK = true;
                for(String p : permissions)
                    permisionsOK &= ContextCompat.checkSelfPermission(context,p) == PackageManager.PERMISSION_GRANTED;
                if(!permisionsOK){
                    ActivityCompat.requestPermissions(context,permissions, LOCATION_AND_CALLS_CODE);
                    return true;
                }
            }
            return false;

        }

    }

    public static final class Bluetooth {

        /**
         * Requests the Bluetooth and location permissions that are not granted yet
         *
         * @return true if permissions were requested
         */
        public static boolean requestBluetooth(Activity context, int code) {
            String[] bluetoothPermissions = new String[]{Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION};
            // Only missing permissions are collected, so the request lists just those; with both
            // location permissions granted, only the two Bluetooth ones are asked for.
            ArrayList<String> permissions = new ArrayList<>();
            for(String permission : bluetoothPermissions){
                if(ContextCompat.checkSelfPermission(context, permission)!= PackageManager.PERMISSION_GRANTED){
                    permissions.add(permission);
                }
            }

            // Returning false means no request was made, so no result callback will come for this
            // code.
            if(permissions.size()==0)
                return false;

            ActivityCompat.requestPermissions(context,
                    permissions.toArray(new String[]{}), code);
            return true;

        }

    }

    public static final class Camera
    {

        public static boolean shouldRequestCamera(Activity context)
        {
            // True when the camera is missing, or when write storage is missing up to Android P;
            // read storage is not checked here.
            return ContextCompat.checkSelfPermission(context,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || Storage.shouldRequestWriteExternalStorage(context);
        }

        public static void requestCamera(Activity context, String requestCode)
        {
            if(shouldRequestCamera(context) || Storage.shouldRequestWriteExternalStorage(context))
            {
               // Any code other than exactly "race" gets CAMERA_CODE_PROFILE; a null requestCode
               // throws NullPointerException from equals.
               if(requestCode.equals("race"))
                   ActivityCompat.requestPermissions(context,
                           new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},
                           CAMERA_CODE_RACE);
               else
                   ActivityCompat.requestPermissions(context,
                           new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},
                           CAMERA_CODE_PROFILE);
            }
        }

        public static void requestCamera(Fragment context, String requestCode)
        {
            // Unlike the Activity variant, this also fires when read storage is missing, and a
            // null code falls back to the profile code. Results come to the fragment's own
            // onRequestPermissionsResult.
            if (shouldRequestCamera(context.getActivity()) || Storage.shouldRequestStorage(context.getContext()))
                context.requestPermissions(
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        "race".equals(requestCode) ? CAMERA_CODE_RACE : CAMERA_CODE_PROFILE);
        }
    }

    public static final class Storage
    {

        private static boolean shouldRequestWriteExternalStorage(Context context)
        {
            // From Q on, this always returns false, so write storage alone never triggers a
            // request there.
            return (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
        }

        public static boolean shouldRequestStorage(Context context)
        {
            // True when read storage is missing, or when write storage is missing up to Android P.
            return shouldRequestWriteExternalStorage(context)
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        }

        public static void requestStorage(Activity context, String requestCode)
        {
            // "race" maps to the race code; anything else, including null, maps to the profile
            // code.
            requestStorage(context, "race".equals(requestCode) ? READ_WRITE_STORAGE_CODE_RACE : READ_WRITE_STORAGE_CODE_PROFILE);
        }

        public static void requestStorage(Activity context, int requestCode)
        {
            // Below M nothing is requested, because permissions are granted at install time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                if (shouldRequestStorage(context))
                    ActivityCompat.requestPermissions(context,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            requestCode);
            }
        }

        public static void requestStorage(Activity context)
        {
            // Defaults to READ_WRITE_STORAGE_CODE_RACE.
            requestStorage(context, READ_WRITE_STORAGE_CODE_RACE);
        }

        public static void requestStorage(Fragment context)
        {
            // Defaults to READ_WRITE_STORAGE_CODE_RACE, as the Activity variant does.
            requestStorage(context, READ_WRITE_STORAGE_CODE_RACE);
        }

        public static void requestStorage(Fragment context, int requestCode)
        {
            // This variant has no API level check; results arrive in the fragment's
            // onRequestPermissionsResult.
            if (shouldRequestStorage(context.getContext()))
                context.requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        requestCode);
        }
    }
}
