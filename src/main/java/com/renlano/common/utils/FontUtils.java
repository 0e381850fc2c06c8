/*
 * Supplies a normal-style Typeface of the "sys-sans-en" family through a Singleton wrapper that is
 * built on the first call and reused; its create() makes the Typeface, and every call returns the
 * wrapper's get().
 */
package com.renlano.common.utils;

import android.graphics.Typeface;

import com.renlano.base.utils.Singleton;

public class FontUtils {
    public static final String TAG = "FontUtils";
    private static Singleton<Typeface> sNewSysSansEnNormal;

    public static Typeface getNewSysSansEnNormal() {
        if (sNewSysSansEnNormal == null) {
            sNewSysSansEnNormal = new Singleton<Typeface>() {
                @Override 
                public Typeface create() {
                    return Typeface.create("sys-sans-en", Typeface.NORMAL);
                }
            };
        }
        return sNewSysSansEnNormal.get();
    }
}
