/*
 * Fragment showing the camera layout; its open-camera click asks the host activity to start the
 * camera, and every resume sets the camera preference to false.
 */
package com.soldevan.uboardmate.view.fagement;

import android.view.View;

import butterknife.OnClick;

import com.guaner.uboardmate.R;
import com.soldevan.uboardmate.camera.CameraActivity;
import com.soldevan.uboardmate.prefs.PrefsManager;

public class FirstCameraFragment extends BaseFragment {

    /**
     * The host activity must be a CameraActivity, otherwise the cast throws ClassCastException.
     */
    @OnClick(value = {R.id.tv_open_camera})
    public void openCamera(View view){
        ((CameraActivity)getActivity()).startCamera();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_camera;
    }

    @Override
    public void onResume() {
        super.onResume();
        PrefsManager.getInstance().putBoolean("camera",false);
    }
}
