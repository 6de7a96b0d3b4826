/*
 * Shows one loading dialog at a time through static show and dismiss methods, which hold the shown
 * instance in a static field. The layout and the spinner view are looked up by resource name
 * through AppUtils. The spinner rotates while the dialog is started and stops when it is stopped.
 */
package com.solvirio.login.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.solvirio.login.util.AppUtils;

public class LoaddingDialog extends Dialog{
    
    
    private RotateImageView mProgressBar;
    
    /**
     * Set by showDialog and cleared by dismissDialog; only the most recently shown dialog is
     * referenced.
     */
    private static LoaddingDialog mDialog;
    
    public LoaddingDialog(Context context) {
        super(context);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(getContext(), AppUtils.getInstance().getLayoutByName("ll_loadding_dialog_layout"), null);
        setContentView(contentView);
        mProgressBar = (RotateImageView) contentView.findViewById(AppUtils.getInstance().getIdByName("ll_rotate_refresh_progress"));
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        start();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        release();
    }
    
    public static void showDialog(Context context) {
        mDialog = new LoaddingDialog(context);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Must come before show, because show runs onCreate, which sets the content view.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.show();
    }
    
    public static void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
    
    /**
     * clearAnimation runs before each rotate call, so a restart does not stack on a running
     * animation.
     */
    private void start() {
        mProgressBar.clearAnimation();
        mProgressBar.startRotate();
    }
    
    private void release() {
        mProgressBar.clearAnimation();
        mProgressBar.stopRotate();
    }

}
