/*
 * The single JSON null element. Its private constructor means INSTANCE is the only one.
 */
package json;

final class JsonNull extends JsonElement {

	public static final JsonElement INSTANCE = new JsonNull();

	@Override
	public boolean equals(Object o) {
		// Identity equality holds because only INSTANCE can exist.
		return this == o;
	}

	@Override
	public boolean isNull() {
		return true;
	}

	@Override
	public int hashCode() {
		return 1933950217;
	}

	@Override
	public String toString() {
		return "null";
	}

	private JsonNull() {
	}

}
