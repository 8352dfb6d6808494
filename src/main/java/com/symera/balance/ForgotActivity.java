/*
 * Hosts the password-recovery screen, swapping a phone-based and an email-based form into one
 * container. onCreate binds the views, registers the activity with the SystemApplication registry
 * and styles the status bar. It then picks the starting form and logo from AppUtil.isChinese.
 * onViewClicked swaps forms when a radio button is tapped, and onDestroy removes the activity from
 * the registry again.
 */
package com.symera.balance;

import android.annotation.TargetApi;
import android.app.Activity;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symera.balance.fragment.ForgotEmailFragment;
import com.symera.balance.fragment.ForgotPhoneFragment;
import com.symera.balance.util.AppUtil;
import com.symera.balance.util.LightStatusBarUtil;
import com.symera.balance.util.RomUtil;

public class ForgotActivity extends AppCompatActivity {
    /**
     * Index 0 is the phone form and index 1 the email form, and both onCreate and onViewClicked
     * rely on this order. The two instances live as long as the activity and are reused on every
     * swap.
     */
    private final Fragment[] TAB_FRAGMENT = {new ForgotPhoneFragment(), new ForgotEmailFragment()};
    private Activity self = this;

    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.telephoneRb)
    RadioButton telephoneRb;
    @BindView(R.id.emailRb)
    RadioButton emailRb;
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.logoImg)
    ImageView logoImg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        // Must run after setContentView so the bound fields find their views; every @BindView
        // field is null until this call, and the click handler is wired here too.
        ButterKnife.bind(this);
        SystemApplication.getInstance().AddActivity(self);
        // Keeps the display on for as long as this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            setTranslucentStatus(true);
        }
        // ROM 类型 1、2、3 使用深色状态栏图标，4 不使用
        switch (RomUtil.getLightStatausBarAvailableRomType()) {
            // Types 3, 1 and 2 make the same call; a value outside 1 to 4 matches no case and
            // leaves the icon style unchanged.
            case 3:
                LightStatusBarUtil.setLightStatusBar(self, true);
                break;
            case 1:
                LightStatusBarUtil.setLightStatusBar(self, true);
                break;
            case 2:
                LightStatusBarUtil.setLightStatusBar(self, true);
                break;
            case 4:
                LightStatusBarUtil.setLightStatusBar(self, false);
                break;

        }
        // Chinese locales start on the phone form with the Chinese logo and telephoneRb checked,
        // any other locale on the email form with logo_e. setChecked only marks the button here,
        // because onViewClicked reacts to clicks, not to check changes.
        if (AppUtil.isChinese(self)) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, TAB_FRAGMENT[0]).commit();
            logoImg.setImageDrawable(getResources().getDrawable(R.drawable.logo));
            telephoneRb.setChecked(true);
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, TAB_FRAGMENT[1]).commit();
            logoImg.setImageDrawable(getResources().getDrawable(R.drawable.logo_e));
            emailRb.setChecked(true);
        }
    }

    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        // 5.0以上将状态栏设为白色背景
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // FLAG_TRANSLUCENT_STATUS is cleared so the color set below is visible, and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the bar itself.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorWhite));
            return;
        }
        // 4.4以上状态栏透明
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Each radio tap replaces the container with the matching cached fragment, even when that form
     * is already shown; backImg closes the screen.
     */
    @OnClick({R.id.backImg, R.id.emailRb, R.id.telephoneRb})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.telephoneRb:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, TAB_FRAGMENT[0]).commit();
                break;
            case R.id.emailRb:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, TAB_FRAGMENT[1]).commit();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with AddActivity in onCreate so the registry drops this activity once it is
        // destroyed.
        SystemApplication.getInstance().RemoveActivity(self);
    }
}
