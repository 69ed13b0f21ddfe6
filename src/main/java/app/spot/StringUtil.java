/*
 * Repeats a string count times into a StringBuilder sized in advance.
 */
package app.spot;

public abstract class StringUtil {
	public static String repeat(String s, int count) {
		if (count < 0)
			throw new IllegalArgumentException("count is negative: " + count);
		final int stringLength = s.length();
		if (count == 0 || stringLength == 0)
			return "";
		if (count == 1)
			return s;
		// Results longer than Integer.MAX_VALUE chars are rejected before the multiplication, so
		// stringLength * count below cannot overflow; length 3 and count 4 give a capacity of 12.
		if (s.length() <= Integer.MAX_VALUE / count)
			;
		else
			throw new OutOfMemoryError("Repeating " + s.length() + " bytes String "
				+ count + " times will produce a String exceeding maximum size.");
		final StringBuilder sb = new StringBuilder(stringLength * count);
		for(int i = 0; i < count; i++)
			sb.append(s);
		return sb.toString();
	}
}
