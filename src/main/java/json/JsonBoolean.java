/*
 * Boolean elements, limited to the two shared instances TRUE and FALSE.
 */
package json;

final class JsonBoolean extends JsonElement {

	public static final JsonElement TRUE = new JsonBoolean(true);
	public static final JsonElement FALSE = new JsonBoolean(false);

	public static JsonElement ofBoolean(boolean value) {
		return value ? TRUE : FALSE;
	}

	@Override
	public boolean asBoolean() {
		return value;
	}

	@Override
	public boolean isBoolean() {
		return true;
	}

	@Override
	public boolean equals(Object o) {
		// Identity is enough, because the private constructor allows only TRUE and FALSE to exist.
		return o == this;
	}

	@Override
	public int hashCode() {
		// These are the same values Boolean.hashCode returns for true and false.
		return value ? 1231 : 1237;
	}

	@Override
	public String toString() {
		return value ? "true" : "false";
	}

	private JsonBoolean(boolean value) {
		this.value = value;
	}

	private final boolean value;

}
