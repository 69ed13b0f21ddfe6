/*
 * Copies the given elements into a new list, rejecting any null with NullPointerException, and
 * returns an unmodifiable view of that list.
 */
package app.spot;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ImmutableLists {
	@SafeVarargs
	public static <T> List<T> of(T... elements) {
		List<T> list = new ArrayList<>(elements.length);
		for (T element : elements) {
			list.add(Objects.requireNonNull(element));
		}
		return Collections.unmodifiableList(list);
	}
}
