/*
 * Persists puzzle game progress in an SQLite file with two tables. The games table has one row per
 * puzzle key, holding the puzzle text, timer, flags, modification time and serialized mementos.
 * The cloud table marks per-slot hashes dirty for syncing. One process-wide instance from
 * getInstance opens the file through DatabaseHelper, which either builds the schema or upgrades
 * older versions step by step. saveGame writes a row inside a transaction and then flags that
 * row's cloud slot dirty, going through a lazily loaded in-memory copy of the cloud table. Reads
 * either load one game by its full key or use the GameQuery builder, whose stream turns cursor
 * rows into GameState objects and must be closed to release the cursor.
 */
package app.puzzle.game;

import logging.Logger;
import logging.LoggerFactory;
import cloud.CacheEntry;
import app.graphics.ComputingIterator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import java.time.Instant;
import java.util.Optional;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GameDatabase {

    private static final Logger LOG = LoggerFactory.getLogger("CalcPuzzleDatabase");

    /**
     * Column order must match the indices GameState's cursor constructor reads: key parts at 0 to
     * 2, puzzle, solution and colors at 3 to 5, then timer, solved, reset and modified, and
     * mementos at 10, which only this array supplies.
     */
    private static final String[] COLUMNS_WITH_MEMENTOS = {
            "scheme", "base", "entity", "puzzle", "solution", "colors", "timer", "solved", "reset",
            "modified", "mementos"
    };

    /**
     * Same order without mementos, used when a query opts out of them so GameState does not read
     * index 10.
     */
    private static final String[] COLUMNS = {
            "scheme", "base", "entity", "puzzle", "solution", "colors", "timer", "solved", "reset",
            "modified"
    };

    private static final String[] SLOT_COLUMNS = {
            "scheme", "base", "entity", "puzzle", "solution", "colors", "timer", "solved", "reset",
            "modified", "slot"
    };

    /**
     * Created by the first getInstance call and never replaced afterwards.
     */
    private static GameDatabase instance = null;

    private final DatabaseHelper helper;

    /**
     * Maps a cloud type string to a SparseArray from slot to CacheEntry. It is filled from the
     * cloud table on first use by getCloudCache and then kept in step by putCloudEntry.
     */
    private Map cloudCache;

    /**
     * Picks the slot stored with a newly inserted game row; saveGame calls it only when no row
     * exists yet for the key.
     */
    private SlotAllocator slotAllocator = new Strategy();

    interface SlotAllocator {

        int allocateSlot(PuzzleUri puzzleUri);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // Version 3 is the layout createTables builds; opening a file at version 1 or 2 makes
            // the helper call onUpgrade.
            super(context, "cp.db", null, 3);
        }

        private void addPuzzleColumn(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE games ADD COLUMN puzzle TEXT;");
        }

        private void addSolutionColumn(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE games ADD COLUMN solution TEXT;");
        }

        // Splits the stored "puzzle:colors" text into separate puzzle and colors columns.
        private void migratePuzzleColors(SQLiteDatabase db) {
            // The colors column must exist before rows are split into it; the puzzle column read
            // below comes from the version 2 step, which onUpgrade runs first.
            db.execSQL("ALTER TABLE games ADD COLUMN colors TEXT;");
            Cursor cursor = db.query("games", new String[]{"_id", "puzzle"}, null, null, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    long rowId = cursor.getLong(0);
                    String puzzleColors = cursor.getString(1);
                    if (puzzleColors == null) {
                        continue;
                    }
                    final String KEY_COLON = ":";
                    // Only the first colon splits, so "p1:red:blue" gives puzzle "p1" and colors
                    // "red:blue". Rows with a null value or no colon keep their text and leave
                    // colors null.
                    int colonIndex = puzzleColors.indexOf(KEY_COLON.charAt(0));
                    if (colonIndex == -1) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put("puzzle", puzzleColors.substring(0, colonIndex));
                    values.put("colors", puzzleColors.substring(colonIndex + 1));
                    int updated = db.update("games", values, "_id=?", new String[]{String.valueOf(rowId)});
                    // Each _id is a primary key, so any count other than one aborts the upgrade.
                    // The exception skips setTransactionSuccessful in onUpgrade, and the
                    // transaction rolls back.
                    if (updated != 1) {
                        throw new IllegalStateException();
                    }
                }
            } finally {
                cursor.close();
            }
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A fresh file gets the full current schema directly, so none of the upgrade steps run
            // for it.
            createSchema(db);
        }

        private void upgradeToV2(SQLiteDatabase db) {
            logger().debug("Upgrading from version 1 to 2.");
            addPuzzleColumn(db);
            logger().debug("Upgraded from version 1 to 2.");
        }

        private void upgradeToV3(SQLiteDatabase db) {
            logger().debug("Upgrading from version 2 to 3.");
            addSolutionColumn(db);
            migratePuzzleColors(db);
            logger().debug("Upgraded from version 2 to 3.");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            logger().debug("Upgrading database from version {} to {}.",
                    oldVersion, newVersion);
            // Steps are cumulative and run in version order inside one transaction: from version 1
            // both run, from version 2 only the third. If any step throws, nothing is committed.
            db.beginTransaction();
            try {
                if (oldVersion < 2) {
                    upgradeToV2(db);
                }
                if (oldVersion < 3) {
                    upgradeToV3(db);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Package-private; other callers go through getInstance.
     */
    GameDatabase(Context context) {
        this.helper = new DatabaseHelper(context);
    }

    private static Logger logger() {
        return LOG;
    }

    private static void createSchema(SQLiteDatabase db) {
        createTables(db);
    }

    /**
     * Joins SQL conditions with AND, treating a null query as no condition yet. For example, null
     * plus "base=?" gives "base=?", and "scheme=?" plus "base=?" gives "scheme=? AND base=?".
     */
    private String appendCondition(String query, String condition) {
        return (query == null) ? condition : query + " AND " + condition;
    }

    private static void createTables(SQLiteDatabase db) {
        // Both tables are created at the version 3 layout, including the slot and mementos columns
        // and the cloud table used for dirty tracking.
        db.execSQL("CREATE TABLE games (_id INTEGER PRIMARY KEY, scheme TEXT, base TEXT, entity TEXT, puzzle TEXT, solution TEXT, colors TEXT,"
                + " timer INTEGER, solved BOOLEAN, reset BOOLEAN, modified INTEGER, mementos BLOB, slot INTEGER);");
        db.execSQL("CREATE TABLE cloud (_id INTEGER PRIMARY KEY, type TEXT, slot INTEGER, hash TEXT, dirty BOOLEAN);");
    }

    /**
     * Holds only the progress fields, so an update leaves the key, puzzle, solution, colors and
     * slot of an existing row untouched; saveGame adds those only for inserts. An empty memento
     * map becomes null here, which clears the mementos column.
     */
    private ContentValues toContentValues(GameState gameState) {
        ContentValues values = new ContentValues();
        values.put("timer", gameState.getTimerValue());
        values.put("solved", gameState.isSolved());
        values.put("reset", gameState.isReset());
        values.put("modified", gameState.getDateModified().toEpochMilli());
        values.put("mementos", gameState.mementoBytes());
        return values;
    }

    public static GameDatabase getInstance(Context context) {
        // Double-checked locking, so only the first call constructs the instance. The application
        // context is kept instead of the caller's own context.
        if (instance == null) {
            synchronized (GameDatabase.class) {
                if (instance == null) {
                    instance = new GameDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Loads the cloud table once per instance; later calls return the same map, which
     * putCloudEntry updates alongside the table.
     */
    private Map getCloudCache() {
        if (cloudCache == null) {
            cloudCache = loadCloudCache();
        }
        return cloudCache;
    }

    /**
     * Returns the sort order's column clause, appending DESC when descending, so an orderBy of
     * "modified" becomes "modified DESC". A null clause stays null, which leaves the query
     * unordered whatever the direction.
     */
    private String orderClause(SortOrder sortOrder, boolean ascending) {
        String order = sortOrder.orderBy;
        if (order != null && !ascending) {
            return order + " DESC";
        }
        return order;
    }

    public GameQuery allGamesQuery() {
        return new GameQuery(null);
    }

    /**
     * Closes the connection, which writes everything to the database file; the next call opens
     * it again.
     */
    public void flush() {
        this.helper.close();
    }

    /**
     * Builds the WHERE clause from the reset filter, then the key's scheme and base, then a
     * half-open date window (modified at or after start, before end). Each argument is added in
     * the same order as its placeholder. With a key, a start date and a null filter selection,
     * this gives "scheme=? AND base=? AND modified>=?" with three arguments. Entity is never part
     * of the clause, so a key with a non-empty entity is rejected.
     */
    private Cursor queryGames(PuzzleUri puzzleUri, ResetFilter resetFilter, SortOrder sortOrder, boolean ascending, boolean hasMementos, Instant startDate, Instant endDate) {
        if (puzzleUri != null && !puzzleUri.entity.isEmpty()) {
            throw new IllegalArgumentException();
        }
        SQLiteDatabase db = this.helper.getReadableDatabase();
        // GameState must later be given the same flag, because it reads index 10 only when
        // mementos were selected.
        String[] columns = hasMementos ? COLUMNS_WITH_MEMENTOS : COLUMNS;
        String selection = resetFilter.selection;
        List selectionArgs = new ArrayList();
        if (puzzleUri != null) {
            selection = appendCondition(selection, "scheme=?");
            selectionArgs.add(puzzleUri.scheme);
            selection = appendCondition(selection, "base=?");
            selectionArgs.add(puzzleUri.base);
        }
        if (startDate != null) {
            selection = appendCondition(selection, "modified>=?");
            selectionArgs.add(String.valueOf(startDate.toEpochMilli()));
        }
        if (endDate != null) {
            selection = appendCondition(selection, "modified<?");
            selectionArgs.add(String.valueOf(endDate.toEpochMilli()));
        }
        String orderBy = orderClause(sortOrder, ascending);
        String[] args = (String[]) selectionArgs.toArray(new String[0]);
        return db.query("games", columns, selection, args, null, null, orderBy);
    }

    /**
     * Returns the cached entry for a type and slot, or a new CacheEntry when the type or slot has
     * none; that fallback is not stored in the cache.
     */
    private CacheEntry getCloudEntry(String type, int slot) {
        SparseArray sparse = (SparseArray) getCloudCache().get(type);
        if (sparse == null) {
            return new CacheEntry("");
        }
        CacheEntry cloudEntry = (CacheEntry) sparse.get(slot);
        if (cloudEntry == null) {
            return new CacheEntry("");
        }
        return cloudEntry;
    }

    /**
     * Reads every cloud row into nested maps keyed by type, then slot. The dirty column is an
     * integer, so any nonzero value counts as dirty. On an exception the cursor is closed, and any
     * close failure is attached as suppressed before the exception is rethrown.
     */
    private Map loadCloudCache() {
        Map map = new HashMap();
        SQLiteDatabase db = this.helper.getReadableDatabase();
        String[] columns = {"type", "slot", "hash", "dirty"};
        Cursor cursor = db.query("cloud", columns, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                String type = cursor.getString(0);
                int slot = cursor.getInt(1);
                String hash = cursor.getString(2);
                boolean dirty = cursor.getInt(3) != 0;
                CacheEntry entry = new CacheEntry(hash, dirty);
                SparseArray sparseArray = (SparseArray) map.computeIfAbsent(type, key -> newSlotArray((String) key));
                sparseArray.put(slot, entry);
            }
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
            }
            throw th;
        }
        cursor.close();
        return map;
    }

    /**
     * Writes a dirty copy that keeps the existing hash. An entry already dirty needs no write, so
     * repeated saves to one slot write the cloud row only while it is not yet dirty.
     */
    private void markCloudDirty(String type, int slot) {
        CacheEntry entry = getCloudEntry(type, slot);
        if (entry.isDirty()) {
            return;
        }
        CacheEntry updated = new CacheEntry(entry.getHash(), true);
        putCloudEntry(type, slot, updated);
    }

    /**
     * Writes the table first and updates the in-memory cache only after that write succeeds, so
     * the cache never records an entry the table rejected.
     */
    private boolean putCloudEntry(String type, int slot, CacheEntry entry) {
        Map cache = getCloudCache();
        boolean success = writeCloudRow(type, slot, entry);
        if (success) {
            SparseArray sparse = (SparseArray) cache.computeIfAbsent(type, key -> newLegacySlotArray((String) key));
            sparse.put(slot, entry);
            return true;
        }
        return false;
    }

    /**
     * Upserts by type and slot: it looks up the row id, then updates hash and dirty on a match, or
     * inserts a row with all four values. Returns false if the insert reports -1 or the update
     * changes no row.
     */
    private boolean writeCloudRow(String type, int slot, CacheEntry entry) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        String[] columns = {"_id"};
        String selection = "type=? AND slot=?";
        String[] selectionArgs = {type, String.valueOf(slot)};
        Cursor cursor = db.query("cloud", columns, selection, selectionArgs, null, null, null, null);
        long rowId = -1;
        if (cursor.moveToFirst()) {
            rowId = cursor.getLong(0);
        }
        cursor.close();

        ContentValues values = new ContentValues();
        values.put("hash", entry.getHash());
        values.put("dirty", entry.isDirty());

        int rowCount;
        if (rowId == -1) {
            values.put("type", type);
            values.put("slot", slot);
            long newId = db.insert("cloud", null, values);
            return newId != -1;
        } else {
            rowCount = db.update("cloud", values, "_id=?", new String[]{String.valueOf(rowId)});
            return rowCount != 0;
        }
    }

    /**
     * Starts a query for every game under the key's scheme and base; queryGames rejects a key with
     * a non-empty entity once the stream is opened.
     */
    public GameQuery gameQuery(PuzzleUri puzzleUri) {
        return new GameQuery(puzzleUri);
    }

    /**
     * Counts games that are neither solved nor reset, the same condition GameState.isInProgress
     * uses. COUNT(*) always yields exactly one row, so moveToFirst needs no check.
     */
    public int countUnsolved() {
        SQLiteDatabase db = this.helper.getReadableDatabase();
        String[] columns = {"COUNT(*)"};
        String selection = "solved=0 AND reset=0";
        Cursor cursor = db.query("games", columns, selection, null, null, null, null);
        try {
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();
            return count;
        } catch (Throwable th) {
            try {
                cursor.close();
            } catch (Throwable th2) {
                th.addSuppressed(th2);
            }
            throw th;
        }
    }

    /**
     * Matches the full key, including entity. With no stored row it returns a fresh state from
     * GameState.forKey, which is not written until saveGame is called.
     */
    public GameState loadGame(PuzzleUri puzzleUri) {
        SQLiteDatabase db = this.helper.getReadableDatabase();
        String[] columns = COLUMNS_WITH_MEMENTOS;
        String selection = "scheme=? AND base=? AND entity=?";
        String[] selectionArgs = {puzzleUri.scheme, puzzleUri.base, puzzleUri.entity};
        Cursor cursor = db.query("games", columns, selection, selectionArgs, null, null, null);
        GameState gameState = null;
        try {
            if (cursor.moveToFirst()) {
                gameState = new GameState(cursor, true);
                cursor.close();
            } else {
                gameState = GameState.forKey(puzzleUri);
                cursor.close();
            }
        } catch (Throwable th) {
            try {
                cursor.close();
            } catch (Throwable th2) {
                th.addSuppressed(th2);
            }
            throw th;
        }
        return gameState;
    }

    /**
     * Inserts or updates the key's row inside one transaction, then marks the row's cloud slot
     * dirty. The state must already hold puzzle data, which GameState fills in through getPuzzle
     * when the row did not supply it; otherwise this throws IllegalArgumentException.
     */
    public void saveGame(GameState gameState) {
        PuzzleData puzzleData = gameState.getPuzzleData();
        if (puzzleData == null) {
            throw new IllegalArgumentException();
        }
        PuzzleUri puzzleUri = gameState.getPuzzleKey();
        SQLiteDatabase db = this.helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Query existing row
            String[] columns = {"_id", "slot"};
            String selection = "scheme=? AND base=? AND entity=?";
            String[] selectionArgs = {puzzleUri.scheme, puzzleUri.base, puzzleUri.entity};
            Cursor cursor = db.query("games", columns, selection, selectionArgs, null, null, null);
            long rowId = -1;
            // An existing row keeps the slot it was given at insert; -1 remains only until the
            // allocator sets one for a new row.
            int slot = -1;
            if (cursor.moveToFirst()) {
                rowId = cursor.getLong(0);
                slot = cursor.getInt(1);
            }
            cursor.close();

            // Prepare ContentValues
            ContentValues values = toContentValues(gameState);
            boolean rowWritten;
            if (rowId == -1) {
                // Only new rows get a slot from the allocator and the puzzle, solution and colors
                // text; later saves reuse the stored slot.
                slot = slotAllocator.allocateSlot(gameState.getPuzzleKey());
                values.put("scheme", puzzleUri.scheme);
                values.put("base", puzzleUri.base);
                values.put("entity", puzzleUri.entity);
                values.put("puzzle", puzzleData.getPuzzleText());
                values.put("solution", puzzleData.getSolutionText());

                values.put("colors", puzzleData.getColors());
                values.put("slot", slot);
                long insertedId = db.insert("games", null, values);
                rowWritten = insertedId != -1;
            } else {
                int updated = db.update("games", values, "_id=?", new String[]{String.valueOf(rowId)});
                rowWritten = updated != 0;
            }

            // The cloud write uses getWritableDatabase, which returns the same open database, so
            // it joins this transaction. If the games row was not written, the transaction ends
            // without being marked successful and rolls back, and the cloud slot is left alone.
            if (rowWritten) {
                markCloudDirty("games", slot);
                db.setTransactionSuccessful();
            }
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns modification times for the games the filter passes, ordered ascending by
     * SortOrder.DATE. The 500 is only the list's starting capacity.
     */
    public List listModifiedDates(ResetFilter resetFilter) {

        SQLiteDatabase db = this.helper.getReadableDatabase();
        String[] columns = {"modified"};
        String selection = resetFilter.selection;
        String orderBy = orderClause(SortOrder.DATE, true);
        List dates = new ArrayList(500);
        Cursor cursor = db.query("games", columns, selection, null, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                Instant modified = Instant.ofEpochMilli(cursor.getLong(0));
                dates.add(modified);
            }
            cursor.close();
            return dates;
        } catch (Throwable th) {
            try {
                cursor.close();
            } catch (Throwable th2) {
                th.addSuppressed(th2);
            }
            throw th;
        }
    }

    /**
     * Rebuilds the file to reclaim free space, then closes the database it was given.
     */
    public void vacuum() {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        db.execSQL("VACUUM");
        db.close();
    }

    /**
     * Both factories return a new empty SparseArray and ignore the type key passed in.
     */
    private static SparseArray newSlotArray(String string) {
        return new SparseArray();
    }

    private static SparseArray newLegacySlotArray(String string) {
        return new SparseArray();
    }

    /**
     * Mutable builder: each setter changes this object and returns it, and build returns the same
     * object, so whatever settings are in force when stream is called are the ones used. Defaults
     * are non-reset games, unsorted, ascending, with mementos and no date bounds.
     */
    public class GameQuery {

        private final PuzzleUri puzzleKey;
        private ResetFilter resetFilter = ResetFilter.NOT_RESET;
        private SortOrder sortOrder = SortOrder.UNSORTED;
        private boolean ascending = true;
        private boolean withMementos = true;
        private Instant fromDate = null;
        private Instant toDate = null;

        public GameQuery(PuzzleUri puzzleUri) {
            this.puzzleKey = puzzleUri;
        }

        public GameQuery withoutMementos() {
            this.withMementos = false;
            return this;
        }

        /**
         * Either bound may be null to leave that side open; the range includes from and excludes
         * to.
         */
        public GameQuery setDateRange(Instant from, Instant to) {
            this.fromDate = from;
            this.toDate = to;
            return this;
        }

        public GameQuery withResetFilter(ResetFilter resetFilter) {
            this.resetFilter = resetFilter;
            return this;
        }

        public GameQuery withSortOrder(SortOrder sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        public GameQuery build() {
            return this;
        }

        /**
         * Sets both the column and the direction; withSortOrder alone leaves the direction
         * unchanged.
         */
        public GameQuery withDescendingOrder(SortOrder sortOrder) {
            this.sortOrder = sortOrder;
            this.ascending = false;
            return this;
        }

        /**
         * The cursor opens as soon as stream is called, and rows are turned into GameState objects
         * lazily, one per element. Closing the stream closes the cursor, so callers must close it,
         * as first does with try-with-resources.
         */
        public Stream stream() {
            Cursor cursor = queryGames(puzzleKey, resetFilter, sortOrder, ascending, withMementos, fromDate, toDate);
            Iterator iterator = new ComputingIterator() {
                @Override
                protected GameState computeNext() {
                    // withMementos chooses both the column set in queryGames and whether index 10
                    // is read here, which keeps the two consistent. Null is returned once the
                    // cursor moves past its last row.
                    return cursor.moveToNext() ? new GameState(cursor, withMementos) : null;
                }
            };
            return (Stream) StreamSupport.stream(Spliterators.spliteratorUnknownSize(iterator, Spliterator.ORDERED), false)
                    .onClose(() -> cursor.close());
        }

        /**
         * Returns the first row in the query's order, or null when nothing matches; the stream is
         * closed either way.
         */
        public GameState first() {
            try (Stream stream = stream()) {
                Optional result = stream.findFirst();
                return (GameState) result.orElse(null);
            }
        }
    }
}
