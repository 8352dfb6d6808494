/*
 * Builds a centred, title-less confirm/cancel dialog fragment. Callers chain setters that store a
 * message, a tip, an image, the button labels and the listeners. onCreateView inflates the layout,
 * binds the views with ButterKnife and copies the stored values in, and onResume sizes the window.
 * A tap on either button dismisses the dialog and then notifies the matching listener.
 */
package com.symera.balance.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symera.balance.R;
import com.symera.balance.SystemApplication;
import com.symera.balance.util.PixUtils;

/**
 * ios风格 dialog框
 */
public class IosStyleDialog extends DialogFragment {
    private static final String TAG = "==IosStyleDialog==";
    @BindView(R.id.ios_dialog_msg_tv)
    TextView mMsgTv;
    @BindView(R.id.ios_dialog_confirm_tv)
    TextView mConfirmTv;
    @BindView(R.id.ios_dialog_cancel_tv)
    TextView mCancelTv;
    private String mTitleStr;
    private String mConfirmStr;
    private String mCancelStr;
    private OnConfirmedListener onConfirmedListener;
    private OnCanceledListener onCanceledListener;
    @BindView(R.id.dialog_ios_img)
    ImageView imgDialog;
    private int imgRes;
    @BindView(R.id.ios_dialog_msg_tip)
    TextView iosDialogMsgTip;
    private String msgTip;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before any content is added, which is why this runs
        // before inflating.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);  // 也可以设置主题为无标题 android:theme="@android:style/Theme.NoTitleBar"
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  // 去除无标题窗体黑色边框
        getDialog().getWindow().setDimAmount(0.5f);  // 弹框外部透明度
        View view = inflater.inflate(R.layout.dialog_ios_style, container);
        ButterKnife.bind(this, view);
        // Each stored value replaces the layout default only when it is set. A null tip, an image
        // id of 0, a null or empty title, or null button text leaves the XML text or image in
        // place.
        if (msgTip != null) {
            iosDialogMsgTip.setText(msgTip);
        }
        if (imgRes != 0) {
            imgDialog.setImageResource(imgRes);
        }
        if (mTitleStr != null && mTitleStr.length() > 0) {
            mMsgTv.setText(mTitleStr);
        }
        if (mConfirmStr != null) {
            mConfirmTv.setText(mConfirmStr);
        }
        if (mCancelStr != null) {
            mCancelTv.setText(mCancelStr);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizing happens here, once the window exists: it is centred, its width is fixed at 270dp
        // through PixUtils, and its height follows the content.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        lp.x = 0;
        lp.y = 0;
        lp.width = PixUtils.dp2px(getContext(), 270);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Setters only store values and return this for chaining. Call them before the dialog is
     * shown, because onCreateView reads the values once and later calls never touch the views.
     */
    public IosStyleDialog setImageId(int id) {
        this.imgRes = id;
        return this;
    }

    public IosStyleDialog setTitleMsg(String msg) {
        this.mTitleStr = msg;
        return this;
    }

    public IosStyleDialog setTipMsg(String msg) {
        if (msg != null) {
            this.msgTip = msg;
        }
        return this;
    }

    /**
     * Resolves the string resource through the application instance at call time, so this works
     * before the fragment is attached.
     */
    public IosStyleDialog setTitleMsg(int msgId) {
        mTitleStr = SystemApplication.getInstance().getString(msgId);
        return this;
    }

    public IosStyleDialog setConfirmText(String confirmStr) {
        mConfirmStr = confirmStr;
        return this;
    }

    public IosStyleDialog setConfirmText(int confirmStrId) {
        mConfirmStr = SystemApplication.getInstance().getString(confirmStrId);
        return this;
    }

    public IosStyleDialog setCancelText(String cancelStr) {
        mCancelStr = cancelStr;
        return this;
    }

    public IosStyleDialog setCancelText(int cancelStrId) {
        mCancelStr = SystemApplication.getInstance().getString(cancelStrId);
        return this;
    }

    /**
     * A null listener is ignored, so passing null cannot clear a listener that is already
     * installed.
     */
    public IosStyleDialog setOnConfirmedListener(OnConfirmedListener listener) {
        if (listener != null) {
            this.onConfirmedListener = listener;
        }
        return this;
    }

    public IosStyleDialog setOnCanceledListener(OnCanceledListener listener) {
        if (listener != null) {
            this.onCanceledListener = listener;
        }
        return this;
    }

    /**
     * Dismisses before calling the listener, so the callback runs while the dialog is already
     * going away. With no listener, a tap just closes the dialog.
     */
    @OnClick(R.id.ios_dialog_confirm_tv)
    public void confirm() {
        dismiss();
        if (onConfirmedListener != null) {
            onConfirmedListener.onConfirm();
        }
    }

    @OnClick(R.id.ios_dialog_cancel_tv)
    public void cancel() {
        dismiss();
        if (onCanceledListener != null) {
            onCanceledListener.onCancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
