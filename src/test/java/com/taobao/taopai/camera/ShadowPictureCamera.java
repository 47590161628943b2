package com.taobao.taopai.camera;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/** Robolectric answers only the three-callback takePicture; the camera's four-callback form takes the same path. */
@Implements(Camera.class)
public class ShadowPictureCamera extends ShadowCamera {

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
        takePicture(shutter, raw, jpeg);
    }
}
