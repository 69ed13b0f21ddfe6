/*
 * The unchecked exception for type mismatches, duplicate keys and wrong top-level kinds.
 */
package json;

@SuppressWarnings("serial")
public final class JsonException extends RuntimeException {

  public JsonException(String message) {
    super(message);
  }

  /**
   * For example, index 5 with a null message gives "Index 5", and with "bad" it gives "Index 5:
   * bad".
   */
  private static String indexMessage(int index, String message) {
    return message == null ? "Index " + index : "Index " + index + ": " + message;
  }

  JsonException(int index, String message) {
    super(indexMessage(index, message));
  }

}
