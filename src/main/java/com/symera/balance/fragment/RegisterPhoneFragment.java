/*
 * Phone variant of the sign-up form: fills in RegisterFragment's hooks with the phone layout,
 * phone messages and phone endpoints, and adds no fields or checks of its own.
 */
package com.symera.balance.fragment;

import com.symera.balance.R;
import com.symera.balance.constant.UrlCst;

/**
 * Sign-up with a mainland phone number and an SMS code.
 */
public class RegisterPhoneFragment extends RegisterFragment {
    @Override
    int layout() {
        return R.layout.fragment_register_phone;
    }

    @Override
    int accountId() {
        return R.id.phoneEt;
    }

    @Override
    int emptyAccount() {
        return R.string.please_input_telephone;
    }

    @Override
    int wrongAccount() {
        return R.string.please_input_correct_telephone;
    }

    /**
     * Exactly 11 digits, starting with 1 and then 3 to 9: 13812345678 passes, 12812345678 fails on
     * the second digit, and ten digits fail.
     */
    @Override
    boolean isValid(String account) {
        return account.matches("^1[3-9][0-9]\\d{8}$");
    }

    @Override
    String codeUrl() {
        return UrlCst.PHONE_VERIFYCODE;
    }

    @Override
    String registerUrl() {
        return UrlCst.PHONE_REGISTER;
    }
}
