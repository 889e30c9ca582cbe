/*
 * Maps a text size and an available rectangle to an int.
 */
package com.dralefen.passion;

import android.graphics.RectF;

interface RectCalculator {
	public int calculate(int textSize, RectF availableSpace);
}
