/*
 * Fills in RegisterFragment's hooks for e-mail sign-up: the layout, the account field id, its two
 * error messages, the e-mail check, and the code and registration URLs. It also adds a country
 * field. A tap on countryTv starts RegionActivity for a result, onActivityResult stores the
 * returned nationality, checkFields returns false until one is set, and addFields puts it into the
 * request JSON.
 */
package com.symera.balance.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symera.balance.R;
import com.symera.balance.RegionActivity;
import com.symera.balance.constant.UrlCst;
import com.symera.balance.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up abroad with an e-mail address and a mailed code; the nationality is picked in
 * RegionActivity and goes with the registration as the user's country.
 */
public class RegisterEmailFragment extends RegisterFragment {
    /**
     * Request code that onActivityResult checks, so results from other requests are ignored.
     */
    private static final int REQUEST_REGION = 1;
    private TextView countryTv;
    private String nationality = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // countryTv is looked up in the view the base class returns, so the inflated layout must
        // contain it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        countryTv = view.findViewById(R.id.countryTv);
        countryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(activity, RegionActivity.class), REQUEST_REGION);
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing intent leaves the earlier nationality and text as they
        // were.
        if (requestCode == REQUEST_REGION && resultCode == Activity.RESULT_OK && data != null) {
            // If the result lacks the extra, getStringExtra returns null, which checkFields treats
            // as unset because TextUtils.isEmpty accepts null.
            nationality = data.getStringExtra("nationality");
            countryTv.setText(nationality);
        }
    }

    @Override
    int layout() {
        return R.layout.fragment_register_email;
    }

    @Override
    int accountId() {
        return R.id.emailEt;
    }

    @Override
    int emptyAccount() {
        return R.string.please_input_email;
    }

    @Override
    int wrongAccount() {
        return R.string.please_input_correct_email;
    }

    @Override
    boolean isValid(String account) {
        // The pattern check is AppUtil.isValidEmail's; this class adds no rule of its own.
        return AppUtil.isValidEmail(account);
    }

    @Override
    String codeUrl() {
        return UrlCst.EMAIL_VERIFYCODE;
    }

    @Override
    String registerUrl() {
        return UrlCst.EMAIL_REGISTER;
    }

    @Override
    boolean checkFields() {
        if (TextUtils.isEmpty(nationality)) {
            // With no nationality chosen it opens the region picker instead and returns false.
            countryTv.performClick();
            return false;
        }
        return true;
    }

    @Override
    void addFields(JSONObject jsonObject) throws JSONException {
        // The chosen nationality is sent under the key country.
        jsonObject.put("country", nationality);
    }
}
