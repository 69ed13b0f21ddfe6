/*
 * Drives the new-game screen. It lists puzzle sizes as directories under a base URI taken from the
 * arguments, and lists levels as subdirectories of the chosen size, showing each in its own
 * ItemPicker. The chosen size and level live in puzzleSize and level. setPuzzleSize rebuilds the
 * level list, and updateLevelItems keeps the user's last level across sizes through pendingLevel
 * and the updatingLevel flag. Selections survive re-creation through onSaveState/onRestoreState,
 * and later runs through progressStore, keyed by base URI. On start, NextGame reads saved game
 * states for the size-and-level URI and decides whether to open a fresh puzzle, resume one, or
 * report that all are solved.
 */
package calc.presenter;

import app.core.IntegerIds;
import app.core.LayoutIds;
import app.core.ViewIds;
import app.puzzle.game.GameDatabase;
import app.puzzle.game.GameState;
import app.puzzle.game.PuzzleStores;
import app.puzzle.game.PuzzleUri;
import app.puzzle.game.ResetFilter;

import settings.ThemeHolder;

import logging.Logger;
import logging.LoggerFactory;

import ui.BasePresenter;
import ui.ViewFinder;

import navigation.EventBus;
import inject.Inject;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import calc.app.Navigator;
import calc.widget.CalcPuzzleView;
import core.R;

import com.mimevel.widget.ItemPicker;
import com.mimevel.widget.LevelView;

import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Presenter for starting a new puzzle.
 * <p>
 * Lets the user change the puzzle size and level for the next puzzle,
 * or start the game with those.
 */
public class NewGamePresenter extends BasePresenter implements
        PuzzleDeleteDialog.PuzzleActionHandler
{
    private static final Logger LOG = LoggerFactory.getLogger("NewGamePresenter");

    @Inject private Navigator navigator;
    /**
     * Keeps the last chosen size directory name and level tag per base URI; read by
     * restoreDefaultSelection and written by saveSelection.
     */
    @Inject private ThemeHolder progressStore;
    @Inject private EventBus eventBus;

    /** See getBaseUri(). */
    private PuzzleUri baseUri;

    /**
     * PuzzleSize values parsed from directory names under the base URI that match
     * PuzzleSize.SIZE_PATTERN, in listing order; the first entry is initSizePicker's fallback.
     */
    private List puzzleSizes;

    private ItemPicker sizePicker;

    private ItemPicker levelPicker;

    /**
     * Current selection; null until restored or picked, and must be non-null by the time
     * onSaveState or onStartGame runs.
     */
    private PuzzleSize puzzleSize;

    private Level level;

    /** Level set on the picker, used to work around issues with the levels list being updated. */
    private Level pendingLevel;
    /**
     * Level lists per size, filled lazily by getLevels so each size's directories are listed at
     * most once; nothing in this class removes entries.
     */
    private final Map<PuzzleSize, List> levelsCache = new HashMap<>();
    /**
     * True except while updateLevelItems selects a level itself; setLevel records pendingLevel
     * only while it is true, so a programmatic selection never replaces the level the user last
     * chose.
     */
    private boolean updatingLevel = true;

    /**
     * The size list is built before the pickers because initSizePicker reads puzzleSizes and falls
     * back to its first entry; an empty list makes that get(0) throw.
     */
    @Override
    protected void onViewCreated(ViewFinder finder, Bundle savedInstanceState)
    {
        LOG.debug("onAttach(layout={}, state={})", finder, savedInstanceState);

        // Throws NullPointerException if the activity has no support action bar.
        Objects.requireNonNull(getActivity().getSupportActionBar()).setTitle(R.string.newGameTitle);

        // Determine available puzzle sizes
        PuzzleUri baseUri = getBaseUri();
        LOG.debug("Base URI = {}", baseUri);

        // Each entry is a directory name that fully matches SIZE_PATTERN and is not preview-only,
        // converted by PuzzleSize.parse.
        puzzleSizes = (listFiles(baseUri, PuzzleSize.SIZE_PATTERN)).stream()
                .map(PuzzleSize::parse)
                .collect(Collectors.toList());

        // Initialize views
        initSizePicker(finder);
        // Runs after the size picker since it loads levels for the current puzzleSize.
        initLevelPicker(finder);

        // Start button
        finder.setOnClick(ViewIds.startButton, this::onStartGame);
    }

    /**
     * A null state means a first start, so defaults come from progressStore; otherwise the keys
     * written by onSaveState are read back, so both methods must agree on keys and formats. Size
     * is set before level because setPuzzleSize may rebuild the level list.
     */
    @Override
    protected void onRestoreState(Bundle state)
    {
        LOG.debug("onRestoreState(state={})", state);

        if (state == null)
        {
            // First time we're created; initialize from "preferences"
            restoreDefaultSelection();
        }
        else
        {
            // Re-creation; use saved state
            setPuzzleSize(PuzzleSize.parse(state.getString("puzzleSize")));
            setLevel(Level.forNumber(state.getInt("level")));
        }
    }

    /**
     * Size is saved as its directory name and level as its number, the forms PuzzleSize.parse and
     * Level.forNumber read back; a null selection makes this throw NullPointerException.
     */
    @Override
    protected Bundle onSaveState()
    {
        Bundle result = new Bundle();

        // Save list selection
        result.putString("puzzleSize", puzzleSize.getDirName());
        result.putInt("level", level.getLevel());

        return result;
    }

    /**
     * Opens the given puzzle directly, without the NextGame lookup that onStartGame performs.
     */
    @Override
    public void onPuzzleAction(PuzzleUri uri)
    {
        navigator.openGame(uri);
    }

    /**
     * Falls back to size "07x06" when nothing is stored for this base URI, and to a null level
     * when no tag is stored, leaving the choice to initLevelPicker's first-level rule.
     */
    private void restoreDefaultSelection()
    {
        PuzzleUri baseUri = getBaseUri();

        PuzzleSize size = PuzzleSize.parse(progressStore
                .getLastPuzzleSize(baseUri, "07x06"));
        setPuzzleSize(size);

        String tag = progressStore.getLastLevel(baseUri);
        Level level = tag == null ? null : Level.parse(tag);
        setLevel(level);
    }

    private void initSizePicker(ViewFinder finder)
    {
        sizePicker = (ItemPicker) finder.findView(ViewIds.sizePicker);
        // User picks go through setPuzzleSize, which ignores a reselection of the current size and
        // otherwise rebuilds the level list.
        sizePicker.setOnItemSelectedListener(
                puzzleSize -> setPuzzleSize((PuzzleSize) puzzleSize));
        sizePicker.setAdapter(new PuzzleSizeAdapter());
        sizePicker.setItems(puzzleSizes);

        // The fallback is local only: the first size is shown, but this.puzzleSize is not assigned
        // here.
        PuzzleSize puzzleSize = this.puzzleSize;
        if (puzzleSize == null)
        {
            // Fall back on default puzzle size
            puzzleSize = (PuzzleSize) puzzleSizes.get(0);
        }

        // A saved or stored size that is not among the listed directories ends in
        // IllegalStateException rather than a silent switch.
        if (puzzleSizes.contains(puzzleSize))
        {
            sizePicker.setSelection(puzzleSize);
        }
        else
        {
            // NOTE Shouldn't happen because the empty size should be present in the list
            throw new IllegalStateException();
        }
    }

    private void initLevelPicker(ViewFinder finder)
    {
        levelPicker = (ItemPicker) finder.findView(ViewIds.levelPicker);
        levelPicker.setOnItemSelectedListener(level -> setLevel((Level) level));
        levelPicker.setAdapter(new LevelAdapter());

        // Levels come from the per-size cache, so puzzleSize must already be set.
        List levels = getLevels(puzzleSize);
        levelPicker.setItems(levels);

        // Same rule as the size picker: null falls back to the first level for display only, and
        // an unlisted level throws.
        Level level = this.level;
        if (level == null)
        {
            // Fall back on first level if none is selected
            level = (Level) levels.get(0);
        }

        if (levels.contains(level))
        {
            levelPicker.setSelection(level);
        }
        else
        {
            // NOTE Shouldn't happen because the "empty" level should be present in the list
            throw new IllegalStateException();
        }
    }

    /**
     * Persists the selection first, then resolves the size-and-level URI to one puzzle through
     * NextGame and dispatches on its status; a status outside the three cases passes through the
     * switch with no action.
     */
    private void onStartGame()
    {
        LOG.debug("onStartGame()");

        // Save selection for future runs
        saveSelection();

        // Create puzzle key
        PuzzleUri baseUri = getBaseUri();
        // Appends the size directory name and the level tag as two path segments under the base
        // URI.
        PuzzleUri sizeUri = baseUri.appendPaths(puzzleSize.getDirName(), level.toLevelTag());

        // Check for existing games
        NextGame nextGame = NextGame.nextGameFor(getContext(), sizeUri);
        LOG.debug("Next game = {}", nextGame);

        // Either show the puzzle for a game in progress, or start the next game
        switch (nextGame.status)
        {
            case NOT_STARTED:
                // Start designated puzzle
                navigator.openGame(nextGame.puzzleUri);
                break;

            case IN_PROGRESS:
                // Continue designated puzzle
                eventBus.post(new PuzzlePresenterArgs(nextGame.puzzleUri));
                break;

            case SOLVED:
                eventBus.post(new MessageDialogArgs(R.string.allPuzzlesSolvedMessage));
                break;
        }
    }

    /**
     * Keyed by base URI so each base keeps its own last size and level, the same keys
     * restoreDefaultSelection reads.
     */
    private void saveSelection()
    {
        PuzzleUri baseUri = getBaseUri();
        progressStore.setLastPuzzleSize(baseUri, puzzleSize.getDirName());
        progressStore.setLastLevel(baseUri, level.toLevelTag());
    }

    /**
     * The equality check skips the level rebuild when the current size is reported again,
     * including null to null.
     */
    private void setPuzzleSize(PuzzleSize newSize)
    {
        if (Objects.equals(puzzleSize, newSize))
        {
            return;
        }

        LOG.debug("setPuzzleSize(puzzleSize={})", newSize);
        this.puzzleSize = newSize;

        updateLevelItems();
    }

    /**
     * Assigns level without touching the picker; an equal level returns early and leaves
     * pendingLevel unchanged.
     */
    private void setLevel(Level newLevel)
    {
        if (Objects.equals(level, newLevel))
        {
            return;
        }

        LOG.debug("setLevel(level={})", newLevel);
        this.level = newLevel;

        // When updating the items in the level picker, the adapter will receive an
        //   item-selected event; work around that here
        if (updatingLevel)
        {
            // pendingLevel follows every selection made outside updateLevelItems' own
            // setSelection.
            pendingLevel = newLevel;
        }
    }

    /**
     * Directory holding one size's level subdirectories: the base URI plus the size's directory
     * name.
     */
    private PuzzleUri baseUriFor(PuzzleSize size)
    {
        return getBaseUri().appendPath(size.getDirName());
    }

    /**
     * Replaces the level list for the current size and reselects pendingLevel if the new list has
     * it, else the nearest level by number. Example: the user picks level 5, then switches to a
     * size offering 3 and 4; the picker shows 4 while pendingLevel stays 5, and level 5 comes back
     * on a size that offers it. Returns early before initLevelPicker has created the picker.
     */
    private void updateLevelItems()
    {
        if (levelPicker == null)
        {
            // Not yet initialized
            return;
        }

        List<Level> levels = getLevels(puzzleSize);

        // With no recorded choice yet, the picker's selection, read before setItems replaces the
        // list, becomes the level to keep.
        if (pendingLevel == null)
        {
            pendingLevel = (Level) levelPicker.getSelection();
        }

        levelPicker.setItems(levels);

        Level level = pendingLevel;
        if (!levels.contains(level))
        {
            // Previous selection not available in list; look for level that is close by
            level = closestLevel(levels, pendingLevel);
        }

        // Select fixed level
        updatingLevel = false;
        // updatingLevel is cleared around this call so a selection event it raises cannot
        // overwrite pendingLevel with the substitute level.
        levelPicker.setSelection(level);
        updatingLevel = true;
    }

    /** Static form of levelsForSize, taking the presenter explicitly. */
    static List levelsFor(NewGamePresenter owner, PuzzleSize size)
    {
        // Bypasses levelsCache and lists the directories again on every call.
        return owner.levelsForSize(size);
    }

    /**
     * Lists level directories under the size's URI that fully match Level.levelPattern and parses
     * each; getLevels adds the caching.
     */
    private List levelsForSize(PuzzleSize size)
    {
        return (listFiles(baseUriFor(size), Level.levelPattern)).stream()
                .map(Level::parse)
                .collect(Collectors.toList());
    }

    /**
     * Read once from the "baseUri" argument and cached in the field; a missing argument throws
     * IllegalStateException on first use.
     */
    private PuzzleUri getBaseUri()
    {
        if (baseUri == null)
        {
            baseUri = getArguments().getParcelable("baseUri");
            if (baseUri == null)
            {
                throw new IllegalStateException();
            }
        }

        return baseUri;
    }

    /**
     * computeIfAbsent lists a size's levels only on the first request; later calls return the same
     * list instance.
     */
    private List getLevels(PuzzleSize size)
    {
        return levelsCache.computeIfAbsent(size, this::levelsForSize);
    }

    /**
     * Returns the names of entries directly under uri whose whole name matches pattern (matches,
     * not find), in listStores order. Each entry costs one more listStores call for the preview
     * check, and an empty listing gives an empty list.
     */
    private List<String> listFiles(PuzzleUri uri, Pattern pattern)
    {
        List<PuzzleUri> files = PuzzleStores.listStores(getContext(), uri);
        List<String> result = new ArrayList<>();

        for (PuzzleUri file : files)
        {
            // Skip directories with only a preview
            List<PuzzleUri> subFiles = PuzzleStores.listStores(getContext(), file);
            // An entry whose only child is preview.icn is skipped even if its name matches;
            // entries with no children or with other files are kept.
            if (subFiles.size() == 1 && subFiles.get(0).getName()
                    .equals("preview.icn"))
            {
                continue;
            }

            String fileName = file.getName();

            if (pattern.matcher(fileName).matches())
            {
                result.add(fileName);
            }
        }

        return result;
    }

    /**
     * Linear scan for the smallest numeric distance; on a tie the earlier entry stays because
     * isCloser is strict. Example: with levels 2 and 4 and a target of 3, both are 1 away, so 2 is
     * returned. An empty list returns null.
     */
    private Level closestLevel(List<Level> levels, Level level)
    {
        Level result = null;
        for (Level candidate : levels)
        {
            if (result == null || isCloser(result, candidate, level))
            {
                result = candidate;
            }
        }

        return result;
    }

    /**
     * True only when l2 is strictly nearer to picking than l1.
     */
    private boolean isCloser(Level l1, Level l2, Level picking)
    {
        return levelDistance(picking, l2) < levelDistance(picking, l1);
    }

    /**
     * Absolute difference of level numbers, so argument order does not matter.
     */
    private int levelDistance(Level actual, Level expected)
    {
        return Math.abs(actual.getLevel() - expected.getLevel());
    }

    /**
     * Binds PuzzleSize items using separate layouts for the picker item and the popup item; the
     * selected and footer flags are not used.
     */
    private final class PuzzleSizeAdapter
            extends ItemPicker.Adapter
    {
        PuzzleSizeAdapter()
        {
            super(LayoutIds.sizePickerItem, LayoutIds.sizePickerPopupItem);
        }

        @Override
        public void bindViewHolder(ItemPicker.ViewHolder vh_, Object item, boolean
                selected)
        {
            bindSize((PuzzleViewHolder) vh_, (PuzzleSize) item, selected);
        }

        @Override
        public PuzzleViewHolder createViewHolder(View view, boolean footer)
        {
            return new PuzzleViewHolder(view);
        }

        public void bindSize(PuzzleViewHolder vh, PuzzleSize size, boolean
                selected)
        {
            // Preview and title are filled only when the layout has those views.
            CalcPuzzleView puzzleView = PuzzleViewHolder.puzzleView(vh);
            if (puzzleView != null)
            {
                puzzleView.setPuzzle(size.getPreview(getContext()));
            }

            TextView titleView = PuzzleViewHolder.titleView(vh);
            if (titleView != null)
            {
                titleView.setText(size.getLabel(getContext()));
            }
        }
    }

    /**
     * Picks the single puzzle to open for a size-and-level URI from saved game states; instances
     * come only from nextGameFor.
     */
    static final class NextGame
    {
        /**
         * Identity value mapper for Collectors.toMap in statusesByUri.
         */
        private static GameState identity(GameState state)
        {
            return state;
        }

        /** The next puzzle to play. */
        final PuzzleUri puzzleUri;

        /** Status of the puzzle, never null. */
        final GameState.GameStatus status;

        private NextGame(PuzzleUri puzzleUri, GameState.GameStatus status)
        {
            this.puzzleUri = puzzleUri;
            this.status = status;
        }

        /**
         * Walks the stores under baseUri in listing order and returns the first one with no saved
         * state as NOT_STARTED. If every store has a state, the one that isBetter ranks highest
         * wins. An empty listing leaves best null and throws IllegalStateException. Stores are
         * matched to states by equality between the listed URI and GameState.getPuzzleKey.
         */
        static NextGame nextGameFor(Context context, PuzzleUri baseUri)
        {
            // Read the statuses
            Map gameStateMap = statusesByUri(context, baseUri);

            // Start with the first entry for the indicated size
            List<PuzzleUri> uris = PuzzleStores.listStores(context,
                    baseUri);
            GameState best = null;
            for (PuzzleUri uri : uris)
            {
                GameState ag = (GameState) gameStateMap.get(uri);
                if (ag == null)
                {
                    // Not played yet
                    return new NextGame(uri,
                            GameState.GameStatus.NOT_STARTED);
                }

                if (isBetter(best, ag))
                {
                    best = ag;
                }
            }

            // Return whatever is 'best'
            if (best == null)
            {
                throw new IllegalStateException();
            }

            // Uses the winning state's own key and status.
            return new NextGame(best.getPuzzleKey(), best.getStatus());
        }

        private static Map statusesByUri(
                Context context, PuzzleUri baseUri)
        {
            // Reads states with ResetFilter.ALL and indexes them by puzzle key; Collectors.toMap
            // throws IllegalStateException if two states share a key, and try-with-resources
            // closes the stream after collecting.
            try (Stream stream = GameDatabase.getInstance(context)
                    .gameQuery(baseUri)
                    .withResetFilter(ResetFilter.ALL)
                    .build()
                    .stream())
            {
                return (Map) stream.collect(
                        Collectors.toMap(
                                GameState::getPuzzleKey,
                                NextGame::identity));
            }
        }

        /**
         * The status whose enum constant is declared earlier wins outright, and equal statuses
         * fall to the per-status rule below; a full tie returns false, so the earlier-listed state
         * keeps its place.
         */
        private static boolean isBetter(GameState best, GameState candidate)
        {
            // Null is always beat
            if (best == null)
            {
                return true;
            }

            // The status order decides first
            GameState.GameStatus status = candidate.getStatus();
            int delta = status.compareTo(best.getStatus());
            if (delta > 0)
            {
                // Candidate's status comes after that of best
                return false;
            }
            if (delta < 0)
            {
                // Candidate's status comes before that of best
                return true;
            }

            // Puzzles have same status; compare
            switch (status)
            {
                // The candidate must be more than one second older; for example, best at 100 s and
                // candidate at 99.5 s is not before 99 s, so best stays.
                case NOT_STARTED:
                    // Older NOT STARTED is better
                    return candidate.getDateModified()
                            .isBefore(best.getDateModified().minusSeconds(1));

                // Strictly newer wins; equal times keep best.
                case IN_PROGRESS:
                    // Newer IN PROGRESS is better
                    return candidate.getDateModified()
                            .isAfter(best.getDateModified());

                // Strictly higher timer value wins; equal values keep best.
                case SOLVED:
                    // SOLVED with the higher timer value is better
                    return candidate.getTimerValue() > best.getTimerValue();
            }

            // Reached only for a status constant not handled in the switch.
            throw new IllegalStateException();
        }

        @Override
        public String toString()
        {
            return "NextGame{" + "puzzleUri=" + puzzleUri + ", status=" + status + "}";
        }
    }

    /**
     * Binds Level items with their own item and popup layouts; the selected and footer flags are
     * unused.
     */
    private final class LevelAdapter
            extends ItemPicker.Adapter
    {
        LevelAdapter()
        {
            super(LayoutIds.levelPickerItem, LayoutIds.levelPickerPopupItem);
        }

        @Override
        public void bindViewHolder(ItemPicker.ViewHolder vh_, Object item, boolean
                selected)
        {
            bindLevel((LevelViewHolder) vh_, (Level) item, selected);
        }

        @Override
        public LevelViewHolder createViewHolder(View view, boolean footer)
        {
            return new LevelViewHolder(view);
        }

        public void bindLevel(LevelViewHolder vh, Level level, boolean
                selected)
        {
            // The level view is optional in the layout and gets the level number; the title shows
            // the level's display name.
            LevelView levelView = LevelViewHolder.levelView(vh);
            if (levelView != null)
            {
                levelView.setLevel(level.getLevel(), 6);
            }

            TextView titleView = LevelViewHolder.titleView(vh);
            titleView.setText(level.getDisplayName(getContext()));
        }
    }

    /**
     * Looks up its views once at construction; static accessors expose them to the size adapter.
     */
    private static final class PuzzleViewHolder
            extends ItemPicker.ViewHolder
    {
        private final CalcPuzzleView puzzleView;
        private final TextView titleView;

        PuzzleViewHolder(View view)
        {
            super(view);

            // The preview view is optional; when present it is switched to preview mode.
            puzzleView = view.findViewById(ViewIds.puzzlePreview);
            if (puzzleView != null)
            {
                puzzleView.setPreview(true);
            }

            titleView = view.findViewById(ViewIds.title);
            // The title font is loaded from IntegerIds.titleFont through ResourcesCompat.getFont.
            titleView.setTypeface(
                    ResourcesCompat.getFont(view.getContext(),
                            IntegerIds.titleFont));
        }

        @Nullable
        static CalcPuzzleView puzzleView(PuzzleViewHolder vh)
        {
            return vh.puzzleView;
        }

        static TextView titleView(PuzzleViewHolder vh)
        {
            return vh.titleView;
        }
    }

    /**
     * Holds the level and title views found once in the item layout.
     */
    private static final class LevelViewHolder
            extends ItemPicker.ViewHolder
    {
        private final LevelView levelView;
        private final TextView titleView;

        LevelViewHolder(View view)
        {
            super(view);

            levelView = view.findViewById(ViewIds.levelView);
            titleView = view.findViewById(ViewIds.title);
        }

        @Nullable
        static LevelView levelView(LevelViewHolder vh)
        {
            return vh.levelView;
        }

        static TextView titleView(LevelViewHolder vh)
        {
            return vh.titleView;
        }
    }
}
