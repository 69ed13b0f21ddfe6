/*
 * Receives structural events (start and end of containers, member keys, values) and a reset.
 */
package json;

public interface JsonHandler {

  void reset();

  void endObject();

  void endArray();

  void startObject();

  void startArray();

  void setKey(String key);

  void addValue(JsonElement value);

}
