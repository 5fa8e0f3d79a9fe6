package com.br.fenneno.frm.interfaces;

/**
 * Direction of a swipe or scroll gesture.
 */
public enum Direction {
	LEFT, RIGHT, UP, DOWN
}
