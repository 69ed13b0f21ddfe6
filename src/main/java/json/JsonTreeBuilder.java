/*
 * Builds a JsonObject or JsonArray tree from handler events. Exactly one context is current at a
 * time: an object builder with its pending key, or an array builder. Starting a container pushes
 * the enclosing context, or MARKER at the top level, onto a stack. Ending a container pops the
 * stack and either adds the finished value to the parent or, when MARKER comes back, stores it as
 * the result. Events must nest properly: each start needs a matching end, and in an object each
 * value needs a preceding setKey.
 */
package json;

import json.JsonArray.JsonArrayBuilder;
import json.JsonObject.JsonObjectBuilder;

import java.util.ArrayDeque;
import java.util.Deque;

final class JsonTreeBuilder implements JsonHandler {

	@Override
	public void reset() {
		stack.clear();
		objectBuilder = null;
		key = null;
		arrayBuilder = null;
		result = null;
	}

	@Override
	public void endObject() {
		// Builds first, because popState replaces objectBuilder with the parent context.
		JsonObject object = objectBuilder.build();
		if (popState()) {
			result = object;
		}
		else {
			addValue(JsonElement.ofObject(object));
		}
	}

	@Override
	public void endArray() {
		final JsonArray array = arrayBuilder.build();
		if (popState()) {
			result = array;
		}
		else {
			addValue(JsonElement.ofArray(array));
		}
	}

	@Override
	public void startObject() {
		// Saves the enclosing context before the new builder replaces it.
		pushState();
		objectBuilder = new JsonObject.JsonObjectBuilder();
	}

	@Override
	public void startArray() {
		pushState();
		arrayBuilder = new JsonArray.JsonArrayBuilder();
	}

	@Override
	public void setKey(String key) {
		// The key is stored before the duplicate check. Outside an object, objectBuilder is null,
		// so this throws NullPointerException.
		this.key = key;
		if (objectBuilder.containsKey(key)) {
			throw new JsonException("Duplicate key: " + key);
		}
	}

	@Override
	public void addValue(JsonElement value) {
		// With an object current, the value goes under the last key set. Otherwise it goes to the
		// current array.
		if (objectBuilder != null) {
			objectBuilder.put(key, value);
		}
		else {
			arrayBuilder.add(value);
		}
	}

	public JsonValue getResult() {
		// Null until the outermost container has ended.
		if (result == null) {
			throw new IllegalStateException();
		}
		return result;
	}

	/**
	 * Restores the parent context and reports true when the popped entry is MARKER. For example,
	 * in [{"a":1}] the end of the object pops the array builder and returns false, so the object
	 * joins the array. The end of the array then pops MARKER and returns true.
	 */
	private boolean popState() {
		objectBuilder = null;
		key = null;
		arrayBuilder = null;
		final Object value = stack.pop();
		boolean result;
		if (value == MARKER) {
			result = true;
		}
		else {
			if (value instanceof JsonArrayBuilder) {
				arrayBuilder = (JsonArrayBuilder) value;
			}
			else {
				objectBuilder = (JsonObjectBuilder) value;
				// The key sits below its builder, because pushState pushed it first.
				key = (String) stack.pop();
			}
			result = false;
		}
		return result;
	}

	private void pushState() {
		if (objectBuilder != null) {
			// An object context takes two slots, key then builder, so popping yields the builder
			// first. A null key cannot be pushed into ArrayDeque, so starting a container as an
			// object member with no key set throws NullPointerException.
			stack.push(key);
			stack.push(objectBuilder);
		}
		else if (arrayBuilder != null) {
			stack.push(arrayBuilder);
		}
		else {
			stack.push(MARKER);
		}
		objectBuilder = null;
		key = null;
		arrayBuilder = null;
	}

	/**
	 * Bottom-of-stack entry that marks a container with no parent.
	 */
	private static final Object MARKER = new Object();

	private final Deque<Object> stack;
	private JsonObjectBuilder objectBuilder;
	private String key;
	private JsonArrayBuilder arrayBuilder;
	private JsonValue result;

	public JsonTreeBuilder() {
		stack = new ArrayDeque<>();
	}

}
