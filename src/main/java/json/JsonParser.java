/*
 * Recursive-descent JSON reader that looks one character ahead: current holds the character being
 * examined and index its position. Each parse method expects current on its opening token and
 * leaves current on the first character after what it consumed, so callers can test for a comma or
 * a closing bracket directly. Containers reach the handler as start and end events, member names
 * as setKey and scalars as addValue. The reader, current character and index live in fields, so
 * one instance must not parse two readers at once.
 */
package json;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Reads one JSON document (an object or an array at the root) and reports it to a JsonHandler.
 * Syntax errors throw JsonException with the character index; reader errors throw
 * UncheckedIOException.
 */
final class JsonParser {

	public void parse(Reader reader) {
		this.reader = reader;
		// Starts at -1 because read increments the index on every character, making the first
		// character's index 0.
		index = -1;
		handler.reset();
		read();
		skipWhitespace();
		if (current == '{') {
			parseObject();
		}
		else if (current == '[') {
			parseArray();
		}
		else {
			throw error("Expected object or array");
		}
		skipWhitespace();
		// -1 is the reader's end of stream; anything but whitespace after the root value is
		// rejected.
		if (current != -1) {
			throw error("Unexpected trailing character");
		}
	}

	private void parseObject() {
		handler.startObject();
		read();
		skipWhitespace();
		if (current == '}') {
			read();
			handler.endObject();
			return;
		}
		while (true) {
			// Only a quoted key is accepted here, so a trailing comma such as {"a":1,} fails at
			// this check.
			if (current != '"') {
				throw error("Expected key");
			}
			handler.setKey(parseString());
			skipWhitespace();
			expect(':');
			parseValue();
			if (current == '}') {
				read();
				handler.endObject();
				return;
			}
			// expect also skips whitespace, so the loop resumes on the next key's opening quote.
			expect(',');
		}
	}

	private void parseArray() {
		handler.startArray();
		read();
		skipWhitespace();
		if (current == ']') {
			read();
			handler.endArray();
			return;
		}
		while (true) {
			parseValue();
			if (current == ']') {
				read();
				handler.endArray();
				return;
			}
			expect(',');
		}
	}

	/** Parses one value with the whitespace around it. */
	private void parseValue() {
		skipWhitespace();
		switch (current) {
			case '{':
				parseObject();
				break;
			case '[':
				parseArray();
				break;
			case '"':
				handler.addValue(JsonElement.ofString(parseString()));
				break;
			case 't':
				parseWord("true");
				handler.addValue(JsonConstants.TRUE);
				break;
			case 'f':
				parseWord("false");
				handler.addValue(JsonConstants.FALSE);
				break;
			case 'n':
				parseWord("null");
				handler.addValue(JsonConstants.NULL);
				break;
			default:
				handler.addValue(JsonElement.ofNumber(parseNumber()));
		}
		skipWhitespace();
	}

	private String parseString() {
		StringBuilder text = new StringBuilder();
		read();
		while (current != '"') {
			// Raw control characters below 0x20 are rejected like end of input, so a line break
			// inside a string must be written as an escape.
			if (current == -1 || current < 0x20) {
				throw error("Unterminated string");
			}
			if (current == '\\') {
				read();
				switch (current) {
					case '"': case '\\': case '/': text.append((char) current); break;
					case 'b': text.append('\b'); break;
					case 'f': text.append('\f'); break;
					case 'n': text.append('\n'); break;
					case 'r': text.append('\r'); break;
					case 't': text.append('\t'); break;
					case 'u':
						int code = 0;
						for (int i = 0; i < 4; i++) {
							read();
							int digit = Character.digit(current, 16);
							if (digit < 0) {
								throw error("Invalid unicode escape");
							}
							code = code * 16 + digit;
						}
						// The four hex digits become one UTF-16 unit, so a surrogate pair arrives
						// as two escapes and is appended as two chars; digits 0, 0, E, 9 give code
						// 0xE9.
						text.append((char) code);
						break;
					default:
						throw error("Invalid escape");
				}
			}
			else {
				text.append((char) current);
			}
			read();
		}
		read();
		return text.toString();
	}

	private Number parseNumber() {
		StringBuilder text = new StringBuilder();
		boolean integral = true;
		if (current == '-') {
			text.append('-');
			read();
		}
		// A leading zero is taken alone, so in 012 the number ends after the 0 and the 1 then
		// fails the caller's check for a comma or a closing bracket.
		if (current == '0') {
			text.append('0');
			read();
		}
		else if (!appendDigits(text)) {
			throw error("Expected value");
		}
		if (current == '.') {
			integral = false;
			text.append('.');
			read();
			if (!appendDigits(text)) {
				throw error("Expected digit");
			}
		}
		if (current == 'e' || current == 'E') {
			integral = false;
			text.append('e');
			read();
			if (current == '+' || current == '-') {
				text.append((char) current);
				read();
			}
			if (!appendDigits(text)) {
				throw error("Expected digit");
			}
		}
		if (!integral) {
			return new BigDecimal(text.toString());
		}
		BigInteger value = new BigInteger(text.toString());
		// Integers that fit in a signed 64-bit value come back as Long, larger ones as BigInteger:
		// Long.MAX_VALUE has bitLength 63, while 2^63 has bitLength 64 and stays BigInteger.
		return value.bitLength() < 64 ? (Number) value.longValue() : value;
	}

	private boolean appendDigits(StringBuilder text) {
		int start = text.length();
		while (current >= '0' && current <= '9') {
			text.append((char) current);
			read();
		}
		return text.length() > start;
	}

	private void parseWord(String word) {
		for (int i = 0; i < word.length(); i++) {
			if (current != word.charAt(i)) {
				throw error("Expected " + word);
			}
			read();
		}
	}

	private void expect(char c) {
		if (current != c) {
			throw error("Expected '" + c + "'");
		}
		read();
		skipWhitespace();
	}

	private void skipWhitespace() {
		while (current == ' ' || current == '\t' || current == '\n' || current == '\r') {
			read();
		}
	}

	private void read() {
		try {
			current = reader.read();
			index++;
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private JsonException error(String message) {
		return new JsonException(index, message);
	}

	private final JsonHandler handler;
	private Reader reader;
	private int current;
	private int index;

	public JsonParser(JsonHandler handler) {
		this.handler = handler;
	}

}
