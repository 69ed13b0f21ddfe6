/*
 * Screen descriptors that each pair a presenter constructor with a layout, an optional theme
 * attribute and launch arguments through PresenterBuilderBase. Two screens decide at creation time
 * instead. BaseScreen picks a wide or normal layout from the display's dp size. ToolbarScreen
 * wraps the context in a toolbar theme and adds a small-toolbar style on narrow portrait displays
 * that are not tall.
 */
package calc.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.os.Bundle;

import androidx.appcompat.view.ContextThemeWrapper;

import calc.presenter.hint.HintPresenter;
import calc.presenter.stats.StatisticsPresenter;

import app.puzzle.game.PuzzleUri;

import app.graphics.DensityUtils;

import app.core.LayoutIds;
import core.R;
import app.core.AttrIds;

import logging.Logger;
import logging.LoggerFactory;

import ui.PresenterBuilderBase;

public abstract class Screens {
  private static final Logger LOG_SCREENS = LoggerFactory.getLogger("Screens");

  /**
   * Shared logger for the static helpers of the nested screen classes.
   */
  static Logger log() {
    return LOG_SCREENS;
  }

  public static final class MenuScreen extends PresenterBuilderBase {
    public MenuScreen() {
      super(forPresenter(MainNavigationPresenter::new)
          .layout(LayoutIds.menu));
    }
  }

  public static final class HintScreen extends PresenterBuilderBase {
    public HintScreen(PuzzleUri puzzleUri) {
      super(forPresenter(HintPresenter::new)
          .layout(LayoutIds.hint)
          .themeAttr(AttrIds.toolbarTheme));
      // The URI is stored under "puzzleUri"; PuzzleScreen and ToolbarScreen use the same key.
      putArgument("puzzleUri", puzzleUri);
    }
  }

  public static final class HintlessScreen extends PresenterBuilderBase {
    public HintlessScreen() {
      // HintlessScreen and ModeScreen share the list layout and screen theme and differ only in
      // presenter.
      super(forPresenter(LevelListPresenter::new)
          .layout(LayoutIds.listScreen)
          .themeAttr(AttrIds.screenTheme));
    }
  }

  public static final class ModeScreen extends PresenterBuilderBase {
    public ModeScreen() {
      super(forPresenter(TutorialPresenter::new)
          .layout(LayoutIds.listScreen)
          .themeAttr(AttrIds.screenTheme));
    }
  }

  public static final class BaseScreen extends PresenterBuilderBase {
    public BaseScreen(PuzzleUri baseUri) {
      super(forPresenter(NewGamePresenter::new)
          .layoutFactory(BaseScreen::layoutFor)
      );
      putArgument("baseUri", baseUri);
    }

    /**
     * Matches the layout factory signature; savedInstanceState is passed on but never read.
     */
    public static int layoutFor(Activity activity, Bundle savedInstanceState) {
      return chooseLayout(activity, savedInstanceState);
    }

    private static int chooseLayout(Activity activity, Bundle savedInstanceState) {
      float displayWidth = DensityUtils.getScreenWidthDp(activity);
      float displayHeight = DensityUtils.getScreenHeightDp(activity);
      // Wide only in landscape and at least 460dp wide: 800x400 is wide, while 400x300 and 500x700
      // are not.
      if (displayWidth > displayHeight && displayWidth >= 460f) {
        return LayoutIds.newGameWide;
      } else {
        return LayoutIds.newGame;
      }
    }
  }

  public static final class StyleScreen extends PresenterBuilderBase {
    public StyleScreen() {
      super(forPresenter(StylePresenter::new)
          .layout(R.layout.choose_puzzle_style)
          .themeAttr(AttrIds.screenTheme));
    }
  }

  public static final class StatsScreen extends PresenterBuilderBase {
    public StatsScreen() {
      super(forPresenter(StatisticsPresenter::new)
          .layout(LayoutIds.statistics)
          .themeAttr(AttrIds.screenTheme));
    }
  }

  public static final class ResumeScreen extends PresenterBuilderBase {
    public ResumeScreen() {
      super(forPresenter(ResumeGamePresenter::new)
      .layout(LayoutIds.resumeGame)
      .themeAttr(AttrIds.screenTheme));
      // Stored as an int resource id, not as a parcelable argument like the URIs in the other
      // screens.
      putInt("emptyTextId", R.string.noGamesInProgress);
    }
  }

  public static final class PuzzleScreen extends PresenterBuilderBase {
    public PuzzleScreen(PuzzleUri puzzleUri) {
      super(forPresenter(CongratsPresenter::new)
          .layout(LayoutIds.congrats)
          .themeAttr(AttrIds.screenTheme));
      putArgument("puzzleUri", puzzleUri);
    }
  }

  public static final class ToolbarScreen extends PresenterBuilderBase {
    public ToolbarScreen(PuzzleUri puzzleUri) {
      super(forPresenter(GamePresenter::new)
          .layout(LayoutIds.game)
          .contextFactory(ToolbarScreen::themedContext));
      putArgument("puzzleUri", puzzleUri);
    }

    public static ContextThemeWrapper themedContext(Context context, Bundle savedInstanceState) {
      return ToolbarScreen.buildThemedContext(context, savedInstanceState);
    }

    private static boolean useSmallToolbar(Context context) {
      PointF displaySize = DensityUtils.getScreenSizeDp(context, new PointF());
      float displayWidth = displaySize.x;
      float displayHeight = displaySize.y;
      // Height over width, so below 1 means wider than tall. A square display gives exactly 1 and
      // goes on to the next checks.
      float aspectRatio = displayHeight / displayWidth;
      if (aspectRatio < 1) {
        // Landscape.
        return false;
      }
      log().debug("Display size = {}dp x {}dp, aspect = {}", displayWidth, displayHeight, aspectRatio);
      // Example: 360x560dp has an aspect of about 1.56, width at most 384 and aspect below
      // 1.666667, so it gets the small toolbar. 360x640dp, with an aspect of about 1.78, does not.
      if (displayWidth > 384) {
        // Not narrow
        return false;
      }
      if (aspectRatio >= 1.666667f) {
        // Tall.
        return false;
      }
      log().info("Display narrow, not tall, using small toolbar");
      return true;
    }

    private static ContextThemeWrapper buildThemedContext(Context context, Bundle savedInstanceState) {
      // Indexes 0 and 1 follow the order of this array, and a missing attribute yields resource id
      // 0.
      TypedArray attrs = context.obtainStyledAttributes(new int[]{AttrIds.toolbarTheme, AttrIds.smallToolbarTheme});
      int toolbarTheme = attrs.getResourceId(0, 0);
      int smallToolbarStyle = attrs.getResourceId(1, 0);
      // Recycled right after both ids are read, before they are used.
      attrs.recycle();

      ContextThemeWrapper toolbarContext = new ContextThemeWrapper(context, toolbarTheme);
      if (useSmallToolbar(context)) {
        // Wrapping toolbarContext puts the small style on top of the toolbar theme, so the small
        // style's values win wherever both set them.
        return new ContextThemeWrapper(toolbarContext, smallToolbarStyle);
      } else {
        return toolbarContext;
      }
    }
  }
}
