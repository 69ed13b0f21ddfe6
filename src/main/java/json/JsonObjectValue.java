/*
 * An immutable JsonElement holding one non-null JsonObject, made only through ofObject; it reports
 * itself as an object and hands back the wrapped one. Equality requires exactly this class, so
 * another element kind never equals it.
 */
package json;

import java.util.Objects;

/**
 * Wraps a JsonObject so it can sit inside a container. Equality and hash follow the wrapped map.
 */
final class JsonObjectValue extends JsonElement {

	public static JsonElement ofObject(JsonObject object) {
		return new JsonObjectValue(object);
	}

	@Override
	public JsonObject asObject() {
		return object;
	}

	@Override
	public boolean isObject() {
		return true;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || JsonObjectValue.class != o.getClass()) {
			return false;
		}
		JsonObjectValue that = (JsonObjectValue) o;
		return object.equals(that.object);
	}

	@Override
	public int hashCode() {
		return object.hashCode();
	}

	@Override
	public String toString() {
		return object.toString();
	}

	private JsonObjectValue(JsonObject object) {
		this.object = Objects.requireNonNull(object);
	}

	private final JsonObject object;

}
