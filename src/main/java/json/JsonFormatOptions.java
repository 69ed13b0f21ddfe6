/*
 * Holds the serializer settings: spaces after separators, line breaks with tab indentation, and
 * escaping of forward slashes. The builder holds mutable flags, and build copies them into final
 * fields, so a built instance does not change when the builder is reused. The DEFAULT, PRETTY and
 * ESCAPE_SLASHES presets cover the common combinations.
 */
package json;

public class JsonFormatOptions {

	public boolean getAddLineBreaks() {
		return addLineBreaks;
	}

	public boolean getAddSpaceSeparators() {
		return addSpaceSeparators;
	}

	public boolean getEscapeSlashes() {
		return escapeSlashes;
	}

	@Override
	public String toString() {
		return "JsonFormatOptions{" +
				"addSpaceSeparators=" + addSpaceSeparators +
				", addLineBreaks=" + addLineBreaks +
				", escapeSlashes=" + escapeSlashes +
				'}';
	}

	/**
	 * All three flags are false, which gives compact output with "/" left unescaped.
	 */
	public static final JsonFormatOptions DEFAULT = new JsonFormatOptionsBuilder().build();

	/**
	 * Turns on both spacing and line breaks. Slashes stay unescaped.
	 */
	public static final JsonFormatOptions PRETTY = new JsonFormatOptionsBuilder()
			.setPrettyPrint(true).build();

	public static final JsonFormatOptions ESCAPE_SLASHES = new JsonFormatOptionsBuilder()
			.setEscapeSlashes(true).build();

	public static final class JsonFormatOptionsBuilder {

		public JsonFormatOptions build() {
			return new JsonFormatOptions(this);
		}

		public JsonFormatOptionsBuilder setEscapeSlashes(boolean value) {
			escapeSlashes = value;
			return this;
		}

		/**
		 * Pretty printing cannot be split here. One call sets both the space and line-break flags
		 * to the same value.
		 */
		public JsonFormatOptionsBuilder setPrettyPrint(boolean value) {
			addSpaceSeparators = addLineBreaks = value;
			return this;
		}

		/**
		 * Static accessors used by the private constructor to read the builder's private fields.
		 */
		static boolean getAddLineBreaks(JsonFormatOptionsBuilder builder) {
			return builder.addLineBreaks;
		}

		static boolean getAddSpaceSeparators(JsonFormatOptionsBuilder builder) {
			return builder.addSpaceSeparators;
		}

		static boolean getEscapeSlashes(JsonFormatOptionsBuilder builder) {
			return builder.escapeSlashes;
		}

		private boolean addSpaceSeparators;
		private boolean addLineBreaks;
		private boolean escapeSlashes;

		public JsonFormatOptionsBuilder() {
		}

	}

	private final boolean addSpaceSeparators;
	private final boolean addLineBreaks;
	private final boolean escapeSlashes;

	/**
	 * Copies the builder's values at build time, so later setter calls only affect options built
	 * afterwards.
	 */
	private JsonFormatOptions(JsonFormatOptionsBuilder builder) {
		addSpaceSeparators = JsonFormatOptionsBuilder.getAddSpaceSeparators(builder);
		addLineBreaks = JsonFormatOptionsBuilder.getAddLineBreaks(builder);
		escapeSlashes = JsonFormatOptionsBuilder.getEscapeSlashes(builder);
	}

}
