/*
 * Tests whether a point lies strictly inside a rectangle, edges excluded.
 */
package com.lantatro.magic.maker;

public class Rect {
	public static boolean isPointInRect(float x, float y, int dp_x, int dp_y,
			int dp_w, int dp_h) {
		if (x > dp_x && x < dp_x + dp_w && y > dp_y && y < dp_y + dp_h)
			return true;
		else
			return false;
	}

}
