/*
 * Lists arithmetic operators plus an unrestricted case, each paired with the character getSymbol
 * returns.
 */
package app.spot;

public enum Operator {
	SUM('+'),
	DIFFERENCE('\u2212'),
	PRODUCT('\u00d7'),
	QUOTIENT('/'),
	UNRESTRICTED('?');
	private final char symbol;
	private Operator(char symbol) {
		this.symbol = symbol;
	}
	public char getSymbol() {
		return symbol;
	}
}
