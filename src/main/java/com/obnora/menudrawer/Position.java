/*
 * Lists the four screen edges a drawer can be placed on.
 */
package com.obnora.menudrawer;

/**
 * The position of the drawer. Behavior depends on the type of drawer.
 */
public enum Position {
	LEFT, TOP, RIGHT, BOTTOM;
}
