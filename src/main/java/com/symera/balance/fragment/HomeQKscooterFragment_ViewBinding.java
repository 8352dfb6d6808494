/*
 * Links HomeQKscooterFragment to its layout. The constructor finds 27 views and writes them into
 * the fragment's fields. For six of them (refresh, nickname, lock, status image, status layout and
 * assistance) it also installs a debounced listener that calls the single onViewClicked(View) with
 * the tapped view. unbind reverses this exactly once by nulling every field and detaching the six
 * listeners, and a later call throws.
 */
package com.symera.balance.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symera.balance.R;
import com.symera.balance.view.MeasureDashboardView;

public class HomeQKscooterFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, and used as the flag that says the bindings are
     * still live.
     */
    private HomeQKscooterFragment target;

    /**
     * One stored reference per clickable view; unbind uses these to remove listeners because it
     * has already nulled the fragment's fields by then.
     */
    private View view2131296691;
    private View view2131296635;
    private View view2131296602;
    private View view2131296798;
    private View view2131296799;
    private View view2131296334;

    /**
     * Must run on the UI thread after inflation; any missing id or wrong view type throws
     * IllegalStateException, so layout ids and fields must change together.
     */
    @UiThread
    public HomeQKscooterFragment_ViewBinding(final HomeQKscooterFragment target, View source) {
        this.target = target;

        View view;
        // Clickable views take two steps: the view is found once, then the same object is cast
        // into the field, kept for unbind and given the listener.
        view = Utils.findRequiredView(source, R.id.refreshImg, "field 'refreshImg' and method 'onViewClicked'");
        target.refreshImg = Utils.castView(view, R.id.refreshImg, "field 'refreshImg'", ImageView.class);
        view2131296691 = view;
        // The debouncing listener drops a click that follows another too closely, so a fast double
        // tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Passes the tapped view, so the one handler learns which of the six was clicked.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.nicknameTv, "field 'nicknameTv' and method 'onViewClicked'");
        target.nicknameTv = Utils.castView(view, R.id.nicknameTv, "field 'nicknameTv'", TextView.class);
        view2131296635 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.lockImg, "field 'lockImg' and method 'onViewClicked'");
        target.lockImg = Utils.castView(view, R.id.lockImg, "field 'lockImg'", ImageView.class);
        view2131296602 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views without a click handler are found and type-checked in a single call.
        target.rateLimitedCb = Utils.findRequiredViewAsType(source, R.id.rateLimitedCb, "field 'rateLimitedCb'", CheckBox.class);
        target.lightCb = Utils.findRequiredViewAsType(source, R.id.lightCb, "field 'lightCb'", CheckBox.class);
        target.switchCb = Utils.findRequiredViewAsType(source, R.id.switchCb, "field 'switchCb'", CheckBox.class);
        target.centerFl = Utils.findRequiredViewAsType(source, R.id.centerFl, "field 'centerFl'", FrameLayout.class);
        target.startRecord = Utils.findRequiredViewAsType(source, R.id.startRecord, "field 'startRecord'", CheckBox.class);
        target.buttonLy = Utils.findRequiredViewAsType(source, R.id.buttonLy, "field 'buttonLy'", LinearLayout.class);
        target.remainingPowerTv = Utils.findRequiredViewAsType(source, R.id.remainingPowerTv, "field 'remainingPowerTv'", TextView.class);
        target.remainingMileageTv = Utils.findRequiredViewAsType(source, R.id.remainingMileageTv, "field 'remainingMileageTv'", TextView.class);
        target.totalMileageTv = Utils.findRequiredViewAsType(source, R.id.totalMileageTv, "field 'totalMileageTv'", TextView.class);
        target.infoLy = Utils.findRequiredViewAsType(source, R.id.infoLy, "field 'infoLy'", LinearLayout.class);
        target.directionTv = Utils.findRequiredViewAsType(source, R.id.directionTv, "field 'directionTv'", TextView.class);
        target.directionLy = Utils.findRequiredViewAsType(source, R.id.directionLy, "field 'directionLy'", LinearLayout.class);
        // Cast to the app's MeasureDashboardView; a layout with any other view type under this id
        // fails here.
        target.dashBoardView = Utils.findRequiredViewAsType(source, R.id.dashBoardView, "field 'dashBoardView'", MeasureDashboardView.class);
        target.speedTv = Utils.findRequiredViewAsType(source, R.id.speedTv, "field 'speedTv'", TextView.class);
        target.speedLy = Utils.findRequiredViewAsType(source, R.id.speedLy, "field 'speedLy'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.statusImg, "field 'statusImg' and method 'onViewClicked'");
        target.statusImg = Utils.castView(view, R.id.statusImg, "field 'statusImg'", ImageView.class);
        view2131296798 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // statusLy and statusImg both lead to onViewClicked, each arriving as its own view
        // argument.
        view = Utils.findRequiredView(source, R.id.statusLy, "field 'statusLy' and method 'onViewClicked'");
        target.statusLy = Utils.castView(view, R.id.statusLy, "field 'statusLy'", LinearLayout.class);
        view2131296799 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rateLimitedLy = Utils.findRequiredViewAsType(source, R.id.rateLimitedLy, "field 'rateLimitedLy'", LinearLayout.class);
        // The last clickable view follows the same find, cast, store and listen sequence as the
        // five before it.
        view = Utils.findRequiredView(source, R.id.assistanceImg, "field 'assistanceImg' and method 'onViewClicked'");
        target.assistanceImg = Utils.castView(view, R.id.assistanceImg, "field 'assistanceImg'", ImageView.class);
        view2131296334 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.totalMileageUnit = Utils.findRequiredViewAsType(source, R.id.totalMileageUnit, "field 'totalMileageUnit'", TextView.class);
        target.currentMileageTv = Utils.findRequiredViewAsType(source, R.id.currentMileageTv, "field 'currentMileageTv'", TextView.class);
        target.currentMileageUnit = Utils.findRequiredViewAsType(source, R.id.currentMileageUnit, "field 'currentMileageUnit'", TextView.class);
        target.rateLimitedTv = Utils.findRequiredViewAsType(source, R.id.rateLimitedTv, "field 'rateLimitedTv'", TextView.class);
        target.speedUnit = Utils.findRequiredViewAsType(source, R.id.speedUnit, "field 'speedUnit'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeQKscooterFragment target = this.target;
        // Reading and clearing target first makes a repeated unbind fail with an exception instead
        // of running the clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field means the fragment no longer holds any view from this layout.
        target.refreshImg = null;
        target.nicknameTv = null;
        target.lockImg = null;
        target.rateLimitedCb = null;
        target.lightCb = null;
        target.switchCb = null;
        target.centerFl = null;
        target.startRecord = null;
        target.buttonLy = null;
        target.remainingPowerTv = null;
        target.remainingMileageTv = null;
        target.totalMileageTv = null;
        target.infoLy = null;
        target.directionTv = null;
        target.directionLy = null;
        target.dashBoardView = null;
        target.speedTv = null;
        target.speedLy = null;
        target.statusImg = null;
        target.statusLy = null;
        target.rateLimitedLy = null;
        target.assistanceImg = null;
        target.totalMileageUnit = null;
        target.currentMileageTv = null;
        target.currentMileageUnit = null;
        target.rateLimitedTv = null;
        target.speedUnit = null;

        // Removing the listeners means the views no longer hold the anonymous listeners, which
        // capture target.
        view2131296691.setOnClickListener(null);
        view2131296691 = null;
        view2131296635.setOnClickListener(null);
        view2131296635 = null;
        view2131296602.setOnClickListener(null);
        view2131296602 = null;
        view2131296798.setOnClickListener(null);
        view2131296798 = null;
        view2131296799.setOnClickListener(null);
        view2131296799 = null;
        view2131296334.setOnClickListener(null);
        view2131296334 = null;
    }
}
