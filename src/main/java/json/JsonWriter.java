package json;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.util.Map;

final class JsonWriter {

	public void writeArray(JsonArray array) {
		if (array.isEmpty()) {
			writeRaw("[]");
		}
		else {
			writeChar('[');
			boolean separate = false;
			for (JsonElement element : array) {
				if (separate) {
					if (addSpaceSeparators) {
						writeRaw(", ");
					}
					else {
						writeChar(',');
					}
				}
				writeValue(element);
				separate = true;
			}
			writeChar(']');
		}
	}

	public void writeObject(JsonObject object) {
		if (object.isEmpty()) {
			writeRaw("{}");
		}
		else {
			writeChar('{');
			boolean separate = false;
			++indentLevel;

			for (Map.Entry<String, JsonElement> member : object.entrySet()) {
				if (separate) {
					if (!addSpaceSeparators || addLineBreaks) {
						writeChar(',');
					}
					else {
						writeRaw(", ");
					}
				}
				writeNewlineAndIndent();
				writeString(member.getKey());

				if (addSpaceSeparators) {
					writeRaw(": ");
				}
				else {
					writeChar(':');
				}

				writeValue(member.getValue());
				separate = true;
			}

			--indentLevel;
			writeNewlineAndIndent();
			writeChar('}');
		}
	}

	private void writeValue(JsonElement element) {
		if (element.isObject()) {
			writeObject(element.asObject());
		}
		else if (element.isArray()) {
			writeArray(element.asArray());
		}
		else if (element.isString()) {
			writeString(element.asString());
		}
		else if (element.isNumber()) {
			writeNumber(element.asNumber());
		}
		else if (element.isBoolean()) {
			writeRaw(element.asBoolean() ? "true" : "false");
		}
		else if (element.isNull()) {
			writeRaw("null");
		}
		else {
			throw new IllegalStateException();
		}
	}

	private void writeChar(char c) {
		try {
			out.append(c);
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void writeRaw(String value) {
		try {
			out.append(value);
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void writeNumber(Number number) {
		if (number instanceof BigDecimal) {
			BigDecimal decimal = (BigDecimal) number;
			double doubleValue = decimal.doubleValue();
			if (Double.isFinite(doubleValue)) {
				BigDecimal copy = BigDecimal.valueOf(doubleValue);
				if (copy.compareTo(decimal) == 0) {
					writeRaw(Double.toString(doubleValue));
					return;
				}
			}
			writeRaw(decimal.toEngineeringString());
		}
		else {
			writeRaw(number.toString());
		}
	}

	private void writeNewlineAndIndent() {
		if (addLineBreaks) {
			writeChar('\n');
			for (int i = 0; i < indentLevel; ++i) {
				writeChar('\t');
			}
		}
	}

	private void writeString(String value) {
		writeChar('"');
		final int length = value.length();
		for (int i = 0; i < length; ++i) {
			final char ch = value.charAt(i);
			if (ch > '\\') {
				writeChar(ch);
			}
			else if (ch <= '"') {
				writeRaw(ESCAPES[ch]);
			}
			else if (ch == '\\') {
				writeRaw("\\\\");
			}
			else if (ch == '/' && escapeSlashes) {
				writeRaw("\\/");
			}
			else {
				writeChar(ch);
			}
		}
		writeChar('"');
	}

	private final Appendable out;
	private final boolean addSpaceSeparators;
	private final boolean addLineBreaks;
	private final boolean escapeSlashes;
	private int indentLevel;

	public JsonWriter(Appendable appendable, JsonFormatOptions options) {
		indentLevel = 0;
		out = appendable;
		addSpaceSeparators = options.getAddSpaceSeparators();
		addLineBreaks = options.getAddLineBreaks();
		escapeSlashes = options.getEscapeSlashes();
	}

	private static final String[] ESCAPES = {
			"\\u0000", "\\u0001", "\\u0002", "\\u0003", "\\u0004", "\\u0005",
			"\\u0006", "\\u0007", "\\b", "\\t", "\\n", "\\u000b", "\\f", "\\r",
			"\\u000e", "\\u000f", "\\u0010", "\\u0011", "\\u0012", "\\u0013",
			"\\u0014", "\\u0015", "\\u0016", "\\u0017", "\\u0018", "\\u0019",
			"\\u001a", "\\u001b", "\\u001c", "\\u001d", "\\u001e", "\\u001f",
			" ", "!", "\\\""
	};

}
