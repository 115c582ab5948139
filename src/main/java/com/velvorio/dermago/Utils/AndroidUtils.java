package com.velvorio.dermago.Utils;

import android.content.res.Resources;

public class AndroidUtils {

    // dp a pixeles con la densidad de la pantalla
    public static int dp(float value) {
        return (int) Math.ceil(Resources.getSystem().getDisplayMetrics().density * value);
    }
}
