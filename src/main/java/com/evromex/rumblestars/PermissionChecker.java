/*
 * Checks one of a small set of runtime permissions, chosen by an int code, and asks for it when it
 * is missing. checkAndRequestIfNecessary returns true only when the permission is already granted.
 * Otherwise it starts the request, for storage behind an explanation dialog, and returns false;
 * the outcome arrives later in the activity's permission result callback with the same request
 * code. init supplies the fallback activity used when the caller passes null, and the chosen
 * activity is kept in a static field that the dialog handlers read when they fire.
 */
package com.evromex.rumblestars;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionChecker
{
    /**
     * Fallback set by init; while it is null and no activity is passed, checks return false.
     */
    public static Activity defaultActivity;
    public static Activity currentActivity;

    public static void init(Activity activity)
    {
        defaultActivity = activity;
    }

    // Currently supported permissions:
    // 1: GET_ACCOUNTS
    // 2: WRITE_EXTERNAL_STORAGE
    // 3: WRITE_EXTERNAL_STORAGE, with an explanation dialog before requesting
    public static boolean checkAndRequestIfNecessary(int requestCode, Activity activity)
    {
        // Stored statically because the dialog listeners below read it when they fire; a later
        // call with another activity changes which activity they use.
        currentActivity = activity != null ? activity : defaultActivity;
        String permission = "";
        boolean requestForStorage = false; // if true, a dialog explains the request before it is made

        if (currentActivity == null)
        {
            return false;
        }

        switch (requestCode)
        {
            case 1:
                permission = Manifest.permission.GET_ACCOUNTS;
                break;
            case 2:
                permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;
            case 3:
                permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                requestForStorage = true;
                break;
            default:
                permission = "";
        }

        // Codes outside 1 to 3 map to an empty permission and return false without asking.
        if (permission.isEmpty())
        {
            return false;
        }

        if (ContextCompat.checkSelfPermission(currentActivity, permission) != PackageManager.PERMISSION_GRANTED)
        {
            // The user has denied the storage permission before: explain why it is needed, then request it again.
            if (requestForStorage && ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, permission))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity, android.R.style.Theme_DeviceDefault_Dialog);
                String ok = currentActivity.getResources().getString(android.R.string.ok);
                builder.setMessage("Storage permission is required to access the downloaded BADLAND resource files. Please allow storage access to continue");
                // permission is reassigned above, so it isn't effectively final; this final copy
                // lets the lambdas capture it.
                final String requestedPermission = permission;
                builder.setPositiveButton(ok, (dialog, id) -> {
                    ActivityCompat.requestPermissions(currentActivity, new String[] { requestedPermission }, requestCode);
                    dialog.dismiss();
                });
                // Cancelling the dialog still requests the permission, so dismissing it this way
                // still leads to the system prompt.
                builder.setOnCancelListener((dialog) -> {
                    ActivityCompat.requestPermissions(currentActivity, new String[] { requestedPermission }, requestCode);
                    dialog.dismiss();
                });
                // The listener gets every key event, down and up alike, without checking the
                // action; returning true consumes the key.
                builder.setOnKeyListener((dialog, keyCode, event) -> {
                    // close app when user presses the back key
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        dialog.dismiss();
                        currentActivity.finish();
                        return true;
                    }
                    // remind them one more time to allow the permission if they press a button on the game controller
                    if (keyCode == KeyEvent.KEYCODE_BUTTON_A || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                    {
                        ActivityCompat.requestPermissions(currentActivity, new String[] { requestedPermission }, requestCode);
                        dialog.dismiss();
                        return true;
                    }
                    return false;
                });
                builder.show();
            }
            // Storage request without a rationale: still explain before requesting
            else if (requestForStorage)
            {
                // Reached on a first storage request, or when the system won't show a rationale.
                // It differs from the branch above only in its message text.
                AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity, android.R.style.Theme_DeviceDefault_Dialog);

                String packageName = currentActivity.getPackageName();
                String ok = currentActivity.getResources().getString(android.R.string.ok);

                builder.setMessage("Storage permission is required to install BADLAND. Please allow storage access to continue");
                final String requestedPermission = permission;
                builder.setPositiveButton(ok, (dialog, id) -> {
                    ActivityCompat.requestPermissions(currentActivity, new String[] { requestedPermission }, requestCode);
                    dialog.dismiss();
                });
                builder.setOnCancelListener((dialog) -> {
                    ActivityCompat.requestPermissions(currentActivity, new String[] {requestedPermission}, requestCode);
                    dialog.dismiss();
                });
                builder.setOnKeyListener((dialog, keyCode, event) -> {
                    // close app when user presses the back key
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        dialog.dismiss();
                        currentActivity.finish();
                        return true;
                    }
                    // remind them one more time to allow the permission if they press a button on the game controller
                    if (keyCode == KeyEvent.KEYCODE_BUTTON_A || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                    {
                        ActivityCompat.requestPermissions(currentActivity, new String[] { requestedPermission }, requestCode);
                        dialog.dismiss();
                        return true;
                    }
                    return false;
                });
                builder.show();
            }
            else
            {
                // Codes 1 and 2 go straight to the system prompt with no dialog.
                ActivityCompat.requestPermissions(currentActivity, new String[] { permission }, requestCode);
            }
            // Returns false whether or not a dialog was shown, since any grant only arrives later.
            return false;
        }
        return true;
    }
}
