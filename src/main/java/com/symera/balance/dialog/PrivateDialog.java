/*
 * Shared builder for the consent dialog: message, sure and cancle set the texts and the listener
 * is set next, then create(activity) inflates dialog_private, shows it and returns it. Every tap
 * closes the dialog before passing on, by view id, to sureClick, cancleClick, userClick or
 * termsClick. The builder is one shared object, so values set for one dialog carry over to the
 * next unless overwritten.
 */
package com.symera.balance.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.symera.balance.R;

/**
 * The first-launch consent dialog: its own text, links to the user agreement and the privacy
 * policy, and the agree and exit buttons. Every choice closes it.
 */
public class PrivateDialog {
    public interface OnTipItemClickListener {
        void cancleClick();

        void sureClick();

        void userClick();

        void termsClick();
    }

    /**
     * Created on the first getInstace call without locking, so all calls should come from one
     * thread.
     */
    private static PrivateDialog instance;
    /**
     * An empty message leaves the layout's own text in place, while empty sure and cancle values
     * blank the button texts.
     */
    private String message = "";
    private String sure = "";
    private String cancle = "";
    private OnTipItemClickListener listener;

    public static PrivateDialog getInstace() {
        if (instance == null) {
            instance = new PrivateDialog();
        }
        return instance;
    }

    /**
     * Each setter returns the same instance so calls can be chained before create.
     */
    public PrivateDialog message(String message) {
        this.message = message;
        return this;
    }

    public PrivateDialog sure(String sure) {
        this.sure = sure;
        return this;
    }

    public PrivateDialog cancle(String cancle) {
        this.cancle = cancle;
        return this;
    }

    public PrivateDialog setOnTipItemClickListener(OnTipItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public Dialog create(Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.MyAlertDialogStyle);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_private, null);
        TextView messageTv = view.findViewById(R.id.messageTv);
        if (!TextUtils.isEmpty(message)) {
            messageTv.setText(message);
        }
        TextView sureTv = view.findViewById(R.id.sureTv);
        TextView cancleTv = view.findViewById(R.id.cancleTv);
        sureTv.setText(sure);
        cancleTv.setText(cancle);
        // The listener is captured when create runs, so setting another one later does not affect
        // a dialog already shown.
        final OnTipItemClickListener l = listener;
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing first means the dialog closes even when no listener was set.
                dialog.dismiss();
                if (l == null) {
                    return;
                }
                int id = v.getId();
                if (id == R.id.sureTv) {
                    l.sureClick();
                } else if (id == R.id.cancleTv) {
                    l.cancleClick();
                } else if (id == R.id.userTv) {
                    l.userClick();
                } else {
                    l.termsClick();
                }
            }
        };
        // One listener serves all four views and tells them apart by id.
        for (View clickable : new View[]{sureTv, cancleTv, view.findViewById(R.id.userTv), view.findViewById(R.id.termsTv)}) {
            clickable.setOnClickListener(click);
        }
        dialog.setContentView(view);
        // The back key cannot close it, so one of the four views must be tapped.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
