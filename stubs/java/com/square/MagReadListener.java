package com.square;

/**
 * Stand-in for the Square card reader's listener interface (com.square.MagReadListener): receives
 * the decoded track text (updateBytes) and the raw bit string (updateBits) of a swipe.
 */
public interface MagReadListener {
	void updateBytes(String bytes);
	void updateBits(String bits);
}
