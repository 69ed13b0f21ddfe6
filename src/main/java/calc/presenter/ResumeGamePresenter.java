/*
 * Lists games in progress by configuring the inherited filtering list with no puzzle URI, the
 * in-progress reset filter, a default filter and a comparator. Tapping an entry logs a button
 * click and opens that game. Coming back to this screen with no unsolved games navigates back
 * again.
 */
package calc.presenter;

import app.puzzle.game.GameDatabase;
import app.puzzle.game.PuzzleUri;
import app.puzzle.game.ResetFilter;

import games.EntryComparators;
import games.EntryFilter;
import games.GameEntry;

import inject.Injected;

import logging.Logger;
import logging.LoggerFactory;

import navigation.NavigationDirection;

import ui.ViewFinder;

import android.os.Bundle;

import calc.app.Navigator;

import app.core.AnalyticsEvents;
import core.R;

import java.util.Objects;

import java.util.Comparator;

public class ResumeGamePresenter extends FilterGamesPresenter {
  private static final Logger LOG2 = LoggerFactory.getLogger("ResumeGamePresenter");

  @Injected
  private Navigator calcController;
  @Injected
  private NavigationDirection direction;

  @Override
  protected PuzzleUri getPuzzleUri() {
    return null;
  }

  @Override
  protected ResetFilter getSortOrder() {
    return ResetFilter.IN_PROGRESS;
  }

  @Override
  protected Comparator createComparator() {
    return EntryComparators.create(false);
  }

  @Override
  protected EntryFilter createFilter() {
    return EntryFilter.DEFAULT;
  }

  @Override
  protected void onItemClicked(GameEntry entry) {
    AnalyticsEvents.sendButtonClick();
    // The analytics event is sent before navigation starts.
    calcController.openGame(entry.getUri());
  }

  @Override
  protected void onViewCreated(ViewFinder v, Bundle savedInstanceState) {
    // super runs first so the base view setup happens before the title is set.
    super.onViewCreated(v, savedInstanceState);
    // requireNonNull throws if the activity has no support action bar.
    Objects.requireNonNull(getActivity().getSupportActionBar()).setTitle(R.string.resumeTitle);
  }

  @Override
  protected void onStarted() {
    // Only on backward navigation: when nothing is left unsolved, the empty list is skipped by
    // going back one more step.
    if (direction == NavigationDirection.BACKWARD) {
      GameDatabase db = GameDatabase.getInstance(getContext());
      if (db.countUnsolved() == 0) {
        calcController.goBack();
      }
    }
  }
}
