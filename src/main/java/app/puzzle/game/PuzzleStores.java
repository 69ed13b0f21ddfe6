/*
 * Routes puzzle lookups by URI scheme to PuzzleStore, which handles only scheme "a". Listing needs
 * a key with an empty entity and yields an empty list for any other scheme. Loading puzzle data
 * for another scheme throws NoSuchElementException carrying the URI string.
 */
package app.puzzle.game;

import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

public abstract class PuzzleStores {

    public static List listStores(Context context, PuzzleUri puzzleUri) {
        if (!puzzleUri.entity.isEmpty()) {
            throw new IllegalArgumentException();
        }
        String scheme = puzzleUri.scheme;
        if ("a".equals(scheme)) {
            return PuzzleStore.list(context, puzzleUri);
        }
        return Collections.emptyList();
    }

    public static PuzzleData loadPuzzleData(Context context, PuzzleUri puzzleUri) {
        String scheme = puzzleUri.scheme;
        if ("a".equals(scheme)) {
            return PuzzleStore.load(context, puzzleUri);
        }
        throw new NoSuchElementException(puzzleUri.toUriString());
    }
}
