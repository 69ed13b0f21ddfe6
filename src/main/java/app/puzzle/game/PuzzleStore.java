/*
 * Reads the bundled puzzle assets on demand with nothing cached, so every list or load reopens and
 * rereads the file. list decides between folder and file by whether the asset manager reports
 * children, and load picks one line by the key's number. Asset read failures surface as
 * IllegalStateException carrying the path.
 */
package app.puzzle.game;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The puzzles in the assets under "puzzles/": folders are collections (sizes, e.g. "07x06"),
 * and a file is a collection of puzzles (a level, e.g. "l1"), one per line, numbered from 1.
 * A line holds the encoded puzzle, the cage colors and the solution, separated by tabs.
 */
public abstract class PuzzleStore {

    private static String pathOf(PuzzleUri puzzleUri) {
        // The empty base is the root folder: an empty key maps to "puzzles", and base "07x06/l1"
        // maps to "puzzles/07x06/l1".
        return puzzleUri.base.isEmpty() ? "puzzles" : "puzzles/" + puzzleUri.base;
    }

    private static List<String> readLines(Context context, String path) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(path), StandardCharsets.UTF_8))) {
            List<String> lines = new ArrayList<>();
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // Blank lines are dropped before numbering, so puzzle n is the n-th non-empty
                // line, and list and load agree on it.
                if (!line.isEmpty())
                    lines.add(line);
            }
            return lines;
        } catch (IOException e) {
            throw new IllegalStateException(path, e);
        }
    }

    /**
     * The folders and files in a folder, by name, or the puzzles in a file.
     */
    public static List<PuzzleUri> list(Context context, PuzzleUri puzzleUri) {
        String path = pathOf(puzzleUri);
        String[] names;
        try {
            names = context.getAssets().list(path);
        } catch (IOException e) {
            throw new IllegalStateException(path, e);
        }
        List<PuzzleUri> result = new ArrayList<>();
        // A path with no children is taken as a level file, whose puzzles are numbered 1 to the
        // count of its non-empty lines.
        if (names.length > 0) {
            // Some asset managers list the files below the folder as paths ("07x06/l1"); the
            // children are their first segments.
            Set<String> children = new TreeSet<>();
            for (String name : names)
                children.add(name.split("/")[0]);
            for (String name : children)
                result.add(puzzleUri.appendPath(name));
        } else {
            int count = readLines(context, path).size();
            for (int number = 1; number <= count; number++)
                result.add(new PuzzleUri(puzzleUri.scheme, puzzleUri.base, String.valueOf(number)));
        }
        return result;
    }

    public static PuzzleData load(Context context, PuzzleUri puzzleUri) {
        // The key must name a puzzle: number 0 (a collection) or one past the count makes get
        // throw IndexOutOfBoundsException.
        String line = readLines(context, pathOf(puzzleUri)).get(puzzleUri.number - 1);
        // A limit of -1 keeps trailing empty fields, so "p\tc\t" gives three fields with an empty
        // solution.
        String[] fields = line.split("\t", -1);
        // Fields are puzzle, colours, solution, but the constructor takes puzzle, solution,
        // colours, hence the swapped indexes; a missing field becomes empty.
        return new PuzzleData(fields[0], fields.length > 2 ? fields[2] : "", fields.length > 1 ? fields[1] : "");
    }
}
