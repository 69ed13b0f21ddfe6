/*
 * An immutable, insertion-ordered map from keys to elements that is also a top-level JSON value.
 * JsonObjectBuilder fills a LinkedHashMap, rejects null and duplicate keys, then wraps the map in
 * an unmodifiable view and drops its reference. Every empty build returns the shared EMPTY
 * instance. Lookups reject null keys, the hash is cached, and toString gives compact JSON.
 */
package json;

import java.util.Objects;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class JsonObject extends AbstractMap<String, JsonElement> implements JsonValue {

  public static final JsonObject EMPTY = new JsonObject(Collections.<String, JsonElement>emptyMap());

  public String toJson() {
    return Json.toJson(this);
  }

  public String toJson(JsonFormatOptions options) {
    StringBuilder sb = new StringBuilder();
    JsonWriter writer = new JsonWriter(sb, options);
    writer.writeObject(this);
    return sb.toString();
  }

  /**
   * A null key throws NullPointerException. A missing key returns Java null.
   */
  public JsonElement get(Object key) {
    return members.get(Objects.requireNonNull(key));
  }

  /**
   * A missing key gives the JSON null element rather than Java null, so callers can chain isX or
   * asX calls.
   */
  public JsonElement getValueOrNull(String key) {
    JsonElement result = members.get(Objects.requireNonNull(key));
    return result == null ? JsonConstants.NULL : result;
  }

  @Override
  public Set<Map.Entry<String, JsonElement>> entrySet() {
    return members.entrySet();
  }

  @Override
  public boolean containsKey(Object key) {
    return members.containsKey(Objects.requireNonNull(key));
  }

  @Override
  public int hashCode() {
    // Computed at most once unless the hash equals the sentinel, in which case it is recomputed on
    // each call.
    if (hashCache == 326851121) {
      hashCache = super.hashCode();
    }
    return hashCache;
  }

  @Override
  public Set<String> keySet() {
    return members.keySet();
  }

  @Override
  public int size() {
    return members.size();
  }

  @Override
  public String toString() {
    return toJson();
  }

  /**
   * Private, so instances come only from EMPTY and the builder.
   */
  private JsonObject(Map<String, JsonElement> theMap) {
    members = theMap;
  }

  private int hashCache = 326851121;
  private final Map<String, JsonElement> members;

  public static final class JsonObjectBuilder {

    public JsonObjectBuilder put(String key, JsonElement value) {
      // A duplicate key throws IllegalArgumentException. JsonTreeBuilder checks first through
      // containsKey and throws JsonException instead.
      if (members.containsKey(Objects.requireNonNull(key))) {
        throw new IllegalArgumentException("Duplicate key: " + key);
      }
      members.put(key, Objects.requireNonNull(value));
      return this;
    }

    /**
     * Single-use, like the array builder. After a non-empty build, members is null, so a later
     * put, containsKey or build throws NullPointerException.
     */
    public JsonObject build() {
      JsonObject result;
      if (members.isEmpty()) {
        result = JsonObject.EMPTY;
      }
      else {
        Map<String, JsonElement> m = members;
        result = new JsonObject(Collections.unmodifiableMap(m));
        members = null;
      }
      return result;
    }

    public boolean containsKey(String key) {
      return members.containsKey(Objects.requireNonNull(key));
    }

    /**
     * LinkedHashMap keeps keys in put order, so serialization follows the order members were
     * added.
     */
    private Map<String, JsonElement> members = new LinkedHashMap<String, JsonElement>();

    public JsonObjectBuilder() {
    }

  }

}
