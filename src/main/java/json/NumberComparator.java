/*
 * Orders Numbers by mathematical value across four families: Byte, Short, Integer and Long read as
 * long; Float and Double read as double; BigInteger; and BigDecimal. Pairs within one family use
 * that family's own comparison. Pairs that involve a double convert it with BigDecimal.valueOf,
 * and other mixes widen to BigInteger or BigDecimal. Any other Number type throws
 * IllegalArgumentException naming the argument.
 */
package json;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Comparator;

final class NumberComparator implements Comparator<Number> {

	public static final NumberComparator INSTANCE = new NumberComparator();

	@Override
	public int compare(Number n1, Number n2) {
		return compareNumbers(n1, n2);
	}

	/**
	 * Dispatches on n1's family first, then on n2's family.
	 */
	public int compareNumbers(Number n1, Number n2) {
		if (isIntegral(n1)) {
			final long long1 = n1.longValue();
			if (isIntegral(n2)) {
				return Long.compare(long1, n2.longValue());
			}
			if (isFloatingPoint(n2)) {
				// Negated because the helper takes the double first. For example, n1 = 3L and n2 =
				// 2.5 gives the helper 1, so the result is -(-1)... more simply, the helper
				// compares 2.5 to 3 and returns -1, and negation gives 1.
				return -compareDoubleToLong(n2.doubleValue(), long1);
			}
			if (isBigInteger(n2)) {
				return BigInteger.valueOf(long1).compareTo((BigInteger) n2);
			}
			if (isBigDecimal(n2)) {
				return BigDecimal.valueOf(long1).compareTo((BigDecimal) n2);
			}
		}
		else if (isFloatingPoint(n1)) {
			final double double1 = n1.doubleValue();
			if (isIntegral(n2)) {
				return compareDoubleToLong(double1, n2.longValue());
			}
			if (isFloatingPoint(n2)) {
				// Double.compare places -0.0 below 0.0 and NaN above everything, unlike the ==
				// operator.
				return Double.compare(double1, n2.doubleValue());
			}
			if (isBigInteger(n2)) {
				return compareDoubleToBigInteger(double1, (BigInteger) n2);
			}
			if (isBigDecimal(n2)) {
				return compareDoubleToDecimal(double1, (BigDecimal) n2);
			}
		}
		else if (isBigInteger(n1)) {
			final BigInteger bigInteger = (BigInteger) n1;
			if (isIntegral(n2)) {
				return bigInteger.compareTo(BigInteger.valueOf(n2.longValue()));
			}
			if (isFloatingPoint(n2)) {
				return -compareDoubleToBigInteger(n2.doubleValue(), bigInteger);
			}
			if (isBigInteger(n2)) {
				return bigInteger.compareTo((BigInteger) n2);
			}
			if (isBigDecimal(n2)) {
				// BigDecimal.compareTo ignores scale, so 2 and 2.00 compare as 0.
				return new BigDecimal(bigInteger).compareTo((BigDecimal) n2);
			}
		}
		else if (isBigDecimal(n1)) {
			final BigDecimal value1 = (BigDecimal) n1;
			if (isIntegral(n2)) {
				return value1.compareTo(BigDecimal.valueOf(n2.longValue()));
			}
			if (isFloatingPoint(n2)) {
				return -compareDoubleToDecimal(n2.doubleValue(), value1);
			}
			if (isBigInteger(n2)) {
				return value1.compareTo(new BigDecimal((BigInteger) n2));
			}
			if (isBigDecimal(n2)) {
				return value1.compareTo((BigDecimal) n2);
			}
		}
		else {
			throw new IllegalArgumentException("n1: " + n1);
		}
		// Reached only when n1 is supported but n2 matched no family.
		throw new IllegalArgumentException("n2: " + n2);
	}

	private NumberComparator() {
	}

	private int compareDoubleToDecimal(double double1, BigDecimal value2) {
		// NaN ranks above every decimal, matching Double.compare's placement of NaN.
		if (Double.isNaN(double1)) {
			return 1;
		}
		if (Double.isInfinite(double1)) {
			return double1 < 0 ? -1 : 1;
		}

		// Uses the Double.toString form. For example, the double 0.1 equals BigDecimal 0.1, but
		// Float 0.1f widens to 0.10000000149011612 and compares greater.
		return BigDecimal.valueOf(double1).compareTo(value2);
	}

	private int compareDoubleToBigInteger(double double1, BigInteger value2) {
		return compareDoubleToDecimal(double1, new BigDecimal(value2));
	}

	private int compareDoubleToLong(double double1, long long2) {
		return compareDoubleToDecimal(double1, BigDecimal.valueOf(long2));
	}

	private static boolean isBigDecimal(Number n) {
		return n instanceof BigDecimal;
	}

	private static boolean isBigInteger(Number n) {
		return n instanceof BigInteger;
	}

	private static boolean isFloatingPoint(Number n) {
		return n instanceof Float || n instanceof Double;
	}

	/**
	 * Only these four boxed types count. Types such as AtomicInteger fall through to
	 * IllegalArgumentException.
	 */
	private static boolean isIntegral(Number n) {
		return n instanceof Byte
				|| n instanceof Short
				|| n instanceof Integer
				|| n instanceof Long;
	}

}
