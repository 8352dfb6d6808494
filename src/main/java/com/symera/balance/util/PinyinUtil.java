/*
 * Builds a lowercase string from text by joining HanziToPinyin tokens in order. A PINYIN token
 * contributes its target; any other token contributes its original source text.
 */
package com.symera.balance.util;

import android.annotation.SuppressLint;

import java.util.ArrayList;

/**
 * Pinyin工具类
 */
@SuppressLint("DefaultLocale")
public class PinyinUtil
{

	@SuppressLint("DefaultLocale")
	public static String getPingYin(String inputString)
	{
		ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(inputString);
		StringBuilder sb = new StringBuilder();
		// A null or empty token list gives an empty string.
		if (tokens != null && tokens.size() > 0)
		{
			//把所有token拼接起来，得到一整串连着的拼音
			for (HanziToPinyin.Token token : tokens)
			{
				if (HanziToPinyin.Token.PINYIN == token.type)
				{
					sb.append(token.target);
				} 
				else 
				{
					sb.append(token.source);
				}
			}
		} 
		return sb.toString().toLowerCase();
	}
}
