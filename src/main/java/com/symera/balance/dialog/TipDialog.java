/*
 * Shows a small dialog with an image, a message and a close control. Callers set the image and
 * text resource ids through the chained setters before the dialog is shown. onCreateView then
 * styles the window, binds the views and applies any non-zero id over the layout's defaults.
 * Tapping the close control dismisses the dialog.
 */
package com.symera.balance.dialog;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symera.balance.R;

public class TipDialog extends DialogFragment {


    @BindView(R.id.dialog_ios_img)
    ImageView dialogIosImg;
    @BindView(R.id.ios_dialog_msg_tv)
    TextView iosDialogMsgTv;
    @BindView(R.id.ios_dialog_cancel_tv)
    TextView iosDialogCancelTv;

    private int imgRes;
    private int tvRes;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is set, which happens
        // only after onCreateView returns a view.
        getDialog().getWindow().requestFeature(STYLE_NO_TITLE);
        // A colour of 0 is fully transparent, so only the inflated layout's own background is
        // visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().setDimAmount(0.5f);// 背景半透明程度

        View view = inflater.inflate(R.layout.tip_dialog_layout, container);
        ButterKnife.bind(this, view);
        // A resource id of 0 means unset, so the layout's own image or text stays in place.
        if (imgRes != 0) {
            dialogIosImg.setImageResource(imgRes);
        }
        if (tvRes != 0) {
            iosDialogMsgTv.setText(tvRes);
        }
        return view;
    }

    public int getImgRes() {
        return imgRes;
    }

    /**
     * The image and text ids are read only in onCreateView, so setting them after the view is
     * built changes nothing on screen.
     */
    public TipDialog setImgRes(int imgRes) {
        this.imgRes = imgRes;
        return this;
    }

    public int getTvRes() {
        return tvRes;
    }

    public TipDialog setTvRes(int tvRes) {
        this.tvRes = tvRes;
        return this;
    }

    @OnClick(R.id.ios_dialog_cancel_tv)
    public void onViewClicked() {
        dismiss();
    }
}
