/*
 * Makes a stretch of text a link that draws in a fixed blue and, when tapped, opens
 * UserPrivacyActivity from the given context.
 */
package com.symera.balance.clickablespan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.symera.balance.UserPrivacyActivity;

public class PrivacyClickableSpan extends ClickableSpan {
    private Context context;
    private String string;

    public PrivacyClickableSpan(String string , Context context){
        this.string = string;
        this.context = context;
    }

    /**
     * Sets only the colour and skips the super call, so the link text gets no underline.
     */
    @Override
    public void updateDrawState(TextPaint ds) {//设置文字颜色
        ds.setColor(Color.rgb(0x1d,0xb8,0xff));
    }
    @Override
    public void onClick(View widget) {//重写父类点击事件
        Intent intent = new Intent();
        intent.setClass(context, UserPrivacyActivity.class);
        context.startActivity(intent);
    }

}
