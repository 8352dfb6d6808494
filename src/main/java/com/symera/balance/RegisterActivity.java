/*
 * Shows a registration screen that hosts one of two sign-up fragments in a container and chooses
 * between them by the device language. onCreate binds the views, registers the activity with the
 * application and styles the status bar. It then shows either the phone form with one logo or the
 * email form with the other logo, hiding the phone choice in the second case. Radio-button clicks
 * swap the hosted fragment, the back image finishes the activity, and onDestroy unregisters it and
 * cancels network calls tagged with it.
 */
package com.symera.balance;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symera.balance.fragment.RegisterEmailFragment;
import com.symera.balance.fragment.RegisterPhoneFragment;
import com.symera.balance.okhttp.OkHttpUtils;
import com.symera.balance.util.AppUtil;
import com.symera.balance.util.LightStatusBarUtil;
import com.symera.balance.util.RomUtil;

public class RegisterActivity extends AppCompatActivity {
    @BindView(R.id.telephoneRb)
    RadioButton telephoneRb;
    @BindView(R.id.emailRb)
    RadioButton emailRb;
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.logoImg)
    ImageView logoImg;
    @BindView(R.id.sign_up_btn_span)
    TextView tvSpan;
    /**
     * Index 0 is the phone form and index 1 the email form. Both are created with the activity,
     * and every replace reuses the same instances, so switching tabs back and forth never builds
     * new fragments.
     */
    private final Fragment[] TAB_FRAGMENT = {new RegisterPhoneFragment(), new RegisterEmailFragment()};

    /**
     * Passed to the application registry and the status-bar helper, and used as the tag cancelled
     * in onDestroy, so the same object is used for adding and for removing.
     */
    private Activity self = this;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Binding must follow setContentView, because the bound views are looked up in the
        // inflated layout and would not be found earlier.
        ButterKnife.bind(this);
        SystemApplication.getInstance().AddActivity(self);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Below KitKat the status bar is left unchanged.
            setTranslucentStatus(true);
        }

        // Only ROM types 1 to 4 get a light-status-bar call: types 1, 2 and 3 pass true and type 4
        // passes false. Any other value leaves the status bar as it is.
        switch (RomUtil.getLightStatausBarAvailableRomType()) {
            case 1:
            case 2:
                LightStatusBarUtil.setLightStatusBar(self, true);
                break;
            case 3:
                LightStatusBarUtil.setLightStatusBar(self, true);
                break;
            case 4:
                LightStatusBarUtil.setLightStatusBar(self, false);
                break;
            default:
                break;
        }

        boolean loadChinese = AppUtil.isChinese(self);
        // Each branch sets the initial fragment, logo and checked radio button together so they
        // agree. In the non-Chinese branch the phone button and the span text are GONE, which
        // leaves email as the only form the user can reach.
        if (loadChinese) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, TAB_FRAGMENT[0]).commit();
            Resources res = getResources();
            Drawable drawable = res.getDrawable(R.drawable.logo);
            logoImg.setImageDrawable(drawable);
            telephoneRb.setChecked(true);
            telephoneRb.setVisibility(View.VISIBLE);
            tvSpan.setVisibility(View.VISIBLE);
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, TAB_FRAGMENT[1]).commit();
            Resources resEnglish = getResources();
            Drawable drawableEnglish = resEnglish.getDrawable(R.drawable.logo_e);
            logoImg.setImageDrawable(drawableEnglish);
            emailRb.setChecked(true);
            telephoneRb.setVisibility(View.GONE);
            tvSpan.setVisibility(View.GONE);
        }
    }


    /**
     * On Lollipop and later the translucent flag is cleared, the layout extends under the status
     * bar and the bar is painted white. On KitKat only the translucent flag is set, and below that
     * nothing happens.
     */
    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // LAYOUT_FULLSCREEN lets content draw behind the status bar, and LAYOUT_STABLE keeps
            // the insets fixed when the system bars change.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            win.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @OnClick({R.id.telephoneRb,R.id.backImg, R.id.emailRb})
    public void onViewClicked(View view) {
        // Any other clicked id falls through without effect.
        switch(view.getId()) {
            case R.id.telephoneRb:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, TAB_FRAGMENT[0]).commit();
                break;
            case R.id.emailRb:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, TAB_FRAGMENT[1]).commit();
                break;
            case R.id.backImg:
                finish();
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
        // Cancelling by tag stops pending requests started with this activity as their tag, so
        // their callbacks do not reach a destroyed screen.
        OkHttpUtils.getInstance().cancelTag(self);
    }
}
