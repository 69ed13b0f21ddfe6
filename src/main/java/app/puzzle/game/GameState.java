/*
 * Holds the saved progress of one puzzle: its key, elapsed timer, solved and reset flags, last
 * modification time, and a map from integer slots to memento bytes. A state comes either from a
 * database row, read by column index in the order GameDatabase selects, or from forKey as a
 * never-played game. update, putMementos, reset and markSolved change it and stamp the current
 * time. Mementos are stored as a big-endian count followed by key, length and bytes for each
 * entry, and an empty map is saved as null. Puzzle data is kept from the row when present and
 * otherwise loaded once from PuzzleStores on first use.
 */
package app.puzzle.game;

import app.spot.Board;
import codec.PuzzleCodec;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.time.Instant;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GameState {

    private final PuzzleUri puzzleKey;
    private long timerValue;
    private boolean solved;
    private boolean reset;
    private Instant dateModified;
    private Map mementos;

    private PuzzleData puzzleData;

    public enum GameStatus {
        NOT_STARTED,
        IN_PROGRESS,
        SOLVED
    }

    GameState(Cursor cursor, boolean hasMementos) {
        String scheme = cursor.getString(0);
        String base = cursor.getString(1);
        String entity = cursor.getString(2);
        this.puzzleKey = new PuzzleUri(scheme, base, entity);
        String puzzleText = cursor.getString(3);
        String solutionText = cursor.getString(4);
        String colors = cursor.getString(5);
        // A row with empty or null puzzle text leaves puzzleData null, so loadPuzzle fetches it
        // from the store later.
        this.puzzleData = TextUtils.isEmpty(puzzleText) ? null : new PuzzleData(puzzleText, solutionText, colors);
        this.timerValue = cursor.getLong(6);
        this.solved = cursor.getInt(7) != 0;
        this.reset = cursor.getInt(8) != 0;
        this.dateModified = Instant.ofEpochMilli(cursor.getLong(9));
        // Index 10 is read only when the query selected the mementos column; otherwise the map
        // stays empty.
        this.mementos = hasMementos ? this.parseMementos(cursor.getBlob(10)) : Collections.emptyMap();
    }

    /**
     * Copies entries into a new mutable map, dropping null values so serializeMementos never meets
     * a null array.
     */
    private static Map nonNullMementos(Map mementos) {
        Map result = new HashMap();
        Iterator it = mementos.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, byte[]> entry = (Map.Entry)it.next();
            byte[] value = entry.getValue();
            if (value != null) {
                result.put(entry.getKey(), value);
            }
        }
        return result;
    }

    private Map parseMementos(byte[] bytes) {
        if (bytes == null) {
            return Collections.emptyMap();
        }
        try {
            return readMementos(bytes);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Reads a count and then, for each entry, a key, a length and that many bytes. A repeated key
     * keeps the last value. Truncated data ends in an EOFException, which parseMementos wraps as
     * IllegalArgumentException.
     */
    private static Map readMementos(byte[] data) throws IOException {
        DataInput dataInputStream = new DataInputStream(new ByteArrayInputStream(data));
        Map result = new HashMap();
        int size = dataInputStream.readInt();
        for (int i = 0; i < size; i++) {
            int key = dataInputStream.readInt();
            byte[] value = new byte[dataInputStream.readInt()];
            dataInputStream.readFully(value);
            result.put(key, value);
        }
        return result;
    }

    /**
     * For one entry with key 3 and two bytes, the output is 4 + 4 + 4 + 2 = 14 bytes: count, key,
     * length, then the data.
     */
    private byte[] serializeMementos() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(out);
        int size = mementos.size();
        dataOut.writeInt(size);
        Iterator it = mementos.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, byte[]> entry = (Map.Entry)it.next();
            int key = entry.getKey();
            byte[] value = entry.getValue();
            dataOut.writeInt(key);
            dataOut.writeInt(value.length);
            dataOut.write(value);
        }
        dataOut.close();
        return out.toByteArray();
    }

    private Board loadPuzzle(Context context) {
        if (this.puzzleData == null) {
            // The result is cached on this instance. loadPuzzleData throws NoSuchElementException
            // for a scheme without a store.
            this.puzzleData = PuzzleStores.loadPuzzleData(context, this.puzzleKey);
        }
        return this.puzzleData.getPuzzle();
    }
    public static GameState forKey(PuzzleUri puzzleUri) {
        return new GameState(puzzleUri);
    }

    /**
     * Returns null for an empty map so the column holds NULL, which parseMementos reads back as an
     * empty map.
     */
    byte[] mementoBytes() {
        if (mementos.isEmpty()) {
            return null;
        }
        try {
            return this.serializeMementos();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public Instant getDateModified() {
        return this.dateModified;
    }

    public byte[] getMemento(int slot) {
        return (byte[])this.mementos.get(slot);
    }

    public Board getPuzzle(Context context) {
        return loadPuzzle(context);
    }

    PuzzleData getPuzzleData() {
        return this.puzzleData;
    }

    public PuzzleUri getPuzzleKey() {
        return this.puzzleKey;
    }

    /**
     * Loads puzzle data first if needed, then returns null instead of decoding when the stored
     * solution text is empty.
     */
    public Board getSolution(Context context) {
        Board puzzle = this.loadPuzzle(context);
        String solutionText = this.puzzleData.getSolutionText();
        if (solutionText.isEmpty()) {
            return null;
        }
        return PuzzleCodec.applySolution(puzzle, solutionText);
    }

    /**
     * The reset flag wins over solved, so a reset state reports NOT_STARTED even if solved is set.
     */
    public GameStatus getStatus() {
        if (this.reset) {
            return GameStatus.NOT_STARTED;
        }
        if (this.solved) {
            return GameStatus.SOLVED;
        }
        return GameStatus.IN_PROGRESS;
    }

    public long getTimerValue() {
        return this.timerValue;
    }

    public boolean isInProgress() {
        return !this.reset && !this.solved;
    }

    public boolean isReset() {
        return this.reset;
    }

    public boolean isSolved() {
        return this.solved;
    }

    public GameState reset() {
        this.timerValue = 0;
        this.solved = false;
        this.reset = true;
        this.dateModified = Instant.now();
        this.mementos = Collections.emptyMap();
        return this;
    }

    public GameState markSolved() {
        this.solved = true;
        this.reset = false;
        this.dateModified = Instant.now();
        return this;
    }

    @Override
    public String toString() {
        return "CalcPuzzleGameState{puzzleUri=" + this.puzzleKey + ", status=" + this.getStatus() + ", timerValue=" + this.timerValue + ", dateModified=" + this.dateModified + "}";
    }

    /**
     * Replaces the whole memento map with a null-free copy and clears reset, so the state counts
     * as started.
     */
    public GameState update(long timerValue, boolean solved, Map mementos) {
        this.timerValue = timerValue;
        this.solved = solved;
        this.reset = false;
        this.dateModified = Instant.now();
        this.mementos = nonNullMementos(mementos);
        return this;
    }

    public GameState putMementos(Map mementos) {
        this.dateModified = Instant.now();
        // An empty memento map may be the immutable Collections.emptyMap().
        if (this.mementos.isEmpty()) {
            this.mementos = new HashMap();
        }
        this.mementos.putAll(nonNullMementos(mementos));
        return this;
    }

    /**
     * A never-played state: reset, with timer 0, modification time at the epoch, no mementos and
     * no puzzle data.
     */
    private GameState(PuzzleUri puzzleUri) {
        this.puzzleKey = puzzleUri;
        this.timerValue = 0;
        this.solved = false;
        this.reset = true;
        this.dateModified = Instant.EPOCH;
        this.mementos = Collections.emptyMap();
    }
}
