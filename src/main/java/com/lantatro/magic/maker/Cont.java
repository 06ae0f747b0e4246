/*
 * Mutable static fields with no accessors or locking: any class may read or rewrite them, and each
 * reads as zero until it is assigned.
 */
package com.lantatro.magic.maker;

/**
 * Screen constants shared by the activity and the game view. onCreate sets them from the display
 * before any layout is inflated: w and h are the screen size the drawing is laid out for,
 * densityDpi the display density, and diffNum the scale (out of 359) of the position tables.
 */
public class Cont {
	public static int w, h;
	public static int densityDpi;
	public static int diffNum;
}
