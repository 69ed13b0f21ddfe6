/*
 * Adds two boxed ints; a null argument fails when unboxed.
 */
package app.spot;

import java.util.function.BiFunction;

public final class IntAdder implements BiFunction<Integer, Integer, Integer> {
	@Override
	public final Integer apply(Integer a, Integer b) {
		return a + b;
	}
}
