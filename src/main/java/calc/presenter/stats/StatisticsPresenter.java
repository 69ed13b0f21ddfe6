/*
 * Builds the statistics screen by loading, off the calling thread, the modified dates of solved
 * games from the game database. It reduces them to distinct local dates and then to week, month
 * and year TimeFrame lists, which it shows in a tabbed ViewPager. The stream steps are small
 * Function classes in this package that call the public static bridge methods here, and these
 * forward to the private helpers. Frame building reads locale and page selection reads
 * preferences, and both are set in onInit. The frames field is set by showPager before the adapter
 * is created, and framesFor serves pages from it.
 */
package calc.presenter.stats;

import logging.Logger;
import logging.LoggerFactory;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.os.ConfigurationCompat;
import androidx.viewpager.widget.ViewPager;

import core.R;
import app.core.ViewIds;
import app.graphics.Stopwatch;
import app.graphics.DensityUtils;
import app.puzzle.game.GameDatabase;
import app.puzzle.game.ResetFilter;

import com.mimevel.ads.AdHost;
import com.mimevel.viewpagerindicator.TitlesViewPagerIndicator;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalField;
import java.time.temporal.WeekFields;
import java.util.Objects;
import java.util.stream.Collectors;

import java.util.List;
import java.util.Locale;

import inject.Inject;

import async.AsyncResult;

import ui.BasePresenter;
import ui.ViewFinder;

import immutable.ImmutableCopies;

public class StatisticsPresenter extends BasePresenter implements AdHost {

    private static final Logger log = LoggerFactory.getLogger("StatisticsPresenter");

    @Inject
    private AppCompatActivity activity;

    /**
     * Taken in onInit from the first configured locale; it decides where weeks start and is passed
     * to every TimeFrame.
     */
    private Locale locale;

    /**
     * Private preferences file that holds the last selected pager page under the key selectedPage.
     */
    private SharedPreferences preferences;

    /**
     * Read once when the presenter is built, so every instant-to-date conversion and every frame
     * uses this same zone.
     */
    private final ZoneId zone = ZoneId.systemDefault();

    /**
     * Null until the background load finishes and showPager stores it; framesFor requires it to be
     * set.
     */
    private TimeScopeLists frames;

    /**
     * Maps dates through DateToKeyMapper, drops duplicates, maps back through KeyToDateMapper and
     * makes one month frame from each result; distinct keeps the order in which dates first
     * appear.
     */
    private List toMonthFrames(List dates) {
        return (List) dates.stream()
                .map(new DateToKeyMapper())
                .distinct()
                .map(new KeyToDateMapper())
                .map(new MonthFrameMapper(this))
                .collect(Collectors.toList());
    }

    /**
     * FieldAdjuster moves every date to the first day of its locale week, so all days of one week
     * become equal and distinct leaves one frame per week.
     */
    private List toWeekFrames(List dates, TemporalField weekField) {
        return (List) dates.stream()
                .map(new FieldAdjuster(weekField))
                .distinct()
                .map(new WeekFrameMapper(this))
                .collect(Collectors.toList());
    }

    /**
     * Same shape for years: each date goes through DateToYearMapper, duplicates are dropped, and
     * YearToDateMapper feeds one year frame each.
     */
    private List toYearFrames(List dates) {
        return (List) dates.stream()
                .map(new DateToYearMapper())
                .distinct()
                .map(new YearToDateMapper())
                .map(new YearFrameMapper(this))
                .collect(Collectors.toList());
    }

    private LocalDate toDate(Instant instant) {
        return LocalDate.ofInstant(instant, zone);
    }

    // Packs year and month into one key; the month takes the low four bits.
    private static Integer toKey(LocalDate date) {
        // Example: year 10, month 12 gives (10 << 4) + 12 = 172; month values 1 to 12 fit in the
        // four bits, so different months never share a key.
        return (date.getYear() << 4) + date.getMonthValue();
    }

    private static LocalDate fromKey(Integer dateKey) {
        // Reverses toKey: 172 >> 4 = 10 is the year and 172 & 0xf = 12 is the month, and the day
        // is always set to 1.
        return LocalDate.of(dateKey >> 4, dateKey & 0xf, 1);
    }

    private TimeFrame monthFrame(LocalDate date) {
        return new TimeFrame(TimeScope.MONTH, zone, date, locale);
    }

    private static LocalDate adjustField(TemporalField field, LocalDate date) {
        // With the locale's dayOfWeek field, value 1 is the locale's first weekday; under
        // WeekFields.of(Locale.US), where Sunday comes first, a Wednesday moves back three days to
        // the Sunday before it.
        return date.with(field, 1L);
    }

    private TimeFrame weekFrame(LocalDate date) {
        return new TimeFrame(TimeScope.WEEK, zone, date, locale);
    }

    private static LocalDate yearStart(Integer year) {
        return LocalDate.of(year, 1, 1);
    }

    private TimeFrame yearFrame(LocalDate date) {
        return new TimeFrame(TimeScope.YEAR, zone, date, locale);
    }

    private void onFramesLoaded(Bundle savedState, AsyncResult frames) {
        // A null savedState marks a fresh start, so only then is the page stored in preferences
        // applied; otherwise setCurrentItem is not called here.
        boolean restorePage = savedState == null;
        showPager(frames, restorePage);
    }

    private int getSelectedPage() {
        // Falls back to the ordinal of ALL_TIME when no page has been stored yet.
        return preferences.getInt("selectedPage", TimeScope.ALL_TIME.ordinal());
    }

    /**
     * Runs on the background task started in onCreateView. Every frame list is built from the same
     * distinct date list, and the Stopwatch timing goes only to the debug log.
     */
    private TimeScopeLists loadFrames() {
        // dayOfWeek from the locale's WeekFields numbers days from that locale's first weekday,
        // which adjustField depends on.
        TemporalField weekField = WeekFields.of(locale).dayOfWeek();

        Stopwatch timer = new Stopwatch();

        List modifiedDates = GameDatabase.getInstance(getContext()).listModifiedDates(ResetFilter.SOLVED);
        List dates = toDistinctDates(modifiedDates);

        List weekFrames = toWeekFrames(dates, weekField);
        List monthFrames = toMonthFrames(dates);
        List yearFrames = toYearFrames(dates);

        log.debug("Time frames loaded in {} ms", timer.elapsedMillis());

        return new TimeScopeLists(
                ImmutableCopies.copyOf(weekFrames),
                ImmutableCopies.copyOf(monthFrames),
                yearFrames);
    }

    private void setSelectedPage(int position) {
        // apply writes asynchronously, so a page change does not wait on storage.
        preferences.edit().putInt("selectedPage", position).apply();
    }

    private void showPager(AsyncResult frames, boolean restorePage) {
        // Stored before the adapter is built so that framesFor has data when pages are requested.
        this.frames = (TimeScopeLists) frames.getResult();

        ViewFinder finder = getViewFinder();
        // Each date yields exactly one year, so no years means no solved games at all, and the
        // help view is shown instead of the tabs.
        if (this.frames.years.isEmpty()) {
            View helpView = finder.findView(ViewIds.help);
            helpView.setVisibility(View.VISIBLE);
        } else {
            TitlesViewPagerIndicator tabsView = (TitlesViewPagerIndicator) finder.findView(ViewIds.tabs);
            View appBarLayoutView = finder.findView(ViewIds.app_bar_layout);
            // The tabs take over the app bar's elevation and the app bar drops to zero, so the
            // elevation sits under the tabs.
            tabsView.setElevation(appBarLayoutView.getElevation());
            appBarLayoutView.setElevation(0);

            ViewPager pager = (ViewPager) finder.findView(ViewIds.pager);
            pager.setAdapter(new TimeScopeAdapter(getContext(), this, this.frames));
            tabsView.setViewPager(pager);
            // Each page change is saved, so the next fresh start opens on the same tab.
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    setSelectedPage(position);
                }
            });

            if (restorePage) {
                pager.setCurrentItem(getSelectedPage());
            }
        }
    }

    /**
     * These static bridges let the mapper classes in this package reach private helpers; the
     * instance-based ones take the presenter as an explicit first argument.
     */
    public static LocalDate keyToDate(Integer dateKey) {
        return fromKey(dateKey);
    }

    public static Integer dateToKey(LocalDate date) {
        return toKey(date);
    }

    public static LocalDate yearToDate(Integer year) {
        return yearStart(year);
    }

    public static TimeFrame weekFrameOf(StatisticsPresenter thisObj, LocalDate obj) {
        return thisObj.weekFrame(obj);
    }

    public static TimeFrame yearFrameOf(StatisticsPresenter thisObj, LocalDate obj) {
        return thisObj.yearFrame(obj);
    }

    public static TimeFrame monthFrameOf(StatisticsPresenter thisObj, LocalDate obj) {
        return thisObj.monthFrame(obj);
    }

    public static LocalDate instantToDate(StatisticsPresenter thisObj, Instant obj) {
        return thisObj.toDate(obj);
    }

    public static void handleFrames(StatisticsPresenter thisObj, Bundle savedState, AsyncResult frames) {
        thisObj.onFramesLoaded(savedState, frames);
    }

    public static LocalDate adjustFieldOf(TemporalField field, LocalDate obj) {
        return adjustField(field, obj);
    }

    /**
     * Several solves on the same local day in zone collapse into one LocalDate here.
     */
    private List toDistinctDates(List instants) {
        return (List) instants.stream()
                .map(new InstantToDateMapper(this))
                .distinct()
                .collect(Collectors.toList());
    }

    List framesFor(final TimeScope timeScope) {
        // Fails fast if called before showPager has stored the loaded frames.
        Objects.requireNonNull(frames);

        switch (timeScope) {
            case ALL_TIME:
                // The all-time scope has no stored list and gets a single frame built from
                // LocalDate.MIN.
                return Lists.listOf(new TimeFrame(TimeScope.ALL_TIME, zone, LocalDate.MIN, locale));
            case MONTH:
                return frames.months;
            case WEEK:
                return frames.weeks;
            case YEAR:
                return frames.years;
        }

        // Reached only for a scope that none of the cases above handles.
        throw new IllegalStateException();
    }

    @Override
    protected void onCreateView(ViewFinder finder, Bundle savedState) {
        ActionBar actionBar = activity.getSupportActionBar();
        // The activity must provide a support action bar; requireNonNull stops here if it does
        // not.
        Objects.requireNonNull(actionBar);
        actionBar.setTitle(R.string.statistics_title);

        StatisticsPresenter statisticsPresenter = this;
        // loadFrames runs in the background, and ShowFramesConsumer carries savedState so the
        // result handler can tell a fresh start from a restore.
        runInBackground(() -> statisticsPresenter.loadFrames(), new ShowFramesConsumer(this, savedState));
    }

    @Override
    protected void onInit() {
        Resources resources = getResources();
        Objects.requireNonNull(resources);
        // Only the first locale in the configuration's list is used.
        locale = ConfigurationCompat.getLocales(resources.getConfiguration()).get(0);

        preferences = getContext().getSharedPreferences("StatisticsPresenter", Context.MODE_PRIVATE);
    }

    @Override
    public boolean isCompact() {
        // Screens 600 dp wide or less count as compact.
        return DensityUtils.getScreenWidthDp(activity) <= 600;
    }
}
