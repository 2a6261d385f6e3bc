/*
 * Handles the avatar-source dialog by starting either the image picker or the camera from
 * UserActivity, using the chosen item's position as the request code.
 */
package com.brinoria.timenote;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

class AvatarSourceChoiceListener implements DialogInterface.OnClickListener {
    final UserActivity userActivity;

    AvatarSourceChoiceListener(UserActivity useractivity) {
        userActivity = useractivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 请求码与 UserActivity.onActivityResult 对应：0 相册，1 拍照
        switch (which) {
            case 0:
                Intent pick = new Intent(Intent.ACTION_PICK, null);
                // Restricts the picker to images from external media.
                pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                userActivity.startActivityForResult(pick, 0);
                break;
            case 1:
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes its photo to temp_head.jpg at the external storage root
                // instead of returning it in the result intent, and the fixed name means each
                // capture replaces the previous one.
                camera.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp_head.jpg")));
                userActivity.startActivityForResult(camera, 1);
                break;
            // Any other position starts nothing.
            default:
                break;
        }
    }
}
