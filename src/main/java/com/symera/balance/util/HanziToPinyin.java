/*
 * Walks a string one char at a time and makes each Han character its own token with its
 * romanisation. Every other char goes into runs that split wherever the text switches between
 * ASCII and non-ASCII. One lazily created shared instance holds the transliterator. For example,
 * "ab", then one Han character, then "c" give a LATIN "ab" token, a PINYIN token and a LATIN "c"
 * token.
 */
package com.symera.balance.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Splits a text into tokens: each Chinese character becomes a PINYIN token with its pinyin (Android's
 * ICU transliterator does the work), every other run of characters a LATIN or UNKNOWN token.
 */
public class HanziToPinyin {
    private static HanziToPinyin instance;
    /**
     * The ICU chain romanises Han text, folds the accented Latin to plain ASCII, then lower-cases
     * it.
     */
    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        public String source;
        public String target;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    public static synchronized HanziToPinyin getInstance() {
        if (instance == null) {
            instance = new HanziToPinyin();
        }
        return instance;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        // Null or empty input gives an empty list, never null.
        if (input == null || input.isEmpty()) {
            return tokens;
        }
        StringBuilder run = new StringBuilder();
        int runType = Token.LATIN;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // The check is made per UTF-16 unit, so a Han character outside the Basic Multilingual
            // Plane arrives as two surrogates and goes into an UNKNOWN run.
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                // The pending run is flushed first so the tokens keep the input order.
                addRun(tokens, run, runType);
                String s = String.valueOf(c);
                tokens.add(new Token(Token.PINYIN, s, transliterator.transliterate(s).trim()));
            } else {
                int type = c < 128 ? Token.LATIN : Token.UNKNOWN;
                if (type != runType) {
                    addRun(tokens, run, runType);
                    runType = type;
                }
                run.append(c);
            }
        }
        // Flushes the run still open at the end of the string.
        addRun(tokens, run, runType);
        return tokens;
    }

    private static void addRun(ArrayList<Token> tokens, StringBuilder run, int type) {
        if (run.length() > 0) {
            // Non-Han runs use their own text unchanged as the target.
            tokens.add(new Token(type, run.toString(), run.toString()));
            run.setLength(0);
        }
    }
}
