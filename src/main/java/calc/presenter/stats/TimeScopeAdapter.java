package calc.presenter.stats;

import android.content.Context;

import core.R;
import app.pager.PresenterPagerAdapter;
import ui.BasePresenter;
import ui.PresenterBuilderBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter with one page per offered time scope. The options list is built once at
 * construction, and getCount, getPageTitle and createFragment all index it by page position. Each
 * option pairs a scope with its localized title and is returned itself as the builder for that
 * page.
 */
final class TimeScopeAdapter extends PresenterPagerAdapter {

  private final List<TimeFrameArgs> options;

  public TimeScopeAdapter(Context context, BasePresenter parent, TimeScopeLists timeFrames) {
    super(context, parent);

    this.options = buildOptions(context, timeFrames);
  }

  private static void addOption(Context context, List<TimeFrameArgs> options, TimeScope timeScope) {
    // The scope's title string is resolved once here and stored in its option.
    var label = context.getString(titleRes(timeScope));
    options.add(new TimeFrameArgs(timeScope, label));
  }

  /**
   * WEEK is always offered; the other scopes appear only when the next finer scope has more than
   * one frame, and positions index this list.
   */
  private static List<TimeFrameArgs> buildOptions(Context context, TimeScopeLists timeFrames) {
    List<TimeFrameArgs> options = new ArrayList<>();
    addOption(context, options, TimeScope.WEEK);

    // For example, 3 weeks, 1 month and 1 year offers WEEK and MONTH only, so the pager has two
    // pages.
    if (timeFrames.weeks.size() > 1) {
      addOption(context, options, TimeScope.MONTH);
    }

    if (timeFrames.months.size() > 1) {
      addOption(context, options, TimeScope.YEAR);
    }

    if (timeFrames.years.size() > 1) {
      addOption(context, options, TimeScope.ALL_TIME);
    }

    return options;
  }

  private static int titleRes(TimeScope timeScope) {
    // Maps each scope to its title resource for the tab label.
    return switch (timeScope) {
      case WEEK -> R.string.time_scope_week;
      case MONTH -> R.string.time_scope_month;
      case YEAR -> R.string.time_scope_year;
      case ALL_TIME -> R.string.time_scope_all_time;
      default -> throw new IllegalStateException();
    };
  }

  @Override
  public int getCount() {
    return options.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return options.get(position).getTitle();
  }

  @Override
  protected PresenterBuilderBase createFragment(int position) {
    // The option object itself is returned as the page's builder, so its scope travels with the
    // page.
    return options.get(position);
  }
}
