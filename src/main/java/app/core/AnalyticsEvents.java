/*
 * Maps app events to named sounds on one shared SoundPlayer. init must run first: it creates the
 * player, registers each key with a resource, a tuned Sound or a two-sound sequence, and installs
 * click wrappers on three button classes. Each send method plays one key. The runWith methods wrap
 * a supplier in a batch that first plays a click or tap sound.
 */
package app.core;

import android.content.Context;

import calc.keypad.KeypadButton;
import calc.widget.AppButton;
import calc.widget.AppImageButton;

import sound.Sound;
import sound.SoundPlayer;

import java.util.function.BooleanSupplier;

public abstract class AnalyticsEvents {

    /**
     * Keys are plain strings typed as Object; init registers a sound under each one, and the send
     * methods play them by key.
     */
    private static final Object backNavigationKey = "BACK_NAVIGATION";
    private static final Object buttonClickKey = "BUTTON_CLICK";
    private static final Object boardTapClueKey = "BOARD_TAP_CLUE";
    private static final Object boardTapKey = "BOARD_TAP";
    private static final Object puzzleModifiedKey = "PUZZLE_MODIFIED";
    private static final Object completedDigitKey = "COMPLETED_DIGIT";
    private static final Object completedUnitKey = "COMPLETED_UNIT";
    private static final Object completedUnitDigitKey = "COMPLETED_UNIT_DIGIT";
    private static final Object puzzleErrorsKey = "PUZZLE_ERRORS";
    private static final Object puzzleOkayKey = "PUZZLE_OKAY";
    private static final Object puzzleSolvedKey = "PUZZLE_SOLVED";
    private static final Object combinationAddedKey = "COMBINATION_ADDED";
    private static final Object combinationRemovedKey = "COMBINATION_REMOVED";
    private static final Object selectionEmptyKey = "SELECTION_EMPTY";
    private static final Object selectionOneKey = "SELECTION_ONE";
    private static final Object selectionManyKey = "SELECTION_MANY";
    private static final Object silenceKey = "SILENCE";

    /**
     * Null until init runs; every other method dereferences it, so calling any of them earlier
     * throws NullPointerException.
     */
    private static SoundPlayer controller;

    public static Boolean runWithClickFeedback(BooleanSupplier supplier) {
        return wrapClickFeedback(supplier);
    }

    public static Boolean runWithBoardTap(BooleanSupplier supplier) {
        return wrapBoardTap(supplier);
    }

    public static Boolean runWithButtonClick(BooleanSupplier supplier) {
        return wrapButtonClick(supplier);
    }

    /**
     * Opens a batch on the controller. Each call must be matched by endBatch.
     */
    public static void beginBatch() {
        controller.beginBatch();
    }

    public static void cancelPendingSound() {
        controller.play(null);
    }

    /**
     * Closes the batch opened by beginBatch.
     */
    public static void endBatch() {
        controller.endBatch();
    }

    public static void init(Context context) {
        // Repeat calls return here, so sounds and click wrappers are registered only once per
        // process.
        if (controller != null) {
            return;
        }
        controller = SoundPlayer.create(context);
        // Player-wide gain of -6, separate from each Sound's own gain set below.
        controller.setGain(-6.0f);
        // digitStyle, unitStyle and modifiedStyle are each reused by two keys, so changing one
        // style changes every event built from it.
        Sound digitStyle = Sound.builder(DrawableIdsGroupE.idf)
                .gain(-4.0f)
                .build();
        Sound unitStyle = Sound.builder(DrawableIdsGroupE.idm)
                .gain(-9.0f)
                .build();
        Sound modifiedStyle = Sound.of(DrawableIdsGroupE.idk);
        controller.addSound(backNavigationKey,
                Sound.builder(DrawableIdsGroupE.ida)
                        .pitch(-1.0f)
                        .gain(-3.0f)
                        .build());
        // buttonClickKey and boardTapKey use the same resource as backNavigationKey but without
        // its pitch and gain changes.
        controller.addResource(buttonClickKey, DrawableIdsGroupE.ida);
        controller.addResource(boardTapClueKey, DrawableIdsGroupE.idb);
        controller.addResource(boardTapKey, DrawableIdsGroupE.ida);
        controller.addSound(puzzleModifiedKey, modifiedStyle);
        controller.addSound(completedDigitKey, digitStyle);
        // completedUnitKey pairs modifiedStyle with unitStyle, and completedUnitDigitKey pairs
        // unitStyle with digitStyle, in that argument order.
        controller.addSequence(completedUnitKey, modifiedStyle, unitStyle);
        controller.addSequence(completedUnitDigitKey, unitStyle, digitStyle);
        controller.addResource(puzzleErrorsKey, DrawableIdsGroupE.idc);
        controller.addResource(puzzleOkayKey, DrawableIdsGroupE.idd);
        controller.addResource(puzzleSolvedKey, DrawableIdsGroupE.ide);
        controller.addResource(combinationAddedKey, DrawableIdsGroupE.idh);
        controller.addSound(combinationRemovedKey,
                Sound.builder(DrawableIdsGroupE.idg)
                        .pitch(-1.0f)
                        .build());
        // The empty and single selection sounds share one resource and gain and differ only in
        // pitch. The many-selection sound uses another resource at -12.
        controller.addSound(selectionEmptyKey,
                Sound.builder(DrawableIdsGroupE.idi)
                        .pitch(-1.0f)
                        .gain(-6.0f)
                        .build());
        controller.addSound(selectionOneKey,
                Sound.builder(DrawableIdsGroupE.idi)
                        .gain(-6.0f)
                        .build());
        controller.addSound(selectionManyKey,
                Sound.builder(DrawableIdsGroupE.idj)
                        .gain(-12.0f)
                        .build());
        controller.addResource(silenceKey, DrawableIdsGroupE.idl);

        // Hooks the three button classes to wrapper objects, after every sound key is registered.
        AppButton.setClickWrapper(new ButtonClickWrapper());
        AppImageButton.setClickWrapper(new ImageButtonClickWrapper());
        KeypadButton.setClickWrapper(new KeypadClickWrapper());
    }

    /**
     * Opens a batch, plays the click, runs the supplier and returns its result. The finally block
     * closes the batch even if the supplier throws, which keeps beginBatch and endBatch paired.
     */
    private static Boolean wrapButtonClick(BooleanSupplier supplier) {
        beginBatch();
        try {
            sendButtonClick();
            return supplier.getAsBoolean();
        } finally {
            endBatch();
        }
    }

    /**
     * Same steps as wrapButtonClick, so runWithClickFeedback and runWithButtonClick behave alike.
     */
    private static Boolean wrapClickFeedback(BooleanSupplier supplier) {
        beginBatch();
        try {
            sendButtonClick();
            return supplier.getAsBoolean();
        } finally {
            endBatch();
        }
    }

    /**
     * Like wrapButtonClick but plays boardTapKey; the supplier's boolean is autoboxed to Boolean.
     */
    private static Boolean wrapBoardTap(BooleanSupplier supplier) {
        beginBatch();
        try {
            sendBoardTapEvent();
            return supplier.getAsBoolean();
        } finally {
            endBatch();
        }
    }

    public static void sendBackNavigation() {
        controller.play(backNavigationKey);
    }

    /**
     * isEmpty true plays boardTapKey; false plays boardTapClueKey.
     */
    public static void sendBoardTap(boolean isEmpty) {
        controller.play(isEmpty ? boardTapKey : boardTapClueKey);
    }

    public static void sendButtonClick() {
        controller.play(buttonClickKey);
    }

    public static void sendPuzzleOkay(boolean isOkay) {
        controller.play(isOkay ? puzzleOkayKey : puzzleErrorsKey);
    }

    /**
     * isRemoved true plays the pitched-down removal sound; false plays the added sound.
     */
    public static void sendCombination(boolean isRemoved) {
        controller.play(isRemoved ? combinationRemovedKey : combinationAddedKey);
    }

    public static void sendCompletedDigit() {
        controller.play(completedDigitKey);
    }

    public static void sendCompletedUnit() {
        controller.play(completedUnitKey);
    }

    public static void sendCompletedUnitDigit() {
        controller.play(completedUnitDigitKey);
    }

    public static void sendBoardTapEvent() {
        controller.play(boardTapKey);
    }

    public static void sendPuzzleErrors() {
        controller.play(puzzleErrorsKey);
    }

    public static void sendPuzzleModified() {
        controller.play(puzzleModifiedKey);
    }

    public static void sendPuzzleSolved() {
        controller.play(puzzleSolvedKey);
    }

    /**
     * Size 0 gives the empty sound whatever anyRemoved is. Size 1 with no removal gives the single
     * sound. Size 1 with anyRemoved true, size 2 or more, or a negative size all give the many
     * sound.
     */
    public static void sendSelection(int size, boolean anyRemoved) {
        Object key;
        if (size == 0) {
            key = selectionEmptyKey;
        } else if (size == 1 && !anyRemoved) {
            key = selectionOneKey;
        } else {
            key = selectionManyKey;
        }
        controller.play(key);
    }

    public static void sendSilence() {
        controller.play(silenceKey);
    }

    /**
     * Turns playback on or off on the shared player; the send methods still call play either way.
     */
    public static void setTracking(boolean enabled) {
        controller.setEnabled(enabled);
    }

}
