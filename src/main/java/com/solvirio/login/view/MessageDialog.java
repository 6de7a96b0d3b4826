/*
 * Shows a confirm and cancel message dialog built from a named layout. The content text, confirm
 * label, a caller-chosen type code and the listener are set before the dialog is created. Confirm
 * calls the listener with that type code and then dismisses; cancel only dismisses. The buttons
 * are told apart by comparing view ids with ids looked up by name through AppUtils.
 */
package com.solvirio.login.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solvirio.login.util.AppUtils;

public class MessageDialog extends Dialog {

    private TextView mContentText;
    private Button mConfirmBtn;
    private Button mCancelBtn;
    
    private MessageDialogListener mListener;
    
    private String mContent;
    private String mConfirmStr;
    private int mType;
    
    /**
     * On its own this leaves the content, label and listener null and the type 0;
     * setMessageListener can supply the listener later.
     */
    public MessageDialog(Context context) {
        super(context);
    }
    
    public MessageDialog(Context context, String content, String confirmStr, int type, MessageDialogListener listener) {
        this(context);
        this.mContent = content;
        this.mConfirmStr = confirmStr;
        this.mType = type;
        this.mListener = listener;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(getContext(), AppUtils.getInstance().getLayoutByName("ll_message_dialog_layout"), null);
        setContentView(contentView);
        mContentText = (TextView) contentView.findViewById(AppUtils.getInstance().getIdByName("ll_message_content"));
        mConfirmBtn = (Button) contentView.findViewById(AppUtils.getInstance().getIdByName("ll_confirm_btn"));
        mCancelBtn = (Button) contentView.findViewById(AppUtils.getInstance().getIdByName("ll_cancel_btn"));
        
        // The fields are copied into the views only here, during the first show, so they must be
        // set before show is called.
        mConfirmBtn.setText(mConfirmStr);
        mContentText.setText(mContent);
        mConfirmBtn.setOnClickListener(mOnClickListener);
        mCancelBtn.setOnClickListener(mOnClickListener);
    }
    
    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * onCreate attaches it to both buttons.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            if(v.getId() == AppUtils.getInstance().getIdByName("ll_confirm_btn")) {
                if(mListener != null) {
                    mListener.onResult(mType);
                }
                // The listener runs before dismiss, while the dialog is still showing.
                dismiss();
            }else if(v.getId() == AppUtils.getInstance().getIdByName("ll_cancel_btn")) {
                dismiss();
            }
        }
    };
    
    /**
     * Builds a new dialog on each call and keeps no reference to it; outside touches do not cancel
     * it, so the buttons close it.
     */
    public static void show(Context context, String content, String confirmStr, int type, MessageDialogListener listener) {
        MessageDialog dialog = new MessageDialog(context, content, confirmStr, type, listener);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    public void setMessageListener(MessageDialogListener listener) {
        mListener = listener;
    }
    
    public interface MessageDialogListener {
        
        public void onResult(int type);
        
    }
}
