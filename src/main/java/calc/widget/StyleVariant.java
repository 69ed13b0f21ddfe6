/*
 * Two constants; TextStyle2 maps attribute 1 to STYLE_1 and any other value to STYLE_2.
 */
package calc.widget;

public enum StyleVariant {
    STYLE_1, STYLE_2
}
