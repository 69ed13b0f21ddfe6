/*
 * Base type of every value that can appear inside an array or object. Callers either test with the
 * isX methods and then call the matching asX, or call asX directly. Each asX throws JsonException
 * unless a subclass overrides it. The static factories pick the package-private subclass.
 */
package json;

public abstract class JsonElement {

	public static JsonElement ofArray(JsonArray array) {
		return JsonArrayValue.ofArray(array);
	}

	public static JsonElement ofObject(JsonObject object) {
		return JsonObjectValue.ofObject(object);
	}

	public static JsonElement ofNumber(Number number) {
		return JsonNumber.ofNumber(number);
	}

	public static JsonElement ofString(String value) {
		return JsonString.ofString(value);
	}

	public static JsonElement ofBoolean(boolean value) {
		return JsonBoolean.ofBoolean(value);
	}

	/**
	 * Overridden only by the array wrapper. Every other kind throws here.
	 */
	public JsonArray asArray() {
		throw new JsonException("Not a JsonArray");
	}

	public boolean asBoolean() {
		throw new JsonException("Not a Boolean");
	}

	public boolean isArray() {
		return false;
	}

	public boolean isBoolean() {
		return false;
	}

	public boolean isObject() {
		return false;
	}

	public boolean isNull() {
		return false;
	}

	public boolean isNumber() {
		return false;
	}

	public boolean isString() {
		return false;
	}

	public JsonObject asObject() {
		throw new JsonException("Not a Json");
	}

	public Number asNumber() {
		throw new JsonException("Not a Number");
	}

	/**
	 * Lets callers treat any non-array as an empty list instead of branching on the kind.
	 */
	public JsonArray asArrayOrEmpty() {
		return JsonArray.EMPTY;
	}

	/**
	 * Non-strings, including numbers and booleans, give the empty string rather than their text.
	 */
	public String asStringOrEmpty() {
		return "";
	}

	public String asString() {
		throw new JsonException("Not a String");
	}

	/**
	 * Package-private, so subclasses can only be declared inside this package.
	 */
	JsonElement() {
	}

}
