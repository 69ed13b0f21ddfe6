/*
 * Two-valued choice of the direction the keypad is laid out in.
 */
package ui;

public enum KeypadOrientation {
    VERTICAL,
    HORIZONTAL
}
