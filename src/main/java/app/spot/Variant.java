/*
 * Rule variants that a PuzzleBuilder records; adding one twice has no further effect.
 */
package app.spot;

public enum Variant {
	X,
	HYPER,
	ASTERISK,
	KNIGHT,
	KING,
	RESTRICTIONS;
}
