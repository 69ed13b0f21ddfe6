/*
 * Runs the game screen for one stored puzzle. onAttachMaster loads the game from GameDatabase and
 * builds the board, the undo registry and the views. The keypad arrives later through a
 * dialog-stack presenter, and attachKeypad creates or drops the input session. Each command passes
 * through MoveHandler, which copies the board before the command and compares it afterwards to
 * send analytics, run cell effects and detect a solve; a solve leads to a zoom-out, a flare and
 * then the congrats screen. The board, undo history, view state and input state are saved as four
 * mementos on pause or detach and read back in initPuzzle, while a low-priority thread prepares
 * combinations and the solution.
 */
package calc.presenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.MenuProvider;

import activity.BackPressListener;
import navigation.EventBus;
import activity.LifecycleCallbacks;
import calc.app.Navigator;
import calc.keypad.Keypad;
import calc.widget.CalcInfoView;
import calc.widget.CalcPuzzleView;
import calc.widget.CellMarkMap;
import calc.widget.GameLayout;
import com.mimevel.ads.AdCallbacks;
import com.mimevel.ads.AdManager;
import app.core.Command;
import command.CommandListener;
import command.CommandType;
import app.core.AnalyticsEvents;
import core.R;
import app.puzzle.game.GameDatabase;
import app.puzzle.game.GameState;
import app.puzzle.game.PuzzleUri;
import app.graphics.Position;
import graphics.ToolbarStyler;
import inject.Inject;
import inject.Named;
import calc.input.HybridInputMethod;
import calc.input.InputMethod;
import calc.input.StartMode;
import logging.Logger;
import logging.LoggerFactory;
import app.spot.Board;
import app.spot.CellConstraint;
import app.spot.PuzzleType;
import screen.AbstractMoveFinder;
import serialization.SerializationIo;
import serialization.StateSerializers;
import serialization.VersionedSerializer;
import settings.ThemeHolder;
import solver.Search;
import app.support.CostCalculator;
import app.support.LabelFormatter;
import timer.ElapsedTimer;
import timer.ElapsedTimerImpl;
import time.TimeFormat;
import ui.BasePresenter;
import ui.DialogListener;
import ui.PresenterBuilderBase;
import ui.ViewFinder;
import app.commands.CommandRegistry;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class GamePresenter extends AbstractMoveFinder implements MenuProvider, LifecycleCallbacks,
    BackPressListener, DialogListener, ConfirmDialogFragment.ConfirmHandler, AdCallbacks {

  private static final Logger LOG = LoggerFactory.getLogger("GamePresenter");

  /**
   * Keys in the bundle from getStateBundle: the time of the last interstitial in milliseconds, a
   * flag telling onMasterShown to dismiss the status dialog after an interstitial, and a flag
   * recording that the solved sequence has started.
   */
  private static final String STATE_LAST_AD_SHOWN = "GP:LastInterstitial";
  private static final String STATE_RESUME_GAME = "GP:ResumeGame";
  private static final String STATE_OUTRO_SHOWN = "GP:Outro";
  /**
   * Argument holding the PuzzleUri that onAttachMaster reads; if it is absent, attaching fails
   * with IllegalStateException.
   */
  private static final String ARG_PUZZLE_URI = "puzzleUri";

  /**
   * Handler message codes. resetIdleTimer sends MSG_IDLE after a quiet period,
   * scheduleSolvedScreen sends MSG_OPEN_SOLVED_SCREEN after the flare, and handleMessage
   * dispatches both.
   */
  private static final int MSG_IDLE = 1;
  private static final int MSG_OPEN_SOLVED_SCREEN = 2;

  /**
   * Five minutes without a touch-down lets the screen turn off; the same span is the minimum gap
   * between interstitials in resumeWithAd.
   */
  private static final long IDLE_DELAY_MS = TimeUnit.MINUTES.toMillis(5);
  private static final long INTERSTITIAL_INTERVAL_MS = TimeUnit.MINUTES.toMillis(5);
  /**
   * Version-3 serializer for the view state kept in memento 2. Data from older versions is still
   * readable, because readLegacyFields skips the fields that only those versions wrote.
   */
  private static final VersionedSerializer stateSerializer = new VersionedSerializer(3) {
    @Override
    public void write(DataOutput output, Object o) throws IOException {
      writeFields(output, (GamePresenter) o);
    }

    @Override
    public void read(DataInput input, int version, Object o) throws IOException {
      readFields(input, version, (GamePresenter) o);
    }

    // Versions below 3 begin with a boolean and a block, and version 2 adds an extra section after
    // them; these are read only to move the stream forward, and their values are dropped.
    private void readLegacyFields(DataInput input, int version) throws IOException {
      // read legacy fields
      input.readBoolean();
      SerializationIo.readBlock(input);
      if (version == 2) {
        SerializationIo.readExtra(input);
      }
    }

    // After any legacy prefix the layout is one boolean and, if it is true, four floats in the
    // order left, top, right, bottom. The area is applied straight to puzzleView, so the view must
    // already be set when this runs.
    public void readFields(DataInput in, int dataVersion, GamePresenter presenter)
        throws IOException {
      if (dataVersion < 3) {
        readLegacyFields(in, dataVersion);
      }

      // current scroll position
      boolean haveScrollPosition = in.readBoolean();
      if (haveScrollPosition) {
        float left = in.readFloat();
        float top = in.readFloat();
        float right = in.readFloat();
        float bottom = in.readFloat();
        RectF visibleCellsArea = new RectF(left, top, right, bottom);
        presenter.puzzleView.setVisibleCellsArea(visibleCellsArea);
      }
    }

    public void writeFields(DataOutput out, GamePresenter presenter) throws IOException {
      // The area is written only when the view is scrolled or has a nonzero target zoom. For
      // example, offsets 0 and 0 with target zoom 0 write a single false and nothing else, so a
      // later read leaves the view at its default.
      boolean haveScrollPosition =
          presenter.puzzleView.getScrollOffsetX() > 0 ||
              presenter.puzzleView.getScrollOffsetY() > 0 ||
              presenter.puzzleView.getTargetZoomFactor() != 0;

      // current scroll position
      out.writeBoolean(haveScrollPosition);
      if (haveScrollPosition) {
        RectF visibleCellsArea = presenter.puzzleView.getVisibleCellsArea();
        out.writeFloat(visibleCellsArea.left);
        out.writeFloat(visibleCellsArea.top);
        out.writeFloat(visibleCellsArea.right);
        out.writeFloat(visibleCellsArea.bottom);
      }
    }
  };

  /**
   * Builder for the status and pause dialog, which carries its text in the "message" argument.
   * While a MessageDialog sits on top of the dialog stack, isInputAllowed returns false and
   * applyRunningState marks the puzzle view paused.
   */
  private static final class MessageDialog extends PresenterBuilderBase {

    public MessageDialog(final String message) {
      super(of(MessageDialog::createMessagePresenter).layout(R.layout.message_dialog));
      putString("message", message);
    }

    private static BasePresenter createMessagePresenter() {
      return new MessageDialogPresenter();
    }
  }

  /**
   * Builder that uses the congrats layout but whose presenter is KeypadPresenter. onAttachMaster
   * pushes it on first creation, so the keypad lives in the dialog stack, and the
   * non-MessageDialog entry on top is what lets isInputAllowed return true.
   */
  private static final class CongratsDialog extends PresenterBuilderBase {

    public CongratsDialog() {
      super(of(CongratsDialog::createCongratsPresenter).layout(R.layout.congrats));
    }

    private static BasePresenter createCongratsPresenter() {
      return new KeypadPresenter();
    }
  }

  /**
   * Presenter for MessageDialog. Leave closes the game, and resume goes through resumeWithAd,
   * which may show an interstitial before the dialog is dismissed.
   */
  private static final class MessageDialogPresenter extends BasePresenter {

    @SuppressWarnings("unused")
    @Inject
    @Named("md:masterPresenter")
    private GamePresenter presenter;

    private void onLeaveClick() {
      presenter.leaveGame();
    }

    private void onResumeClick() {
      presenter.resumeWithAd();
    }

    private void setMessageText(final ViewFinder viewFinder, final int textViewId,
        final String message) {
      final TextView messageView = viewFinder.find(textViewId);
      // A null message hides the text view instead of showing it empty.
      if (message == null) {
        messageView.setVisibility(View.GONE);
      } else {
        messageView.setText(message);
      }
    }

    @Override
    protected void bindViews(final ViewFinder viewFinder, final Bundle savedState) {
      final String message = getArguments().getString("message");
      setMessageText(viewFinder, R.id.message_text, message);
      viewFinder.setOnClick(R.id.leave_button, this::onLeaveClick);
      viewFinder.setOnClick(R.id.resume_button, this::onResumeClick);
    }
  }

  /**
   * Connects every keypad button to the master presenter. The keypad itself is handed over once
   * the dialog is shown and taken back on detach, and attachKeypad builds or tears down the input
   * session in step with this.
   */
  private static final class KeypadPresenter extends BasePresenter {

    @SuppressWarnings("unused")
    @Inject
    @Named("md:masterPresenter")
    private GamePresenter presenter;

    @Override
    protected void bindViews(final ViewFinder viewFinder, final Bundle savedState) {
      final Keypad keypad = viewFinder.find(R.id.keypad);
      keypad.setOnValueClickListener(presenter::enterValue);
      keypad.setOnValueLongClickListener(presenter::onValueLongClick);
      keypad.setOnClearClickListener(presenter::onClearClick);
      keypad.setOnClearLongClickListener(presenter::onClearLongClick);
      keypad.setOnPencilClickListener(presenter::onPencilClick);
      keypad.setOnUndoClickListener(presenter::undo);
      keypad.setOnRedoClickListener(presenter::redo);
      keypad.setOnPauseClickListener(presenter::showStatusDialog);
      keypad.setOnCheckClickListener(presenter::updateCompletionState);
      keypad.setPreferCheckToPause(true);
    }

    @Override
    protected void onShown(final Bundle savedState) {
      final ViewFinder viewFinder = getViewFinder();
      final Keypad keypad = viewFinder.find(R.id.keypad);
      presenter.attachKeypad(keypad);
    }

    @Override
    protected void onDetach(final ViewFinder viewFinder) {
      final Keypad keypad = viewFinder.find(R.id.keypad);
      keypad.release();
      presenter.attachKeypad(null);
    }
  }

  /**
   * Listener set on the undo registry in initPuzzle. onActionPrepare copies the board into
   * snapshot before a command runs, and every comparison in onAction depends on that copy being
   * taken for the same command.
   */
  class MoveHandler implements CommandListener {

    private Board snapshot;

    @Override
    public void onActionPrepare(Command command, CommandType action) {
      snapshot = new Board(puzzle);
    }

    @Override
    public void onAction(Command command, CommandType action) {
      // While detached nothing runs, including the solved check, so commands issued with no screen
      // get no analytics and no effects.
      if (!isAttached()) {
        return;
      }
      // The batch groups every analytics event from one command; the finally block closes the
      // batch even if handling throws.
      AnalyticsEvents.beginBatch();
      try {
        AnalyticsEvents.sendPuzzleModified();
        ads.onEvent();
        handleAction(action);
        refreshUi();
      } finally {
        AnalyticsEvents.endBatch();
      }
    }

    /**
     * Only Latin variants qualify. The method counts filled cells holding the digit just placed
     * and succeeds when that count equals the column count. For example, on a 6x6 grid the sixth 4
     * ripples all six cells holding 4 and returns true.
     */
    private boolean tryFillValueGroup(Position pos) {
      if (!puzzle.getVariant().isLatin()) {
        return false;
      }
      final int columnCount = puzzle.getColumnCount();
      final int digit = puzzle.spotAt(pos).getValue();
      final Set<Position> sameValues = new HashSet<>();
      for (Board.Spot rowSpot : puzzle.getFilledCells()) {
        if (rowSpot.getValue() == digit) {
          sameValues.add(rowSpot.getPosition());
        }
      }
      if (sameValues.size() == columnCount) {
        AnalyticsEvents.sendCompletedDigit();
        puzzleView.rippleCells(pos, sameValues);
        return true;
      }
      return false;
    }

    /**
     * Collects the cells of every group through pos that is fully set now but was not fully set in
     * the snapshot, and one pulse covers their union. The set is created lazily, so null means no
     * group was newly completed.
     */
    private boolean tryApplyCombinations(final Position pos) {
      Set<Position> bothFilledPositions = null;
      for (CellConstraint group : puzzle.spotAt(pos).getGroups()) {
        if (isGroupSolved(puzzle, group) && !isGroupSolved(snapshot, group)) {
          if (bothFilledPositions == null) {
            bothFilledPositions = new HashSet<>();
          }
          bothFilledPositions.addAll(group.cells);
        }
      }
      if (bothFilledPositions != null) {
        AnalyticsEvents.sendCompletedUnit();
        puzzleView.ripplePulse(pos, bothFilledPositions);
        return true;
      }
      return false;
    }

    /**
     * A board change that leaves the board full goes straight to the solved check and skips the
     * unit analytics. Otherwise unit changes are recorded, and only EXECUTE commands, not undo or
     * redo, get the error check and the completion effects.
     */
    private void handleAction(final CommandType action) {
      if (action.isBoardChange() && puzzle.isFull()) {
        checkPuzzleSolved();
        return;
      }
      recordChanges(action);
      if (action == CommandType.EXECUTE) {
        // When this command introduces the first errors, completion effects are suppressed and
        // only the error event is sent.
        if (hasNewErrors()) {
          AnalyticsEvents.sendPuzzleErrors();
          return;
        }
        final Position newlySetPos = findNewlySetCell();
        if (newlySetPos == null) {
          return;
        }
        // Both checks run before they are tested, so both animations play; the combined event is
        // sent only when one move completes a group and a digit together.
        final boolean revealGroups = tryApplyCombinations(newlySetPos);
        final boolean fillGroup = tryFillValueGroup(newlySetPos);
        if (revealGroups && fillGroup) {
          AnalyticsEvents.sendCompletedUnitDigit();
        }
      }
    }

    /**
     * Compares each unit's value set before and after the command, and reports true to analytics
     * when the set grew. On undo or redo, each changed unit is highlighted so the reverted area is
     * visible.
     */
    private void recordChanges(final CommandType action) {
      for (CellConstraint cellConstraint : puzzle.getAllUnits()) {
        final Set<Integer> oldValues = snapshot.getUnitValues(cellConstraint);
        final Set<Integer> newValues = puzzle.getUnitValues(cellConstraint);
        if (!oldValues.equals(newValues)) {
          AnalyticsEvents.sendCombination(newValues.size() > oldValues.size());
          if (action == CommandType.UNDO || action == CommandType.REDO) {
            puzzleView.highlightUnit(cellConstraint);
          }
        }
      }
    }

    /**
     * When the board is valid, the timer stops, selection and touch input are removed, the view
     * flag set in initPuzzle is cleared, and the undo stack is locked. The game is saved before
     * the outro begins, so the solved state is persisted even if the animation is interrupted. An
     * invalid full board only flashes negative.
     */
    private void checkPuzzleSolved() {
      LOG.info("checkPuzzleSolved()");
      if (puzzle.isValidCached()) {
        elapsedTimer.setRunning(false);
        puzzleView.clearSelection();
        puzzleView.clearAccentedValue();
        puzzleView.setOnTouchListener(null);
        puzzleView.clearFlags(4);
        undoStack.lock();
        saveGame();
        finishSolve(findNewlySetCell());
      } else {
        puzzleView.flashNegative();
        AnalyticsEvents.sendPuzzleOkay(false);
      }
    }

    private Position findNewlySetCell() {
      for (Board.Spot spot : puzzle.getSpots()) {
        // This returns the first position that was unset before the command and is set now, or
        // null if the command set no cell.
        if (!snapshot.spotAt(spot.getPosition()).isSet() && spot.isSet()) {
          return spot.getPosition();
        }
      }
      return null;
    }

    /**
     * A board counts as erroneous when any of its conflict set, conflict cache or unsolved cache
     * is non-empty.
     */
    private boolean hasErrors(final Board board) {
      return !board.getConflictSet().isEmpty() ||
          !board.getConflictCache().isEmpty() ||
          !board.getUnsolvedCache().isEmpty();
    }

    /**
     * Only errors that this command introduced count. If the snapshot already had errors, the
     * method returns false and completion effects still run.
     */
    private boolean hasNewErrors() {
      return !hasErrors(snapshot) && hasErrors(puzzle);
    }

    private boolean isGroupSolved(Board board, CellConstraint group) {
      for (Position pos : group) {
        if (!board.spotAt(pos).isSet()) {
          return false;
        }
      }
      return true;
    }

    /**
     * The animated value is a natural-log zoom, so it is turned back with exp. Each frame also
     * calls panBy with the puzzle coordinates of the view centre that were captured before the
     * animation started.
     */
    private void applyZoomFrame(
        PointF scratch, float centerX, float centerY, ValueAnimator animator
    ) {
      float logScale = (Float) animator.getAnimatedValue();
      float zoom = (float) Math.exp(logScale);
      puzzleView.setTargetZoomFactor(zoom);
      puzzleView.panBy(scratch, centerX, centerY);
    }

    /**
     * A zero or negative delay opens the congrats screen at once. Otherwise a delayed message is
     * sent, which handleMessage drops if the presenter has detached by then.
     */
    private void scheduleSolvedScreen(long delayMs) {
      if (delayMs > 0) {
        getHandler().sendEmptyMessageDelayed(MSG_OPEN_SOLVED_SCREEN, delayMs);
      } else {
        openCongratsScreen();
      }
    }

    /**
     * The outro flag is set first, so the menu, back handling and touch input treat the game as
     * finished while the animation runs. The flare starts directly only when no zoom animation was
     * started.
     */
    private void finishSolve(final Position finalPosition) {
      getStateBundle().putBoolean(STATE_OUTRO_SHOWN, true);
      final boolean zoomToFit = animateZoomToFit(finalPosition);
      if (!zoomToFit) {
        showSolvedFlare(finalPosition);
      }
    }

    private void showSolvedFlare(final Position finalPosition) {
      AnalyticsEvents.sendPuzzleSolved();
      puzzleView.animateCells(finalPosition);
      long flareDuration = puzzleView.getRemainingCellFlareDuration();
      scheduleSolvedScreen(flareDuration);
    }

    /**
     * Interpolates in log space, so equal zoom ratios take equal time, at 500 ms per unit of log
     * change. From a zoom of 2.72x to 1x the change is 1.0, giving 500 ms. From 1.05x the change
     * is about 0.049, giving 24 ms, which is under 25, so the scroll is reset without animation
     * and the method returns false. A current zoom below the full zoom gives a negative duration
     * and takes the same path.
     */
    private boolean animateZoomToFit(final Position finalPosition) {
      if (!puzzleView.isZoomEnabled()) {
        return false;
      }

      final float fullZoomFactor = (float) Math.log(puzzleView.getFullZoomFactor());
      final float currentZoomFactor = (float) Math.log(puzzleView.getCurrentZoomFactor());
      final ValueAnimator animator = ValueAnimator.ofFloat(currentZoomFactor, fullZoomFactor);

      final float zoomChange = currentZoomFactor - fullZoomFactor;
      final int DURATION_MILLIS = 500; // for a change of 1.0 (or 2.72x)
      final int durationMillis = Math.round(zoomChange * DURATION_MILLIS);
      if (durationMillis < 25) {
        puzzleView.resetScroll();
        return false;
      }

      // The view centre is converted to puzzle coordinates once, and every animation frame reuses
      // that point.
      final PointF scratch = new PointF();
      final float centerX = puzzleView.getWidth() / 2f;
      final float centerY = puzzleView.getHeight() / 2f;
      puzzleView.toPuzzleCoords(centerX, centerY, scratch);

      animator.setDuration(durationMillis);
      animator.addUpdateListener(anim -> applyZoomFrame(scratch, centerX, centerY, anim));
      // The flare and the delayed congrats screen start only when the zoom animation ends.
      animator.addListener(new SolvedAnimationListener(this, finalPosition));
      animator.start();
      return true;
    }

    class SolvedAnimationListener extends AnimatorListenerAdapter {

      final MoveHandler moveHandler;
      final Position position;

      SolvedAnimationListener(final MoveHandler moveHandler, final Position position) {
        this.moveHandler = moveHandler;
        this.position = position;
      }

      @Override
      public void onAnimationEnd(final Animator animator) {
        moveHandler.showSolvedFlare(position);
      }
    }
  }

  /**
   * gameState and puzzle are set in initPuzzle. solution may stay null until the background solver
   * assigns it on another thread.
   */
  private GameState gameState;
  private Board puzzle;
  private Board solution;
  private CommandRegistry undoStack;
  private CombinationTextPresenter statusController;

  private String title;

  private CalcPuzzleView puzzleView;
  private CalcInfoView infoView;
  private Keypad keypad;
  /**
   * gameSession exists only while a keypad is attached. pendingState holds the session's
   * serialized state the rest of the time; restoreGame or a keypad detach fills it, and
   * attachKeypad consumes it.
   */
  private InputMethod gameSession;
  private byte[] pendingState;
  private boolean pencilMode;

  // zoom/scroll listener chosen when a single pointer goes down
  private View.OnTouchListener pendingTouchListener;

  private Menu optionsMenu;

  /**
   * True from onMasterShown until onDetach. refreshAll checks this flag, while other paths check
   * isAttached().
   */
  private boolean attached;

  @Inject
  private Navigator navigator;

  @Inject
  private ThemeHolder settings;

  @Inject
  private EventBus dialogManager;

  @Inject
  private AdManager ads;

  /**
   * The timer calls updateTimerDisplay with the elapsed time on each update.
   */
  private final ElapsedTimer elapsedTimer = new ElapsedTimerImpl(this::updateTimerDisplay);
  /**
   * Starts true. saveOnPause clears it so that a pause followed by a detach saves only once, and
   * onActivityResumed sets it again.
   */
  private boolean resumed = true;
  private final CommandListener moveListener = new MoveHandler();

  public GamePresenter() {
  }

  /**
   * Runs on timer updates and after the first layout, and does nothing while detached.
   */
  private void updateTimerDisplay(final long elapsedTime) {
    if (isAttached()) {
      final ActionBar actionBar = Objects.requireNonNull(getActivity().getSupportActionBar());
      showTimerInActionBar(actionBar, elapsedTime);
      updateTitle(actionBar);
    }
  }

  protected boolean onValueLongClick(final int value, final boolean isPencilMark) {
    return gameSession.onValueLongPress(value);
  }

  @Override
  public void onDialogDismissed(PresenterBuilderBase location) {
    LOG.debug("onDialogDismissed(location={})", location);
    refreshUi();
  }

  @Override
  public void onActivityPaused() {
    LOG.info("onActivityPaused()");
    saveOnPause();
  }

  /**
   * Messages that arrive after detaching are ignored.
   */
  @Override
  protected void handleMessage(Message message) {
    if (!isAttached()) {
      return;
    }
    switch (message.what) {
      case MSG_IDLE:
        LOG.trace("No user activity");
        updateKeepScreenOn(false);
        break;

      case MSG_OPEN_SOLVED_SCREEN:
        openCongratsScreen();
        break;
    }
  }

  @Override
  public boolean onMenuItemSelected(MenuItem item) {
    LOG.debug("onMenuItemSelected(item={})", item);
    // While the outro is shown, every item is consumed with no action; any other handled item
    // first restarts the idle countdown.
    if (isOutroShown()) {
      return true;
    }
    resetIdleTimer();
    final int itemId = item.getItemId();
    if (itemId == R.id.menu_hint) {
      openHintScreen();
      return true;
    }
    if (itemId == R.id.menu_pause) {
      showPauseDialog();
      return true;
    }
    if (itemId == R.id.menu_status) {
      showStatusDialog();
      return true;
    }
    if (itemId == R.id.menu_new_game) {
      requestNewGame();
      return true;
    }
    if (itemId == R.id.menu_unsupported) {
      unsupportedAction();
      return true;
    }
    // Either pencil item toggles the mode, and refreshMenu then swaps which of the two is visible.
    if (itemId == R.id.menu_pencil || itemId == R.id.menu_pencil_on) {
      setPencilMode(!pencilMode);
      return true;
    }
    if (itemId == R.id.menu_rules) {
      openGameRules();
      return true;
    }
    if (itemId == R.id.menu_how_to_play) {
      openHowToPlay();
      return true;
    }
    if (itemId == R.id.menu_settings) {
      openSettings();
      return true;
    }
    return false;
  }

  /**
   * Releases the orientation lock set by attachKeypad and saves through saveOnPause, which is
   * skipped if a pause already saved.
   */
  @Override
  protected void onDetach(final ViewFinder viewFinder) {
    LOG.info("onDetach()");
    attached = false;
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    saveOnPause();
  }

  @Override
  public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
    menuInflater.inflate(R.menu.game, menu);
    optionsMenu = menu;
  }

  /**
   * During the outro, back reopens the congrats screen instead of leaving. Returning true in both
   * branches stops the default back handling.
   */
  @Override
  public boolean onBackPressed() {
    if (isOutroShown()) {
      openCongratsScreen();
    } else {
      navigator.closeGame();
    }
    return true;
  }

  @Override
  public void onPrepareMenu(final Menu menu) {
    // A menu without this screen's items is left unchanged.
    if (menu.findItem(R.id.menu_new_game) == null) {
      LOG.warn("Invalid menu!");
      return;
    }
    final boolean outroShown = isOutroShown();
    final boolean editable = isInteractive();
    menu.findItem(R.id.menu_pencil)
        .setVisible(isZoomEnabled() && !pencilMode).setEnabled(editable);
    menu.findItem(R.id.menu_pencil_on)
        .setVisible(isZoomEnabled() && pencilMode).setEnabled(editable);
    menu.findItem(R.id.menu_pause)
        .setVisible(puzzle.getVariant().isCalcudoku()).setEnabled(editable);
    menu.findItem(R.id.menu_hint).setEnabled(editable);
    // The status item shows only when a keypad exists and is not compact.
    final boolean pauseVisible = keypad != null && !keypad.isCompact();
    menu.findItem(R.id.menu_status).setVisible(pauseVisible).setEnabled(editable);
    // New game is also allowed once the board is valid but before the outro starts.
    menu.findItem(R.id.menu_new_game)
        .setEnabled(editable || (puzzle.isValidCached() && !outroShown));
    menu.findItem(R.id.menu_unsupported).setVisible(false).setEnabled(editable);
    menu.findItem(R.id.menu_rules).setEnabled(!outroShown);
    menu.findItem(R.id.menu_how_to_play).setEnabled(!outroShown);
    menu.findItem(R.id.menu_settings).setEnabled(!outroShown);
  }

  /**
   * When ads are enabled and at least five minutes have passed since the stamp seeded in
   * onMasterShown, the method records now, sets the resume flag and shows an interstitial. The
   * dialog is dismissed later, in onMasterShown. For example, a stamp three minutes old skips the
   * ad and dismisses the dialog at once.
   */
  private void resumeWithAd() {
    LOG.info("onResume()");
    if (ads.isEnabled()) {
      final Bundle stateBundle = getStateBundle();
      final long lastShown = stateBundle.getLong(STATE_LAST_AD_SHOWN);
      final long now = System.currentTimeMillis();
      final long timeElapsed = now - lastShown;
      LOG.debug("Last interstitial: {}s ago",
          String.format(Locale.US, "%.1f", timeElapsed / 1000f));
      if (timeElapsed >= INTERSTITIAL_INTERVAL_MS) {
        LOG.trace("Enough time elapsed; showing interstitial");
        stateBundle.putLong(STATE_LAST_AD_SHOWN, now);
        stateBundle.putBoolean(STATE_RESUME_GAME, true);
        navigator.showInterstitial();
        return;
      }
    }
    dialogStack.dismiss();
  }

  @Override
  public void onActivityResumed() {
    LOG.info("onActivityResumed()");
    // If the solved sequence has started and no delayed open is queued, the congrats screen is
    // reopened on resume.
    if (isOutroShown() && !getHandler().hasMessages(MSG_OPEN_SOLVED_SCREEN)) {
      openCongratsScreen();
    }
    resumed = true;
    refreshUi();
    resetIdleTimer();
  }

  @Override
  public void onDialogShown(PresenterBuilderBase location) {
    LOG.debug("onDialogShown(location={})", location);
    refreshUi();
  }

  /**
   * Starts the puzzle over by clearing the stored game, the board, the undo history, the timer and
   * any saved input state. It then opens the status dialog, which pauses play. requestNewGame
   * calls this directly when every spot has a value.
   */
  @Override
  public void onConfirm() {
    if (!isAttached()) {
      return;
    }
    resetGame();
    puzzle.resetAll();
    puzzleView.clearSelection();
    puzzleView.clearAccentedValue();
    undoStack.clear();
    elapsedTimer.reset();
    showStatusDialog();
    pendingState = null;
    refreshUi();
  }

  @Override
  protected FrameLayout getContainer(final ViewFinder viewFinder) {
    return viewFinder.find(R.id.content_frame);
  }

  /**
   * Views are looked up before initPuzzle, because initPuzzle configures puzzleView and infoView,
   * and restoring the view state writes into puzzleView. No keypad is attached yet, so restored
   * input state stays in pendingState.
   */
  @Override
  protected void onAttachMaster(final ViewFinder viewFinder, final Bundle savedState) {
    LOG.info("onAttachMaster()");
    ToolbarStyler.apply(viewFinder.find(R.id.toolbar));
    final Bundle arguments = getArguments();
    final PuzzleUri puzzleUri = arguments.getParcelable(ARG_PUZZLE_URI);
    if (puzzleUri == null) {
      throw new IllegalStateException();
    }
    title = LabelFormatter.titleFor(getContext(), puzzleUri);
    // The toolbar's own title is blanked; updateTitle places the real title.
    Objects.requireNonNull(getActivity().getSupportActionBar()).setTitle("");

    puzzleView = viewFinder.find(R.id.puzzle_view);
    puzzleView.setOnTouchListener(this::handleTouch);
    puzzleView.setOnSelectionChangedListener(this::handleSelectionChanged);

    infoView = viewFinder.find(R.id.info_view);
    infoView.setCharacterClickListener(this::onInfoCharacterClick);
    final GameLayout gameLayout = viewFinder.find(R.id.game_layout);
    gameLayout.setLeftHandedMode(settings.isLeftHanded());
    gameLayout.setOnTouchEventDownListener(this::resetIdleTimer);

    setPencilMode(false);
    initPuzzle(puzzleUri);

    // The keypad dialog is pushed only on first creation; after recreation the dialog stack is
    // expected to be restored with it.
    if (savedState == null) {
      dialogStack.push(new CongratsDialog());
    }

    // One-shot listener: after the first layout, view widths are known, so the timer and title can
    // choose between the custom views and the action bar. The listener then removes itself.
    viewFinder.getRootView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(
          View v, int left, int top, int right, int bottom,
          int oldLeft, int oldTop, int oldRight, int oldBottom
      ) {
        updateTimerDisplay(elapsedTimer.getElapsed());
        v.removeOnLayoutChangeListener(this);
      }
    });
  }

  private void setPencilMode(final boolean pencilMode) {
    this.pencilMode = pencilMode;
    refreshMenu();
  }

  /**
   * On a single-pointer down, picks a handler for the whole gesture: scroll and zoom in pencil
   * mode or when the touch is off a cell, otherwise none, so the input session receives the
   * events. Later events of the gesture reuse that choice. Returns false without handling when the
   * screen is not interactive.
   */
  private boolean handleTouch(final View view, final MotionEvent event) {
    if (!isInteractive()) {
      return false;
    }
    if (event.getActionMasked() == MotionEvent.ACTION_DOWN && event.getPointerCount() == 1) {
      // create listener for zooming/panning only if on empty cell or if in pencil mode
      pendingTouchListener = pencilMode || isEmptyCell(event.getX(), event.getY()) ?
          new ScrollZoomListener() :
          null;
    }
    if (pendingTouchListener != null) {
      return pendingTouchListener.onTouch(view, event);
    }
    if (gameSession != null && gameSession.onTouch(view, event)) {
      return true;
    }
    return false;
  }

  /**
   * Order matters here: the undo registry reads the board through getPuzzle, the view is
   * configured, and restoreGame runs before startSolver, so the background thread works on the
   * restored board.
   */
  private void initPuzzle(final PuzzleUri puzzleUri) {
    final Context context = getContext();
    gameState = GameDatabase.getInstance(context).loadGame(puzzleUri);
    puzzle = gameState.getPuzzle(context);
    solution = gameState.getSolution(context);

    undoStack = new CommandRegistry(GamePresenter.this::getPuzzle);
    undoStack.setListener(moveListener);

    statusController = new CombinationTextPresenter(puzzle, puzzleView, undoStack);

    ((ViewGroup) puzzleView.getParent()).setClipChildren(false);
    puzzleView.setFlags(4);
    puzzleView.setPuzzle(puzzle);
    puzzleView.setZoomEnabled(isZoomEnabled());
    if (puzzle.getVariant().isKakuro()) {
      puzzleView.clearFlags(2);
    }

    // Kakuro shows two lines in the info panel, and other variants show one.
    infoView.setLines(puzzle.getVariant().isKakuro() ? 2 : 1);
    infoView.setVisibility(hasInfoPanel() ? View.VISIBLE : View.GONE);
    restoreGame();
    startSolver();
    refreshUi();
  }

  /**
   * Kakuro always has the info panel and Calcudoku never does; other variants have it only when
   * they have cages.
   */
  private boolean hasInfoPanel() {
    final PuzzleType variant = puzzle.getVariant();
    if (variant.isKakuro()) {
      return true;
    } else if (variant.isCalcudoku()) {
      return false;
    } else {
      return variant.hasCages();
    }
  }

  /**
   * The board reference is captured before the thread starts, and the thread runs at minimum
   * priority so it yields to the UI thread.
   */
  private void startSolver() {
    final Board puzzle = this.puzzle;
    final Thread thread = new Thread(() -> prepareInBackground(puzzle));
    thread.setPriority(Thread.MIN_PRIORITY);
    thread.start();
  }

  /**
   * Combinations are always initialised, but solving runs only when the stored game supplied no
   * solution.
   */
  private void prepareInBackground(Board puzzle) {
    initEligibleCombinations(puzzle);
    if (solution == null) {
      solvePuzzle(puzzle);
    }
  }

  /**
   * Solves a reset copy, so the player's entries do not constrain the search. A puzzle without a
   * unique solution throws on the background thread.
   */
  private void solvePuzzle(Board originalPuzzle) {
    LOG.info("Solving puzzle");
    final Board resetPuzzle = new Board(originalPuzzle);
    resetPuzzle.resetAll();
    solution = Search.findUniqueSolution(resetPuzzle);
    if (solution == null) {
      throw new IllegalStateException();
    }
    LOG.info("Puzzle solved");
  }

  private void initEligibleCombinations(Board originalPuzzle) {
    LOG.info("Initializing eligible combinations");
    for (CellConstraint cellConstraint : originalPuzzle.getAllUnits()) {
      originalPuzzle.initCombinations(cellConstraint);
    }
    LOG.info("Eligible combinations initialized");
  }

  private void showPauseDialog() {
    dialogManager.post(new NewGameActivity());
  }

  /**
   * When some spots are empty, a PuzzleSelectActivity event goes to the dialog manager; when every
   * spot has a value, the game restarts at once.
   */
  private void requestNewGame() {
    if (!puzzle.allSpotsHaveValue()) {
      dialogManager.post(new PuzzleSelectActivity());
    } else {
      onConfirm();
    }
  }

  private void openSettings() {
    LOG.debug("Opening settings screen...");
    navigator.openSettings();
  }

  private void openGameRules() {
    LOG.debug("Opening game rules screen...");
    navigator.openGameRules();
  }

  private void openHowToPlay() {
    LOG.debug("Opening how-to-play screen...");
    navigator.openHowToPlay();
  }

  private void openHintScreen() {
    LOG.debug("Opening show hint screen...");
    ads.onEvent();
    navigator.showHint(gameState.getPuzzleKey());
  }

  private void openCongratsScreen() {
    LOG.debug("Opening congrats screen...");
    navigator.openCongrats(this.gameState.getPuzzleKey());
  }

  protected void onClearClick() {
    gameSession.onClear();
  }

  /**
   * Showing the status dialog also pauses the timer, and a second copy is not stacked when one is
   * already on top.
   */
  private void showStatusDialog() {
    elapsedTimer.setRunning(false);
    if (dialogStack.peek() instanceof MessageDialog) {
      return;
    }
    dialogStack.show(new MessageDialog(buildStatusMessage()));
  }

  protected boolean onClearLongClick() {
    return gameSession.onClearLongPress();
  }

  protected void onPencilClick() {
    gameSession.onPencil();
  }

  private void enterValue(int value, boolean pencilMode) {
    gameSession.onValue(value);
  }

  /**
   * Marks the screen attached. When returning from an interstitial started by resumeWithAd, this
   * dismisses the status dialog left underneath it. It also seeds the ad stamp, so the first
   * interstitial waits a full interval.
   */
  @Override
  protected void onMasterShown(final ViewFinder viewFinder, final Bundle savedState) {
    attached = true;
    final Bundle stateBundle = getStateBundle();
    if (stateBundle.getBoolean(STATE_RESUME_GAME)) {
      stateBundle.remove(STATE_RESUME_GAME);
      if (dialogStack.peek() instanceof MessageDialog) {
        dialogStack.dismiss();
      }
    }
    if (!stateBundle.containsKey(STATE_LAST_AD_SHOWN)) {
      stateBundle.putLong(STATE_LAST_AD_SHOWN, System.currentTimeMillis());
    }
    refreshUi();
    resetIdleTimer();
  }

  private Board getPuzzle() {
    return puzzle;
  }

  /**
   * Highlights candidates shared by the selected cells plus any selected cage, and passes true so
   * the info text animates.
   */
  private void handleSelectionChanged(final Set<Position> selection) {
    LOG.debug("onSelectionChanged(selection={})", selection);
    highlightSelection(selection);
    refreshAll(true);
  }

  private void onInfoCharacterClick(final CharSequence groupKey, final int value) {
    statusController.onTextClick(groupKey, value);
  }

  private void refreshUi() {
    refreshAll(false);
  }

  /**
   * Runs once per resume. The game is saved only if time has elapsed and the board is not yet
   * valid, since checkPuzzleSolved already saved a solved game. The pending idle message is
   * dropped so the screen-on state is not changed while paused.
   */
  private void saveOnPause() {
    if (!resumed) {
      return;
    }
    elapsedTimer.setRunning(false);
    if (elapsedTimer.getElapsed() > 0 && !puzzle.isValidCached()) {
      saveGame();
    }
    getHandler().removeMessages(MSG_IDLE);
    resumed = false;
  }

  private void leaveGame() {
    LOG.info("onLeaveGame()");
    navigator.closeGame();
  }

  /**
   * Zoom, and with it the pencil menu items, is available only for Kakuro.
   */
  private boolean isZoomEnabled() {
    return puzzle != null && puzzle.getVariant().isKakuro();
  }

  private void unsupportedAction() {
    throw new IllegalStateException();
  }

  /**
   * Does nothing before onMasterShown. The running state is computed once and shared by the info
   * view, the keypad, the puzzle view and the screen-on flag.
   */
  private void refreshAll(final boolean newSelection) {
    if (!attached) {
      return;
    }
    LOG.info("updateAll()");
    final boolean running = isTimerRunning();
    updateInfoView(running, newSelection);
    applyRunningState(running);
    refreshMenu();
  }

  private InputMethod createGameSession() {
    final HybridInputMethod.Builder builder = new HybridInputMethod.Builder(
        puzzleView, keypad, undoStack
    );

    // Kakuro, or a player setting that is not digit-first, forces cell-first input; otherwise the
    // builder's default start mode applies.
    if (puzzle.getVariant().isKakuro() || !settings.isDigitFirst()) {
      builder.setStartMode(StartMode.CELL_FIRST);
    }
    builder.setRestricted(true);
    return builder.build();
  }

  private void refreshMenu() {
    if (!isAttached()) {
      return;
    }
    // Until onCreateMenu has supplied a menu, the menu is invalidated so it gets built; after that
    // it is updated in place.
    if (optionsMenu == null) {
      // if options menu not yet "prepared", re-creating it
      getActivity().invalidateMenu();
    } else {
      onPrepareMenu(optionsMenu);
    }
  }

  /**
   * The view is shown as a preview whenever input is not allowed, and as paused only when a
   * MessageDialog is on top.
   */
  private void applyRunningState(final boolean running) {
    elapsedTimer.setRunning(running);
    if (keypad != null) {
      updateKeypad(running);
    }
    puzzleView.setEnabled(running);
    puzzleView.setPreview(!isInputAllowed());
    puzzleView.setPaused(dialogStack.peek() instanceof MessageDialog);
    updateKeepScreenOn(running);
  }

  /**
   * When the custom timer view has a width, it sits in the toolbar: it gets the text and the
   * subtitle is cleared. Otherwise the time goes into the subtitle. A hidden timer uses null text,
   * and the text is set only when it differs.
   */
  private void showTimerInActionBar(final ActionBar actionBar, final long elapsedMillis) {
    final boolean visible = settings.isTimerShown();
    final TextView actionBarTimer = getViewFinder().find(R.id.action_bar_timer);
    actionBarTimer.setVisibility(visible ? View.VISIBLE : View.GONE);
    final String timeString = visible ? TimeFormat.format(elapsedMillis) : null;
    if (actionBarTimer.getWidth() > 0) {
      // timer view is present in the action bar
      if (!actionBarTimer.getText().equals(timeString)) {
        actionBarTimer.setText(timeString);
      }
      if (actionBar.getSubtitle() != null) {
        actionBar.setSubtitle(null);
      }
    } else {
      // standard title layout format used
      actionBar.setSubtitle(timeString);
    }
  }

  /**
   * Same placement rule as the timer: the custom title view is used when it has a width, and the
   * action bar title otherwise.
   */
  private void updateTitle(final ActionBar actionBar) {
    final TextView actionBarTitle = getViewFinder().find(R.id.action_bar_title);
    if (actionBarTitle.getWidth() > 0) {
      if (!actionBarTitle.getText().equals(title)) {
        actionBarTitle.setText(title);
      }
      if (actionBar.getTitle() != null) {
        actionBar.setTitle(null);
      }
    } else {
      actionBar.setTitle(title);
    }
  }

  /**
   * After a solve, the input session is reset before refreshing. The undo and redo buttons follow
   * the registry, and Latin values that are fully placed are dimmed.
   */
  private void updateKeypad(final boolean running) {
    if (puzzle.isValidCached()) {
      gameSession.reset(false);
    }
    gameSession.refresh();
    keypad.setEnabled(running);
    keypad.setUndoEnabled(undoStack.canUndo());
    keypad.setRedoEnabled(undoStack.canRedo());
    dimCompletedValues();
  }

  /**
   * Info text appears only while running in cell-first mode. A killer sum message takes precedence
   * over the status controller's text.
   */
  private void updateInfoView(boolean running, final boolean newSelection) {
    LOG.trace("updateInfo(running={}, newSelection={})", running, newSelection);
    if (infoView.getVisibility() != View.VISIBLE) {
      return;
    }
    final boolean cellMode = gameSession != null && gameSession.isCellFirstMode();
    if (!running || !cellMode) {
      infoView.setText("");
    } else {
      final CharSequence message = buildProgressMessage();
      final CharSequence text = message != null ? message : statusController.buildText();
      infoView.setTextAnimated(text, newSelection);
    }
  }

  /**
   * While the background solver has not yet set the solution, this retries every 50 ms. Once the
   * solution exists, conflicts come from comparing the board with it.
   */
  private void updateCompletionState() {
    if (!isAttached()) {
      return;
    }
    if (solution == null) {
      // solver still running in the background
      getHandler().postDelayed(this::updateCompletionState, 50);
      return;
    }
    final Set<Position> conflicts = puzzle.adoptConflicts(solution);
    if (conflicts.isEmpty()) {
      puzzleView.flashPositive();
      AnalyticsEvents.sendPuzzleOkay(true);
    } else {
      puzzleView.flashNegative();
      AnalyticsEvents.sendPuzzleOkay(false);
    }
  }

  /**
   * No message is built for non-killer puzzles, for an empty selection, or for a selection that
   * matches a cage.
   */
  private CharSequence buildProgressMessage() {
    if (!puzzle.getVariant().isKiller() ||
        puzzleView.getSelection().isEmpty() ||
        puzzleView.findSelectedUnit(puzzle.getCages()) != null) {
      return null;
    }
    // A negative cost from the calculator produces no message.
    final CostCalculator costCalculator = new CostCalculator(puzzle);
    final int cost = costCalculator.cost(puzzleView.getSelection());
    if (cost >= 0) {
      final int unitSum = puzzle.getUnitSum();
      // The cost is compared with the sum of a complete unit. For example, with a unit sum of 45:
      // a cost of 45 or 90 is exact; a cost of 40 is partial and needs 5 more; a cost of 50
      // overflows with r = 5, and the message reports 40 and 5. A negative cost gives no message.
      final int r = cost % unitSum;
      if (r == 0) {
        return getFormattedString(R.string.progress_exact, cost);
      } else if (cost > unitSum) {
        return getFormattedString(R.string.progress_overflow, cost, unitSum - r, r);
      } else {
        return getFormattedString(R.string.progress_partial, cost, unitSum - r);
      }
    }
    return null;
  }

  private int countFilledCells() {
    return (int) puzzle.getFilledCells().stream().count();
  }

  /**
   * Checks run in this order: all spots filled, entries that differ from the solution (none while
   * the solution is unknown), an empty board, then a pluralised count of filled cells.
   */
  private String buildStatusMessage() {
    if (puzzle.allSpotsHaveValue()) {
      return getString(R.string.status_all_filled);
    }
    Set<Position> conflict = findErrorCells();
    if (!conflict.isEmpty()) {
      return getString(R.string.status_errors);
    }
    final int filled = countFilledCells();
    if (filled == 0) {
      return getString(R.string.status_empty);
    }
    return getQuantityString(R.plurals.filled_cells, filled, filled);
  }

  /**
   * A point outside the grid, or on a spot that is not a cell, counts as empty, and handleTouch
   * then starts scrolling.
   */
  private boolean isEmptyCell(final float px, final float py) {
    final Position position = puzzleView.cellAt(px, py);
    return position == null || !puzzle.spotAt(position).isCell();
  }

  /**
   * The timer runs only while input is allowed, the outro has not started and the board is not yet
   * valid.
   */
  private boolean isTimerRunning() {
    return isInputAllowed() && !isOutroShown() && !puzzle.isValidCached();
  }

  private boolean isOutroShown() {
    return getStateBundle().getBoolean(GamePresenter.STATE_OUTRO_SHOWN);
  }

  /**
   * Input is blocked while the dialog manager is busy with something that does not allow a
   * NewGameActivity. Otherwise input needs a top dialog entry that is not a MessageDialog, so an
   * empty stack also blocks it.
   */
  private boolean isInputAllowed() {
    if (dialogManager.isBusy() && !dialogManager.allows(new NewGameActivity())) {
      return false;
    }
    final PresenterBuilderBase dialogState = dialogStack.peek();
    return dialogState != null && !(dialogState instanceof MessageDialog);
  }

  private boolean isInteractive() {
    return keypad != null && keypad.isEnabled() && !isOutroShown();
  }

  /**
   * Counts filled cells per value, indexing by value minus the minimum. A key is dimmed when its
   * count equals the number of values; for example, with values 1 to 9, a value is dimmed once it
   * appears nine times.
   */
  private void dimCompletedValues() {
    if (!puzzle.getVariant().isLatin()) {
      return;
    }
    int minValue = puzzle.getMinValue();
    int maxValue = puzzle.getMaxValue();
    int range = maxValue - minValue + 1;
    final int[] counts = new int[range];
    for (Board.Spot spot : puzzle.getFilledCells()) {
      counts[spot.getValue() - minValue]++;
    }
    for (int i = minValue; i <= maxValue; i++) {
      keypad.getKey(i).setDimmed(counts[i - minValue] == range);
    }
  }

  /**
   * The solution is read into a local once, because the background thread assigns the field. The
   * result is empty until the solution exists.
   */
  private Set<Position> findErrorCells() {
    final Board theSolution = solution;
    if (theSolution == null) {
      return Collections.emptySet();
    }
    final Set<Position> conflict = new HashSet<>();
    for (Board.Spot spot : puzzle.getFilledCells()) {
      if (spot.getValue() != theSolution.spotAt(spot.getPosition()).getValue()) {
        conflict.add(spot.getPosition());
      }
    }
    return conflict;
  }

  private void highlightSelection(final Set<Position> selection) {
    final CellMarkMap map = new CellMarkMap();
    map.markSharedCandidates(puzzle, selection);
    map.markFromSnapshot(puzzleView.findSelectedUnit(puzzle.getCages()));
    puzzleView.setHighlightedPositions(map);
  }

  private void updateKeepScreenOn(final boolean running) {
    if (puzzleView.getKeepScreenOn() != running) {
      LOG.trace(running ? "Keeping screen on" : "Allowing screen to turn off");
      puzzleView.setKeepScreenOn(running);
    }
  }

  /**
   * Attaching sets the key range, locks the orientation, builds a session and replays any pending
   * state. Detaching saves the session state into pendingState for saveGame and the next attach,
   * then drops the session; a detach therefore needs a session to exist.
   */
  private void attachKeypad(final Keypad keypad) {
    this.keypad = keypad;
    if (keypad != null) {
      keypad.setRange(puzzle.getMinValue(), puzzle.getMaxValue());
    }
    if (keypad != null) {
      getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    } else {
      getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
    if (keypad != null) {
      gameSession = createGameSession();
      if (pendingState != null) {
        gameSession.restoreState(pendingState);
        pendingState = null;
      }
    } else {
      pendingState = gameSession.saveState();
      gameSession.clearPendingCallbacks();
      gameSession = null;
    }
    refreshUi();
  }

  /**
   * The status controller is told to keep its cache before the registry runs the command and
   * notifies MoveHandler.
   */
  private void undo() {
    statusController.retainCache();
    undoStack.undo();
  }

  private void redo() {
    statusController.retainCache();
    undoStack.redo();
  }

  /**
   * Each touch-down restarts the five-minute idle countdown and recomputes whether the screen
   * stays on.
   */
  private void resetIdleTimer() {
    final Handler handler = getHandler();
    handler.removeMessages(MSG_IDLE);
    handler.sendEmptyMessageDelayed(MSG_IDLE, IDLE_DELAY_MS);
    updateKeepScreenOn(isTimerRunning());
  }

  /**
   * Mementos use keys 0 to 3 for the board, the undo history, the view state and the input state,
   * and restoreGame reads the same keys. The input state comes from the live session if there is
   * one, and from pendingState otherwise.
   */
  private void saveGame() {
    LOG.info("saveGame()");
    final Map<Integer, byte[]> mementos = new HashMap<>();
    mementos.put(0, puzzle.saveTo());
    mementos.put(1, undoStack.toBytes());
    mementos.put(2, serializeState());
    mementos.put(3, gameSession == null ? pendingState : gameSession.saveState());
    gameState.update(elapsedTimer.getElapsed(), puzzle.isValidCached(), mementos);
    GameDatabase.getInstance(getContext()).saveGame(gameState);
  }

  /**
   * Restores the timer, the board, the undo history and the view state, in that order. Input state
   * goes to pendingState unless a session already exists, and in that case it is applied at once.
   */
  private void restoreGame() {
    LOG.info("restoreGame()");
    elapsedTimer.setElapsed(gameState.getTimerValue());
    byte[] boardData = gameState.getMemento(0);
    if (boardData != null) {
      puzzle.loadFrom(boardData);
    }
    byte[] stack = gameState.getMemento(1);
    if (stack != null) {
      undoStack.restore(stack);
    }
    byte[] state = gameState.getMemento(2);
    if (state != null) {
      deserializeState(state);
    }
    pendingState = gameState.getMemento(3);
    if (pendingState != null && gameSession != null) {
      gameSession.restoreState(pendingState);
      pendingState = null;
    }
  }

  /**
   * Clears the stored game and writes it back immediately, so a restart survives even if the app
   * stops before the next save.
   */
  private void resetGame() {
    LOG.info("resetGame()");
    gameState.reset();
    GameDatabase.getInstance(getContext()).saveGame(gameState);
  }

  private byte[] serializeState() {
    return StateSerializers.serialize(this, stateSerializer);
  }

  private boolean deserializeState(final byte[] data) {
    return StateSerializers.deserialize(this, stateSerializer, data);
  }
}
