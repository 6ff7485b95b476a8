/*
 * Requests read access to external storage with request code 101 when the button is tapped. When
 * that request's result comes back, JunkFilesScanActivity is opened only if the permission is now
 * granted, and this screen finishes either way.
 */
package com.jc.cleaner.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.jc.booster.cleaner.R;

public class OpenStoragePermissionActivity extends BaseActivity implements View.OnClickListener{




    public static void start(Activity activity){
        activity.startActivity(new Intent(activity,OpenStoragePermissionActivity.class));
    }

    @Override
    public void initViews() {
        findViewById(R.id.btn_clean_all).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_clean_all) {

            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
        }
    }

    public boolean hasStoragePermission() {
        int s = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        return s== PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant is rechecked with checkSelfPermission rather than read from grantResults.
        if (requestCode == 101) {
            if (hasStoragePermission()) {
                JunkFilesScanActivity.start(this);
                finish();
            }else{
                finish();
            }

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.open_storage_permission_activity_layout;
    }
}
