/*
 * Parses JSON from a reader into JsonArray and JsonObject values and reads strings, numbers, nulls
 * and nested arrays back. It checks that toJson output parses to an equal array, and that
 * duplicate keys, trailing commas, trailing content and a non-array top level are rejected.
 */
package json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.StringReader;

import org.junit.Test;

public class JsonTest {

  @Test
  public void parsesNestedDocumentAndWritesItBack() throws IOException {
    String text = "[{\"project\":\"a\\u0041\",\"year\":2021,\"ratio\":1.5,\"tags\":[true,null,\"x\"],\"empty\":{}}]";
    JsonArray array = JsonArray.parseArray(new StringReader(text));
    JsonObject library = array.get(0).asObject();
    assertEquals("aA", library.getValueOrNull("project").asString());
    assertEquals(2021, library.get("year").asNumber().intValue());
    assertTrue(library.get("tags").asArray().get(1).isNull());
    // A missing key gives a JSON null value from getValueOrNull, not a Java null, so isNull can be
    // called on it.
    assertTrue(library.getValueOrNull("missing").isNull());
    assertEquals(array, JsonArray.parseArray(new StringReader(array.toJson())));
  }

  @Test
  public void rejectsMalformedDocuments() {
    assertThrows(JsonException.class, () -> Json.parse(new StringReader("{\"a\":1,\"a\":2}")));
    assertThrows(JsonException.class, () -> Json.parse(new StringReader("[1,]")));
    assertThrows(JsonException.class, () -> Json.parse(new StringReader("[1] 2")));
    assertThrows(JsonException.class, () -> JsonArray.parseArray(new StringReader("{}")));
  }
}
