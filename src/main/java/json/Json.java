/*
 * Parses JSON by handing a JsonTreeBuilder to JsonParser and taking the finished tree from it, and
 * serializes a value with the default options.
 */
package json;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;

public abstract class Json {

	public static JsonValue parse(Reader reader) throws IOException {
		JsonValue result;
		try {
			final JsonTreeBuilder builder = new JsonTreeBuilder();
			new JsonParser(builder).parse(reader);
			// Throws IllegalStateException if no complete top-level object or array was built.
			result = builder.getResult();
		}
		catch (UncheckedIOException e) {
			// Rethrow the underlying I/O error
			throw e.getCause();
		}
		return result;
	}

	public static String toJson(JsonValue value) {
		return value.toJson(JsonFormatOptions.DEFAULT);
	}

}
