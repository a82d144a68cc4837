/*
 * Checks three runtime permissions (phone calls, phone state, contacts) and asks the user only for
 * those not yet granted.
 */
package com.zalvilor.screen.camera.flashlight.util;

import android.Manifest.permission;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PermissionHelper {

    public boolean requestMissingPermissions(Activity activity) {
        List<String> permissionsNeeded = new ArrayList<>();

        permissionsNeeded.add(permission.CALL_PHONE);
        permissionsNeeded.add(permission.READ_PHONE_STATE);
        permissionsNeeded.add(permission.READ_CONTACTS);

        boolean isMissing = false;
        // Iterator.remove drops granted permissions during the walk, leaving only the missing ones
        // in the list.
        for (Iterator<String> it = permissionsNeeded.iterator(); it.hasNext();) {
            int hasPermission = android.support.v4.content.ContextCompat.checkSelfPermission(activity.getApplicationContext(), it.next());
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                isMissing = true;
            } else {
                it.remove();
            }
        }

        if (isMissing) {
            String[] permissions = new String[permissionsNeeded.size()];
            for (int i = 0; i < permissionsNeeded.size(); i++) {
                permissions[i] = permissionsNeeded.get(i);
            }
            // Request code 1 identifies this request in the activity's onRequestPermissionsResult.
            // The answer arrives later, not within this call.
            android.support.v4.app.ActivityCompat.requestPermissions(activity, permissions, 1);
        }

        // True means a request was sent, not that the permissions are now granted.
        return isMissing;
    }
}
