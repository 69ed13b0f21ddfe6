/*
 * Immutable key that parses and prints the "scheme:base#entity" form, splits the base into '/'
 * segments and derives child keys. number is parsed once in the constructor, so an entity that is
 * not an integer fails with NumberFormatException when the key is built. equals and hashCode cover
 * scheme, base and entity, and the parcel carries the same three strings. A key therefore survives
 * parcelling, and also fromString of toUriString when the scheme has no ':' and the base no '#'.
 */
package app.puzzle.game;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;
import java.util.Optional;

/**
 * Key of a puzzle collection or of one puzzle in it. The scheme names the store ("a": the
 * puzzles in the app's assets), the base is the collection's path (segments split by '/', e.g.
 * "07x06/l1"), and the entity is the puzzle's number in the collection, empty for a collection.
 * The string form is "scheme:base#entity"; a string without a scheme is a path in the assets.
 */
public final class PuzzleUri implements Parcelable {

    private static final String ASSETS = "a";

    public final String scheme;
    public final String base;
    public final String entity;
    /** The entity as a number, 0 for a collection. */
    public final int number;

    public PuzzleUri(String scheme, String base, String entity) {
        this.scheme = scheme;
        this.base = base;
        this.entity = entity;
        this.number = entity.isEmpty() ? 0 : Integer.parseInt(entity);
    }

    public static PuzzleUri fromString(String uri) {
        int colon = uri.indexOf(':');
        String scheme = colon < 0 ? ASSETS : uri.substring(0, colon);
        // With no colon, colon is -1 and substring(0) keeps the whole string as the path.
        String path = uri.substring(colon + 1);
        int hash = path.indexOf('#');
        if (hash < 0)
            return new PuzzleUri(scheme, path, "");
        // Example: "07x06/l1#3" gives scheme "a", base "07x06/l1", entity "3" and number 3, while
        // "a:07x06" gives a collection key with an empty entity.
        return new PuzzleUri(scheme, path.substring(0, hash), path.substring(hash + 1));
    }

    public String toUriString() {
        return scheme + ":" + base + (entity.isEmpty() ? "" : "#" + entity);
    }

    public boolean hasType(String type) {
        return scheme.equals(type);
    }

    /**
     * True when the key names no puzzle.
     */
    public boolean isEmpty() {
        return entity.isEmpty();
    }

    private String[] segments() {
        // An empty base has no segments, rather than the single empty segment split would return.
        return base.isEmpty() ? new String[0] : base.split("/");
    }

    /**
     * Segment of the base path; a negative index counts from the end, -1 being the last.
     */
    public Optional<String> getSegment(int index) {
        String[] segments = segments();
        // Example: base "07x06/l1" with index -1 gives i = 1 and "l1"; index -3 gives i = -1 and
        // an empty result.
        int i = index < 0 ? segments.length + index : index;
        return i >= 0 && i < segments.length ? Optional.of(segments[i]) : Optional.empty();
    }

    public String getLastSegment() {
        // Throws IllegalStateException for an empty base, so getLevelId, and getName on a
        // collection key, throw too at the root.
        return getSegment(-1).orElseThrow(IllegalStateException::new);
    }

    /**
     * The puzzle's number for a puzzle, the last path segment for a collection.
     */
    public String getName() {
        return entity.isEmpty() ? getLastSegment() : entity;
    }

    /**
     * A puzzle's collection is its level, the last segment of its path.
     */
    public String getLevelId() {
        return getLastSegment();
    }

    public PuzzleUri appendPath(String segment) {
        // Only collection keys can be extended; the child keeps the scheme and has no entity.
        if (!entity.isEmpty())
            throw new IllegalStateException();
        return new PuzzleUri(scheme, base.isEmpty() ? segment : base + "/" + segment, "");
    }

    public PuzzleUri appendPaths(String segment1, String segment2) {
        return appendPath(segment1).appendPath(segment2);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PuzzleUri that = (PuzzleUri) o;
        return scheme.equals(that.scheme) && base.equals(that.base) && entity.equals(that.entity);
    }

    @Override
    public int hashCode() {
        return Objects.hash(scheme, base, entity);
    }

    @Override
    public String toString() {
        return toUriString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(scheme);
        out.writeString(base);
        out.writeString(entity);
    }

    public static final Creator<PuzzleUri> CREATOR = new Creator<PuzzleUri>() {
        @Override
        public PuzzleUri createFromParcel(Parcel in) {
            // Reads in the order writeToParcel writes: scheme, base, entity.
            return new PuzzleUri(in.readString(), in.readString(), in.readString());
        }

        @Override
        public PuzzleUri[] newArray(int size) {
            return new PuzzleUri[size];
        }
    };
}
