/*
 * String elements. Every empty string shares EMPTY, and equality compares the text exactly.
 */
package json;

import java.util.Objects;

final class JsonString extends JsonElement {

	public static final JsonElement EMPTY = new JsonString("");

	public static JsonElement ofString(String value) {
		// A null value throws NullPointerException from isEmpty.
		return value.isEmpty() ? EMPTY : new JsonString(value);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// An exact class match is required, so only another string element can be equal.
		if (o == null || JsonString.class != o.getClass()) {
			return false;
		}
		JsonString that = (JsonString) o;
		return value.equals(that.value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public boolean isString() {
		return true;
	}

	@Override
	public String asStringOrEmpty() {
		return value;
	}

	@Override
	public String asString() {
		return value;
	}

	@Override
	public String toString() {
		// Returns the raw text without quotes or escaping, unlike the toString of arrays and
		// objects.
		return value;
	}

	private JsonString(String value) {
		this.value = Objects.requireNonNull(value);
	}

	private final String value;

}
