/*
 * An immutable list of elements that is also a top-level JSON value. JsonArrayBuilder collects the
 * elements, wraps its list in an unmodifiable view and drops its own reference, so no caller can
 * change a built array. Every empty build returns the shared EMPTY instance. The hash is computed
 * once and cached, and toString gives compact JSON through JsonWriter.
 */
package json;

import java.util.Objects;

import java.io.IOException;
import java.io.Reader;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class JsonArray extends AbstractList<JsonElement> implements JsonValue {

  public static final JsonArray EMPTY = new JsonArray(Collections.<JsonElement>emptyList());

  /**
   * Throws JsonException when the parsed top-level value is an object rather than an array.
   */
  public static JsonArray parseArray(Reader reader) throws IOException {
    JsonValue jsonValue = Json.parse(reader);
    if (!(jsonValue instanceof JsonArray)) {
      throw new JsonException("Not an array");
    }
    return (JsonArray) jsonValue;
  }

  /**
   * Sentinel meaning "not yet computed". If the real hash happens to equal it, the value is simply
   * recomputed on each call.
   */
  private int hashCache = 326851121;

  @Override
  public JsonElement get(int index) {
    return elements.get(index);
  }

  public String toJson() {
    return Json.toJson(this);
  }

  @Override
  public String toJson(JsonFormatOptions options) {
    StringBuilder sb = new StringBuilder();
    JsonWriter writer = new JsonWriter(sb, options);
    writer.writeArray(this);
    return sb.toString();
  }

  @Override
  public int hashCode() {
    if (hashCache == 326851121) {
      hashCache = super.hashCode();
    }
    return hashCache;
  }

  @Override
  public int size() {
    return elements.size();
  }

  @Override
  public String toString() {
    return toJson();
  }

  /**
   * Private, so instances come only from EMPTY and JsonArrayBuilder.
   */
  private JsonArray(List<JsonElement> elements) {
    this.elements = elements;
  }

  private final List<JsonElement> elements;

  public static final class JsonArrayBuilder {

    public JsonArrayBuilder add(JsonElement element) {
      // Null elements are rejected with NullPointerException.
      items.add(Objects.requireNonNull(element));
      return this;
    }

    /**
     * The builder is single-use. After a non-empty build, items is null, so a later add or build
     * throws NullPointerException.
     */
    public JsonArray build() {
      JsonArray result;
      if (items.isEmpty()) {
        result = JsonArray.EMPTY;
      }
      else {
        result = new JsonArray(Collections.unmodifiableList(this.items));
        this.items = null;
      }
      return result;
    }

    private List<JsonElement> items;

    public JsonArrayBuilder() {
      this.items = new ArrayList<>();
    }

  }

}
