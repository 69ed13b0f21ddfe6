/*
 * Public aliases for the shared null, true, false and zero elements, whose classes are
 * package-private.
 */
package json;

public abstract class JsonConstants {

  public static final JsonElement NULL = JsonNull.INSTANCE;
  public static final JsonElement TRUE = JsonBoolean.TRUE;
  public static final JsonElement FALSE = JsonBoolean.FALSE;
  public static final JsonElement ZERO = JsonNumber.ZERO;

}
