package json;

import java.util.Objects;

/**
 * Wraps a JsonArray so it can sit inside another array or object as an element. Equality, hash and
 * text all come from the wrapped list.
 */
final class JsonArrayValue extends JsonElement {

	public static JsonElement ofArray(JsonArray array) {
		return new JsonArrayValue(array);
	}

	@Override
	public JsonArray asArray() {
		return array;
	}

	@Override
	public boolean isArray() {
		return true;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// An exact class match is required, so only another array wrapper can be equal.
		if (o == null || JsonArrayValue.class != o.getClass()) {
			return false;
		}
		JsonArrayValue that = (JsonArrayValue) o;
		// List equality compares the elements in order, using each element's own equals.
		return array.equals(that.array);
	}

	@Override
	public int hashCode() {
		return array.hashCode();
	}

	@Override
	public JsonArray asArrayOrEmpty() {
		return array;
	}

	@Override
	public String toString() {
		return array.toString();
	}

	private JsonArrayValue(JsonArray array) {
		this.array = Objects.requireNonNull(array);
	}

	private final JsonArray array;

}
