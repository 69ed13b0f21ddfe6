/*
 * Numeric elements backed by int, long, double, BigInteger or BigDecimal. The factories pick the
 * backing type from the input, and every zero collapses to one shared ZERO. Equality and hashing
 * work on the numeric value rather than the representation, so 2, 2L and 2.0 are equal and hash
 * alike. Non-finite doubles and floats are rejected.
 */
package json;

import java.math.BigDecimal;
import java.math.BigInteger;

abstract class JsonNumber extends JsonElement {

	/**
	 * The shared zero for every input type. asNumber gives Integer 0.
	 */
	public static final JsonElement ZERO = new JsonNumber() {

		@Override
		public BigDecimal asBigDecimal() {
			return BigDecimal.ZERO;
		}

		@Override
		public Number asNumber() {
			return 0;
		}

		@Override
		public String toString() {
			return "0";
		}
	};

	/**
	 * Byte and Short are widened to int. Any Number type not listed, such as AtomicLong, throws
	 * IllegalArgumentException. A null argument throws NullPointerException from getClass.
	 */
	public static JsonElement ofNumber(Number number) {
		if (number instanceof Byte || number instanceof Short || number instanceof Integer) {
			return ofInt(number.intValue());
		}
		if (number instanceof Long) {
			return ofLong((Long) number);
		}
		if (number instanceof Float) {
			return ofFloat((Float) number);
		}
		if (number instanceof Double) {
			return ofDouble((Double) number);
		}
		if (number instanceof BigInteger) {
			return BigInteger.ZERO.equals(number) ? ZERO : new JsonBigInteger((BigInteger) number);
		}
		if (number instanceof BigDecimal) {
			// compareTo ignores scale, so "0.00" also maps to ZERO.
			return BigDecimal.ZERO.compareTo((BigDecimal) number) == 0 ? ZERO
					: new JsonBigDecimal((BigDecimal) number);
		}
		throw new IllegalArgumentException("Unsupported Number instance " + number.getClass());
	}

	public static JsonElement ofDouble(double value) {
		// NaN and the infinities are refused before they can be stored.
		if (!Double.isFinite(value)) {
			throw new IllegalArgumentException("Not a finite Double");
		}
		// The comparison -0.0 == 0.0 is true, so negative zero also becomes ZERO.
		return value == 0.0 ? ZERO : new JsonDouble(value);
	}

	public static JsonElement ofFloat(float value) {
		if (!Float.isFinite(value)) {
			throw new IllegalArgumentException("Not a finite Float");
		}
		// Going through Float.toString keeps the short decimal form. For example, 0.1f becomes the
		// double 0.1 rather than 0.10000000149011612.
		return value == 0.0f ? ZERO : new JsonDouble(Double.parseDouble(Float.toString(value)));
	}

	public static JsonElement ofInt(int value) {
		return value == 0 ? ZERO : new JsonInt(value);
	}

	public static JsonElement ofLong(long value) {
		return value == 0L ? ZERO : new JsonLong(value);
	}

	/**
	 * An exact decimal form of the value. hashCode relies on it.
	 */
	public abstract BigDecimal asBigDecimal();

	@Override
	public final boolean equals(Object o) {
		boolean result;
		if (this == o) {
			result = true;
		}
		else if (!(o instanceof JsonNumber)) {
			result = false;
		}
		else {
			final JsonElement other = (JsonNumber) o;
			// Compares by value across backing types. For example, an int 2 and a double 2.0 give
			// 0 from the comparator, so they are equal.
			result = NumberComparator.INSTANCE.compareNumbers(asNumber(), other.asNumber()) == 0;
		}
		return result;
	}

	@Override
	public boolean isNumber() {
		return true;
	}

	@Override
	public final int hashCode() {
		// stripTrailingZeros makes 2.0 (unscaled 20, scale 1) and 2 (scale 0) hash the same, which
		// keeps hashCode consistent with equals.
		return asBigDecimal().stripTrailingZeros().hashCode();
	}

	/**
	 * The zero case is handled in ofNumber, so this class never holds zero.
	 */
	private static final class JsonBigInteger extends JsonNumber {
		@Override
		public BigDecimal asBigDecimal() {
			return new BigDecimal(value);
		}

		@Override
		public Number asNumber() {
			return value;
		}

		@Override
		public String toString() {
			return value.toString();
		}

		private JsonBigInteger(BigInteger value) {
			this.value = value;
		}

		private final BigInteger value;
	}

	/**
	 * Any value other than zero is stored as given, scale included. toString keeps that scale, for
	 * example "1.50".
	 */
	private static final class JsonBigDecimal extends JsonNumber {
		@Override
		public BigDecimal asBigDecimal() {
			return value;
		}

		@Override
		public Number asNumber() {
			return value;
		}

		@Override
		public String toString() {
			return value.toString();
		}

		private JsonBigDecimal(BigDecimal value) {
			this.value = value;
		}

		private final BigDecimal value;
	}

	/**
	 * Holds nonzero int, short and byte values.
	 */
	private static final class JsonInt extends JsonNumber {
		@Override
		public BigDecimal asBigDecimal() {
			return BigDecimal.valueOf(value);
		}

		@Override
		public Number asNumber() {
			return value;
		}

		@Override
		public String toString() {
			return Integer.toString(value);
		}

		private JsonInt(int value) {
			this.value = value;
		}

		private final int value;
	}

	/**
	 * Holds nonzero long values only. Boxed Integer goes to JsonInt instead.
	 */
	private static final class JsonLong extends JsonNumber {
		@Override
		public BigDecimal asBigDecimal() {
			return BigDecimal.valueOf(value);
		}

		@Override
		public Number asNumber() {
			return value;
		}

		@Override
		public String toString() {
			return Long.toString(value);
		}

		private JsonLong(long value) {
			this.value = value;
		}

		private final long value;
	}

	/**
	 * Holds finite, nonzero doubles, including those widened from floats.
	 */
	private static final class JsonDouble extends JsonNumber {
		@Override
		public BigDecimal asBigDecimal() {
			// BigDecimal.valueOf goes through Double.toString, so 0.1 becomes exactly 0.1 and not
			// its binary expansion.
			return BigDecimal.valueOf(value);
		}

		@Override
		public Number asNumber() {
			return value;
		}

		@Override
		public String toString() {
			return Double.toString(value);
		}

		private JsonDouble(double value) {
			this.value = value;
		}

		private final double value;
	}

}
