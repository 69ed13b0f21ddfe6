/*
 * Shows solving statistics for one time scope: a picker of time frames and a list of chart and
 * time cards. Selecting a frame stores its index and resets the expanded row to the first one. It
 * then loads that frame's solved games off the view path. Each game goes through four
 * SolveConsumers, which count per day index, per puzzle size and per level, and a
 * StatisticsRecorder for times. The results form one StatsResult that applyStatistics pushes into
 * each of the five section adapters of a ConcatAdapter. The selected frame index and the expanded
 * per-puzzle row persist through onSaveState.
 */
package calc.presenter.stats;

import logging.Logger;
import logging.LoggerFactory;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.os.ConfigurationCompat;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import async.AsyncResult;
import app.chartdata.CellValue;
import core.R;
import app.core.ViewIds;
import app.graphics.CandidateMove;
import app.graphics.Stopwatch;
import inject.Injected;
import inject.InjectionKey;
import androidx.core.math.MathUtils;
import ui.BasePresenter;
import ui.ViewFinder;
import app.puzzle.game.GameDatabase;
import app.puzzle.game.GameState;
import app.puzzle.game.ResetFilter;
import app.puzzle.game.PuzzleUri;
import app.puzzle.game.SortOrder;
import app.spot.IntAdder;
import time.TimeFormat;

import calc.presenter.Level;
import calc.presenter.PuzzleSize;

import com.mimevel.widget.ItemPicker;

import java.time.Instant;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class TimeFramePresenter extends BasePresenter {

  private static final Logger LOG = LoggerFactory.getLogger("TimeFramePresenter");

  /**
   * Supplies the list of frames for this page's scope through framesFor.
   */
  @Injected
  @InjectionKey("ppa:adapterParent")
  private StatisticsPresenter parentPresenter;

  private RecyclerView recyclerView;
  private ConcatAdapter adapter;

  /**
   * Index of the chosen frame in the picker's list, saved under "tfp:index" and clamped on
   * restore.
   */
  private int selectedIndex;
  /**
   * Position of the per-puzzle row that shows level details, counted within the puzzle section. It
   * is RecyclerView.NO_POSITION when no row is expanded and starts at 0, so the first row opens by
   * default.
   */
  private int expandedDetail = 0;

  /**
   * All statistics for one frame, built in the background and shared read-only by every section
   * adapter. counts maps a day index from TimeFrame.dayIndexOf to the number of solves.
   */
  final static class StatsResult {
    public final TimeFrame timeFrame;

    public final Map<Integer, Integer> counts;

    public final List<CellValue> byPuzzle;
    public final List<CellValue> byVariant;

    public final StatisticsRecorder times;

    public StatsResult(
        TimeFrame timeFrame,
        Map<Integer, Integer> counts,
        List<CellValue> byPuzzle,
        List<CellValue> byVariant,
        StatisticsRecorder times
    ) {
      this.timeFrame = timeFrame;
      this.counts = counts;
      this.byPuzzle = byPuzzle;
      this.byVariant = byVariant;
      this.times = times;
    }
  }

  /**
   * Orders by count descending, then by label ascending. For example (A,3), (B,5), (C,3) sorts to
   * B, A, C. The casts require Integer values and String labels, as the two entry converters
   * produce.
   */
  private int compareEntries(@NonNull CellValue left, @NonNull CellValue right) {
    int byValue = -Integer.compare((Integer) left.value, (Integer) right.value);
    return byValue == 0 ? ((String) left.label).compareTo((String) right.label) : byValue;
  }

  /**
   * The five adapters share one locale. Their order in the ConcatAdapter is the on-screen order,
   * and each shows nothing until its stats field is set.
   */
  private ConcatAdapter createAdapter() {
    Resources resources = getResources();
    Objects.requireNonNull(resources);
    // The first configured locale drives number formatting inside the charts.
    final Locale locale = ConfigurationCompat.getLocales(resources.getConfiguration()).get(0);

    var byMonth = new BarChartStatsAdapter(this, locale);

    var byPuzzle = new StatsAdapter() {
      public void bindByPuzzle(@NonNull PieChartViewHolder holder, int position) {
        holder.titleView.setText(R.string.stats_puzzles_title);
        holder.chart.setData(stats.byPuzzle, 6, getString(R.string.stats_other_puzzles));
      }

      @Override
      public @NonNull PieChartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        return PieChartViewHolder.create(parent, locale, 0);
      }

      @Override
      public int getItemCount() {
        // The puzzle pie appears only when at least two puzzle sizes were solved in the frame.
        return stats != null && stats.byPuzzle.size() > 1 ? 1 : 0;
      }

      @Override
      public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindByPuzzle((PieChartViewHolder) holder, position);
      }
    };

    var byVariant = new StatsAdapter() {
      public void bindByVariant(@NonNull PieChartViewHolder holder, int position) {
        holder.titleView.setText(R.string.stats_levels_title);
        holder.chart.setData(stats.byVariant, 6, getString(R.string.stats_other_levels));
      }

      @Override
      public @NonNull PieChartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // An offset different from the puzzle chart's 0 keeps the two pies' palettes from starting
        // on the same color.
        return PieChartViewHolder.create(parent, locale, -2);
      }

      @Override
      public int getItemCount() {
        // The level pie likewise needs at least two distinct levels.
        return stats != null && stats.byVariant.size() > 1 ? 1 : 0;
      }

      @Override
      public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindByVariant((PieChartViewHolder) holder, position);
      }
    };

    var overall = new StatsAdapter() {
      public void bindOverall(@NonNull StatisticsViewHolder holder, int position) {
        holder.titleText.setText(R.string.stats_overall_title);
        // Times across every puzzle size. The divider shows only when there is more than one
        // solve.
        SolvingTimes times = stats.times.getOverallTotal();
        holder.detailView.setText(String.valueOf(times.count()));
        holder.bestTimeView.setText(TimeFormat.format(times.min()));
        holder.averageView.setText(TimeFormat.format(times.average()));
        holder.solvedCountView.setText(TimeFormat.format(times.max()));
        holder.divider.setVisibility(times.count() > 1 ? View.VISIBLE : View.GONE);
      }

      @Override
      public @NonNull StatisticsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        return StatisticsViewHolder.create(parent, false);
      }

      @Override
      public int getItemCount() {
        return stats != null && stats.byPuzzle.size() > 1 ? 1 : 0;
      }

      @Override
      public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindOverall((StatisticsViewHolder) holder, position);
      }
    };

    var puzzle = new StatsAdapter() {
      public void bindPuzzle(@NonNull StatisticsViewHolder holder, int position) {
        holder.titleText.setText(R.string.stats_per_puzzle_title);
        // Only the first row carries the section heading, so the per-puzzle rows read as one
        // group.
        holder.titleText.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        Context context = TimeFramePresenter.this.getContext();
        // getSortedSizes fixes the row order, and position indexes it directly.
        PuzzleSize puzzle = (PuzzleSize) stats.times.getSortedSizes().get(position);
        holder.puzzleView.setPuzzle(puzzle.getPreview(context));
        holder.timeView.setText(puzzle.getLabel(context));

        SolvingTimes times = stats.times.getTotal(puzzle);
        holder.detailView.setText(String.valueOf(times.count()));
        holder.bestTimeView.setText(TimeFormat.format(times.min()));
        holder.averageView.setText(TimeFormat.format(times.average()));
        holder.solvedCountView.setText(TimeFormat.format(times.max()));

        holder.divider.setVisibility(times.count() > 1L ? View.VISIBLE : View.GONE);

        boolean expanded = position == expandedDetail;
        if (expanded) {
          // LinkedHashMap keeps the order returned by levelsFor in the details view.
          Map<Level, SolvingTimes> data = new java.util.LinkedHashMap<>();
          for (Level level : stats.times.levelsFor(puzzle)) {
            data.put(level, stats.times.getPeriodTotal(puzzle, level));
          }
          holder.timesDetailsView.setData(data);
          holder.timesDetailsView.setVisibility(View.VISIBLE);
        } else {
          // Clearing the data matters because holders are recycled: a holder that last showed an
          // expanded row would otherwise keep its old details.
          holder.timesDetailsView.setData(null);
          holder.timesDetailsView.setVisibility(View.GONE);
        }
      }

      @Override
      public @NonNull StatisticsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        final StatisticsViewHolder holder = StatisticsViewHolder.create(parent, true);
        // The listener is set once per holder and resolves the row at click time through the
        // holder, not through a captured position.
        holder.contentView.setOnClickListener(v -> toggleDetail(holder, v));

        return holder;
      }

      @Override
      public int getItemCount() {
        return stats == null ? 0 : stats.times.getSortedSizes().size();
      }

      @Override
      public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindPuzzle((StatisticsViewHolder) holder, position);
      }

      // Expands the clicked item's details and collapses the previously expanded one
      private void toggleDetail(StatisticsViewHolder holder, View view) {
        // The binding adapter position is relative to this section, matching the position
        // bindPuzzle receives and expandedDetail stores, not the position in the concatenated
        // list.
        int adapterPosition = holder.getBindingAdapterPosition();
        // NO_POSITION means the holder is no longer tied to a row, so the click is dropped.
        if (!hasView() || adapterPosition == RecyclerView.NO_POSITION) {
          return;
        }

        // Rebinds the clicked row and, when switching, the previously expanded one, and updates
        // the field before those rebinds run. For example, with row 0 open, clicking row 2
        // refreshes rows 2 and 0 and sets the field to 2. Clicking row 2 again sets it to
        // NO_POSITION, leaving all rows collapsed.
        notifyItemChanged(adapterPosition);
        if (adapterPosition == expandedDetail) {
          expandedDetail = RecyclerView.NO_POSITION;
        } else {
          if (expandedDetail != RecyclerView.NO_POSITION) {
            notifyItemChanged(expandedDetail);
          }
          expandedDetail = adapterPosition;
        }
      }
    };

    return new ConcatAdapter(byMonth, byPuzzle, byVariant, overall, puzzle);
  }

  /**
   * Centers each item within a fixed content width by splitting the remaining horizontal space
   * between left and right insets.
   */
  private static final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public ItemSpacingDecoration(Context context, int spacingId) {
      this(context.getResources().getDimensionPixelSize(spacingId));
    }

    public ItemSpacingDecoration(int spacing) {
      this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(
        @NonNull Rect outRect,
        View view,
        @NonNull RecyclerView parent,
        @NonNull RecyclerView.State state
    ) {
      // Usable width is the list width minus its horizontal padding.
      final int width =
          parent.getWidth() - (parent.getPaddingLeft() + parent.getPaddingRight());

      if (width > spacing) {
        // For example, width 1001 with spacing 600 leaves 401: left gets 200 and right gets 201,
        // so the odd pixel never goes missing.
        int excess = width - spacing;
        int left = excess / 2;
        int right = excess - left;
        outRect.set(left, 0, right, 0);
      } else {
        // A list no wider than the content width gets no inset and items fill it.
        outRect.set(0, 0, 0, 0);
      }
    }
  }

  private static void countByDate(
      Map<Integer, Integer> stats,
      TimeFrame timeFrame,
      long time,
      Instant dateSolved,
      PuzzleSize puzzle,
      Level level
  ) {
    // The first solve on a day index stores 1; later solves combine with the stored count through
    // IntAdder.
    stats.merge(timeFrame.dayIndexOf(dateSolved), 1, new IntAdder());
  }

  private static void countByPuzzle(
      Map<PuzzleSize, Integer> stats,
      long time,
      Instant dateSolved,
      PuzzleSize puzzle,
      Level level
  ) {
    stats.merge(puzzle, 1, new IntAdder());
  }

  private static void countByVariant(
      Map<Level, Integer> stats,
      long time,
      Instant dateSolved,
      PuzzleSize puzzle,
      Level level
  ) {
    stats.merge(level, 1, new IntAdder());
  }

  private StatsResult computeStatistics(TimeFrame timeFrame) {
    return loadStatistics(timeFrame);
  }

  /**
   * Each selection recomputes everything for the new frame and collapses the per-puzzle details
   * back to the first row.
   */
  private void onTimeFrameSelected(List<TimeFrame> timeFrames, TimeFrame timeFrame) {
    selectedIndex = timeFrames.indexOf(timeFrame);
    expandedDetail = 0;

    // The loading lambda runs through runInBackground, and applyStatistics receives its
    // AsyncResult.
    runInBackground(
        () -> computeStatistics(timeFrame),
        this::applyStatistics
    );
  }

  /**
   * Builds fresh maps and consumers on each call, so results from different frames never mix. It
   * then streams the solved games in date order within the frame's range, feeds every game to all
   * four consumers, and converts the puzzle and level counts into sorted chart entries.
   */
  private StatsResult loadStatistics(TimeFrame timeFrame) {
    LOG.debug("loadStatistics(timeFrame={})", timeFrame);
    Stopwatch stopwatch = new Stopwatch();

    Context context = getContext();

    // SOLVE CONSUMERS
    Map<Integer, Integer> dates = new HashMap<>();
    SolveConsumer statsByDate = (time, dateSolved, puzzle, level) ->
        countByDate(dates, timeFrame, time, dateSolved, puzzle, level);

    Map<PuzzleSize, Integer> puzzles = new HashMap<>();
    SolveConsumer statsByPuzzle = (time, dateSolved, puzzle, level) ->
        countByPuzzle(puzzles, time, dateSolved, puzzle, level);

    Map<Level, Integer> variants = new HashMap<>();
    SolveConsumer statsByVariant = (time, dateSolved, puzzle, level) ->
        countByVariant(variants, time, dateSolved, puzzle, level);

    StatisticsRecorder timeStats = new StatisticsRecorder();

    // StatisticsRecorder is itself a SolveConsumer and collects timer values alongside the three
    // counters.
    List<SolveConsumer> loaders = ListFactory.newList(statsByDate, statsByPuzzle, statsByVariant, timeStats);

    // ALL_TIME passes null for both bounds, so the query spans every solved game.
    Instant greaterThanEqualTo = timeFrame.getScope() == TimeScope.ALL_TIME ? null : timeFrame.getStartInstant();
    Instant lowerThan = timeFrame.getScope() == TimeScope.ALL_TIME ? null : timeFrame.getEndInstant();

    // Try-with-resources closes the database stream even if a consumer throws.
    try (Stream<GameState> solved = GameDatabase.getInstance(context)
                                                .allGamesQuery()
                                                .withResetFilter(ResetFilter.SOLVED)
                                                .withSortOrder(SortOrder.DATE)
                                                .setDateRange(greaterThanEqualTo, lowerThan)
                                                .stream()) {
      solved.forEach(new ListConsumer(loaders));
    }

    // Labels puzzle sizes through the context and orders them by compareEntries for the pie chart.
    List<CellValue> byPuzzle = (puzzles.entrySet()).stream()
        .map(new ContextEntryFormatter(context))
        .sorted(this::compareEntries)
        .collect(Collectors.toList());

    List<CellValue> byVariant = (variants.entrySet()).stream()
        .map(new ContextEntryMapper(context))
        .sorted(this::compareEntries)
        .collect(Collectors.toList());

    LOG.debug("Statistics loaded in {} ms", stopwatch.elapsedMillis());
    // The per-day map becomes StatsResult.counts, which the bar chart reads.
    return new StatsResult(timeFrame, dates, byPuzzle, byVariant, timeStats);
  }

  private static void recordSolve(long time, Instant dateModified, PuzzleSize puzzle, Level level, SolveConsumer recorder) {
    recorder.onSolved(time, dateModified, puzzle, level);
  }

  private static void acceptSolve(List<SolveConsumer> loaders, GameState gameState) {
    PuzzleUri puzzleUri = gameState.getPuzzleKey();
    // The second-to-last segment of the puzzle key is the size and the last is the level. A key
    // without a second-to-last segment throws IllegalStateException.
    PuzzleSize puzzleSize = PuzzleSize.parse((String) puzzleUri.getSegment(-2).orElseThrow(IllegalStateException::new));
    Level level = Level.parse(puzzleUri.getLastSegment());
    long timerValue = gameState.getTimerValue();
    Instant dateModified = gameState.getDateModified();

    // Every consumer receives the same four values for this game.
    loaders.forEach(new LoadStatsConsumer(timerValue, dateModified, puzzleSize, level));
  }

  private static CellValue toPuzzleEntry(Context context, Map.Entry<PuzzleSize, Integer> e) {
    return new CellValue(e.getKey().getLabel(context), e.getValue());
  }

  private static CellValue toVariantEntry(Context context, Map.Entry<Level, Integer> e) {
    return new CellValue(e.getKey().getDisplayName(context), e.getValue());
  }

  private void setupRecyclerView(RecyclerView recyclerView) {
    Context context = getContext();
    recyclerView.setLayoutManager(new LinearLayoutManager(context));
    // The content-width dimension becomes the decoration's spacing, so every card is centered to
    // that width.
    recyclerView.addItemDecoration(new ItemSpacingDecoration(context, R.dimen.stats_content_width));

    SimpleItemAnimator itemAnimator = new DefaultItemAnimator();
    // Without change animations, notifyItemChanged from an expand or collapse rebinds the row in
    // place instead of cross-fading two copies.
    itemAnimator.setSupportsChangeAnimations(false);
    recyclerView.setItemAnimator(itemAnimator);

    CandidateMove.attach(recyclerView, getViews().findView(ViewIds.header_divider));
  }

  private void setContentVisible(boolean contentVisible) {
    if (!hasView()) {
      // Calling this without a view is a programming error, so it fails immediately instead of
      // touching a null list.
      throw new IllegalStateException();
    }

    int visibility = contentVisible ? View.VISIBLE : View.GONE;
    recyclerView.setVisibility(visibility);
  }

  private void applyStatistics(AsyncResult result) {
    LOG.debug("setStatistics(result={})", result);
    // The list stays hidden from onViewCreated until the first result arrives.
    setContentVisible(true);

    StatsResult stats = (StatsResult) result.getValue();
    List<? extends RecyclerView.Adapter<?>> itemAdapters = this.adapter.getAdapters();
    // Every section in createAdapter is a StatsAdapter, so the cast holds. Each adapter works out
    // its own item notifications.
    for (RecyclerView.Adapter<?> itemAdapter : itemAdapters) {
      ((StatsAdapter) itemAdapter).update(stats);
    }
  }
  static int getExpandedDetail(TimeFramePresenter timeFramePresenter) { return timeFramePresenter.expandedDetail; }

  static void setExpandedDetail(TimeFramePresenter timeFramePresenter, int expandedDetail) { timeFramePresenter.expandedDetail = expandedDetail; }

  public static void recordSolveStatic(long time, Instant dateModified, PuzzleSize puzzle, Level level, SolveConsumer recorder) { recordSolve(time, dateModified, puzzle, level, recorder); }

  public static CellValue toVariantEntryStatic(Context context, Map.Entry<Level, Integer> e) { return toVariantEntry(context, e); }

  public static CellValue toPuzzleEntryStatic(Context context, Map.Entry<PuzzleSize, Integer> e) { return toPuzzleEntry(context, e); }

  public static void acceptSolveStatic(List<SolveConsumer> loaders, GameState gameState) { acceptSolve(loaders, gameState); }

  public static void applyStatisticsResult(TimeFramePresenter presenter, AsyncResult result) { presenter.applyStatistics(result); }

  /**
   * Base of the five sections. stats stays null until the first update, and each subclass's
   * getItemCount reads it.
   */
  abstract static class StatsAdapter extends RecyclerView.Adapter {
    StatsResult stats;

    final void update(StatsResult newStats) {
      // The old count must be read before stats is replaced, because getItemCount depends on
      // stats.
      int oldSize = getItemCount();
      stats = newStats;
      int newSize = getItemCount();

      int unchanged = Math.min(oldSize, newSize);
      if (unchanged != 0) {
        // Notifies changed rows for the overlap and inserts or removes the difference. For
        // example, 4 rows becoming 2 changes rows 0 to 1 and removes 2 to 3; 0 becoming 3 only
        // inserts 0 to 2.
        notifyItemRangeChanged(0, unchanged);
      }

      if (newSize > oldSize) {
        notifyItemRangeInserted(oldSize, newSize - oldSize);
      }

      if (newSize < oldSize) {
        notifyItemRangeRemoved(newSize, oldSize - newSize);
      }
    }
  }

  @Override
  protected void onViewCreated(ViewFinder finder, Bundle savedInstanceState) {
    recyclerView = (RecyclerView) finder.findView(ViewIds.stats_list);
    Objects.requireNonNull(recyclerView);
    // The adapter must exist before setupRecyclerView and setAdapter, and the list starts hidden
    // until data arrives.
    adapter = createAdapter();

    setupRecyclerView(recyclerView);
    recyclerView.setAdapter(adapter);
    setContentVisible(false);

    TimeScope timeScope = (TimeScope) getArguments().getSerializable("timeScope");
    final List<TimeFrame> timeFrames = parentPresenter.framesFor(timeScope);

    final ItemPicker timeFramePicker = (ItemPicker) finder.findView(ViewIds.time_frame_picker);
    // ALL_TIME hides the picker, and its bounds are ignored when loading.
    timeFramePicker.setVisibility(timeScope == TimeScope.ALL_TIME ? View.GONE : View.VISIBLE);
    timeFramePicker.setOnItemSelectedListener(tf -> onTimeFrameSelected(timeFrames, (TimeFrame) tf));
    timeFramePicker.setAdapter(new TimeFrameAdapter(getContext()));
    timeFramePicker.setItems(timeFrames);

    if (!timeFrames.isEmpty()) {
      // The last frame in the list is selected when there is no saved state.
      int index = timeFrames.size() - 1;
      if (savedInstanceState != null) {
        index = savedInstanceState.getInt("tfp:index");
        // Clamped so a saved index beyond the current list cannot throw.
        index = MathUtils.clamp(index, 0, timeFrames.size() - 1);
      }

      timeFramePicker.setSelection(timeFrames.get(index));
    }

    // Assigned after setSelection. If the selection listener runs inside that call and resets the
    // value to 0, the saved expansion still wins.
    expandedDetail = savedInstanceState == null ? 0 : savedInstanceState.getInt("tfp:expandedDetail");
  }

  @Override
  protected Bundle onSaveState() {
    Bundle bundle = new Bundle();
    bundle.putInt("tfp:index", selectedIndex);
    bundle.putInt("tfp:expandedDetail", expandedDetail);
    return bundle;
  }
}
