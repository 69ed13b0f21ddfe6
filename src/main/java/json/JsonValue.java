/*
 * The common contract of JsonArray and JsonObject: a top-level value that can serialize itself
 * with given format options.
 */
package json;

public interface JsonValue {

  String toJson(JsonFormatOptions options);

}
