/*
 * Holds one match outcome; resultCode stays -1 until a caller sets it.
 */
package com.dravelin.AS60xSDK.entity;

public class MatchResult {

	public int resultCode = -1;
	public int score = 0;
	public int index = 0;//最匹配的Index，从0开始
}
