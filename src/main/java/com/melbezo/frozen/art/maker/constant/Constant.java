/*
 * Holds app-wide static values: a store page address and an ordered array of drawable resource IDs
 * for the frozen images.
 */
package com.melbezo.frozen.art.maker.constant;

import com.melbezo.frozen.art.maker.R;

public class Constant {

	public static String AppUrl = "https://play.google.com/store/apps/details?id=com.melbezo.frozen.art.maker";
	
    /**
     * Not in numeric order: frozen_01 and frozen_02 come last, so index 0 is frozen_03.
     */
    public static int[] frozenImg = {
    	R.drawable.frozen_03, R.drawable.frozen_04,
        R.drawable.frozen_05, R.drawable.frozen_06,
        R.drawable.frozen_07, R.drawable.frozen_08,
        R.drawable.frozen_10, R.drawable.frozen_11,
        R.drawable.frozen_12, R.drawable.frozen_01,	
        R.drawable.frozen_02
    };
}
