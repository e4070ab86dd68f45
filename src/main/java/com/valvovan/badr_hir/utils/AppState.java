/*
 * Static flag and counters shared by every screen for the life of the process.
 */
package com.valvovan.badr_hir.utils;

// state kept for the whole process
public class AppState {

	public static boolean adInitialized;
	// list and search screens opened
	public static int openCount;
	// posts viewed
	public static int viewCount;
}
