/*
 * A ViewGroup that creates nine value buttons and six action buttons once, in a fixed child order,
 * and never adds or removes them later; setRange and setMiniConfig only change which are visible.
 * Clicks reach the owner through listener fields set by the setOn methods and read at click time,
 * and value clicks carry the current pencil flag. onMeasure and onLayout share visibleButtons,
 * columnCount and cellSize to place the visible buttons in a grid of equal square cells, so a
 * change to visibility, orientation or bias needs requestLayout, which the setters call.
 */
package calc.keypad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import core.R;
import ui.KeypadOrientation;

/**
 * The game's keypad: one button per value of the puzzle's range, then clear, pencil, undo, redo,
 * check and pause. Buttons are laid out in a grid whose shape follows the orientation: tall and
 * narrow beside the puzzle (vertical), wide and low below it (horizontal). A {@link MiniConfig}
 * shows only some of the groups.
 */
public class Keypad extends ViewGroup {

    /**
     * Receives the pressed value and the keypad's pencil flag at the moment of the click.
     */
    public interface OnValueClickListener {
        void onValueClick(int value, boolean pencilMode);
    }

    /**
     * The returned flag tells Android whether the long click was handled.
     */
    public interface OnValueLongClickListener {
        boolean onValueLongClick(int value, boolean pencilMode);
    }

    /**
     * Buttons for 1 up to this value are always created; setRange only hides those outside the
     * range.
     */
    private static final int MAX_VALUES = 9;

    /**
     * Index is value minus one, matching the creation loop.
     */
    private final List<KeypadButton> valueButtons = new ArrayList<>();
    private final KeypadButton clearButton;
    private final KeypadButton pencilButton;
    private final KeypadButton undoButton;
    private final KeypadButton redoButton;
    private final KeypadButton checkButton;
    private final KeypadButton pauseButton;

    /**
     * Inclusive range of shown values; setRange keeps 1 <= minValue <= maxValue <= MAX_VALUES.
     */
    private int minValue = 1;
    private int maxValue = MAX_VALUES;
    private boolean pencilMode;
    private boolean leftHanded;
    private boolean preferCheckToPause;
    private boolean compact;
    /**
     * Share of the free space put before the grid on each axis; 0.5 centres it.
     */
    private float horizontalBias = 0.5f;
    private float verticalBias = 0.5f;
    private KeypadOrientation orientation = KeypadOrientation.HORIZONTAL;
    /**
     * Default shows every group.
     */
    private MiniConfig config = Config.builder().standard().build();

    private OnValueClickListener valueClickListener;
    private OnValueLongClickListener valueLongClickListener;
    private Runnable clearClickListener;
    private BooleanSupplier clearLongClickListener;
    private Runnable pencilClickListener;
    private Runnable undoClickListener;
    private Runnable redoClickListener;
    private Runnable pauseClickListener;
    private Runnable checkClickListener;

    public Keypad(Context context) {
        this(context, null);
    }

    public Keypad(Context context, AttributeSet attrs) {
        super(context, attrs);

        for (int i = 1; i <= MAX_VALUES; i++) {
            // Effectively final copy of the loop counter for the lambdas to capture.
            final int value = i;
            KeypadButton button = addButton(Integer.toString(value), 0);
            button.setOnClickListener(v -> {
                // The field is read at click time, so a listener set later, or cleared by release,
                // takes effect without rebinding.
                if (valueClickListener != null)
                    valueClickListener.onValueClick(value, pencilMode);
            });
            // With no listener the long click returns false and stays unhandled.
            button.setOnLongClickListener(v -> valueLongClickListener != null
                    && valueLongClickListener.onValueLongClick(value, pencilMode));
            valueButtons.add(button);
        }

        clearButton = addButton(context.getString(R.string.keypad_clear), R.drawable.keypad_clear);
        clearButton.setContentDescription(context.getString(R.string.keypad_clear));
        clearButton.setOnClickListener(v -> run(clearClickListener));
        clearButton.setOnLongClickListener(v -> clearLongClickListener != null
                && clearLongClickListener.getAsBoolean());

        pencilButton = addButton(context.getString(R.string.keypad_pencil), R.drawable.keypad_pencil);
        pencilButton.setContentDescription(context.getString(R.string.keypad_pencil));
        pencilButton.setOnClickListener(v -> run(pencilClickListener));

        undoButton = addButton(context.getString(R.string.keypad_undo), R.drawable.keypad_undo);
        undoButton.setContentDescription(context.getString(R.string.keypad_undo));
        undoButton.setOnClickListener(v -> run(undoClickListener));

        redoButton = addButton(context.getString(R.string.keypad_redo), R.drawable.keypad_redo);
        redoButton.setContentDescription(context.getString(R.string.keypad_redo));
        redoButton.setOnClickListener(v -> run(redoClickListener));

        checkButton = addButton(context.getString(R.string.keypad_check), R.drawable.keypad_check);
        checkButton.setContentDescription(context.getString(R.string.keypad_check));
        checkButton.setOnClickListener(v -> run(checkClickListener));

        pauseButton = addButton(context.getString(R.string.keypad_pause), R.drawable.keypad_pause);
        pauseButton.setContentDescription(context.getString(R.string.keypad_pause));
        pauseButton.setOnClickListener(v -> run(pauseClickListener));

        // Applies the default config and range to the freshly created buttons.
        updateVisibility();
    }

    private KeypadButton addButton(String text, int iconResId) {
        // An icon id of 0 selects the text-only layout; inflating without attaching and then
        // calling addView appends the button, so the constructor's call order is the child order
        // visibleButtons reads.
        KeypadButton button = (KeypadButton) LayoutInflater.from(getContext())
                .inflate(iconResId != 0 ? R.layout.keypad_icon_button : R.layout.keypad_button, this, false);
        if (text != null)
            button.setText(text);
        if (iconResId != 0)
            button.setIcon(iconResId);
        addView(button);
        return button;
    }

    private static void run(Runnable listener) {
        if (listener != null)
            listener.run();
    }

    /**
     * The button of a value, or null outside the range.
     */
    public KeypadButton getButton(int value) {
        // Example: with range 1 to 6, getButton(7) is null and getButton(3) is index 2. The check
        // also keeps the index within the nine buttons.
        if (value < minValue || value > maxValue)
            return null;

        return valueButtons.get(value - 1);
    }

    public KeypadButton getKey(int value) {
        return getButton(value);
    }

    public KeypadButton getClearButton() {
        return clearButton;
    }

    public KeypadButton getPencilButton() {
        return pencilButton;
    }

    public KeypadButton getUndoButton() {
        return undoButton;
    }

    public KeypadButton getRedoButton() {
        return redoButton;
    }

    public KeypadButton getCheckButton() {
        return checkButton;
    }

    public KeypadButton getPauseButton() {
        return pauseButton;
    }

    public void setRange(int minValue, int maxValue) {
        // Example: (1, 6) is accepted; (0, 5), (1, 10) and (4, 3) throw.
        if (minValue < 1 || maxValue > MAX_VALUES || minValue > maxValue)
            throw new IllegalArgumentException();

        this.minValue = minValue;
        this.maxValue = maxValue;
        updateVisibility();
    }

    public void setValueRange(int minValue, int maxValue) {
        setRange(minValue, maxValue);
    }

    /**
     * Shows pencil mode on the pencil button and the value buttons.
     */
    public void setPencilMode(boolean pencilMode) {
        // Only the stored flag and the display change; no listener is called.
        this.pencilMode = pencilMode;
        pencilButton.setChecked(pencilMode);
        for (KeypadButton button : valueButtons)
            button.setPencilMode(pencilMode);
        clearButton.setPencilMode(pencilMode);
    }

    public boolean isPencilMode() {
        return pencilMode;
    }

    public void setOrientation(KeypadOrientation orientation) {
        // Skips an unneeded layout pass when nothing changes.
        if (this.orientation == orientation)
            return;

        this.orientation = orientation;
        requestLayout();
    }

    public void setLeftHandedMode(boolean leftHanded) {
        if (this.leftHanded == leftHanded)
            return;

        this.leftHanded = leftHanded;
        requestLayout();
    }

    public void setHorizontalBias(float bias) {
        // No equality check, so every call asks for a new layout.
        horizontalBias = bias;
        requestLayout();
    }

    public void setVerticalBias(float bias) {
        verticalBias = bias;
        requestLayout();
    }

    public void setMiniConfig(MiniConfig config) {
        this.config = config;
        updateVisibility();
    }

    /**
     * With check preferred, a compact keypad drops the pause button and keeps check.
     */
    public void setPreferCheckToPause(boolean prefer) {
        preferCheckToPause = prefer;
        updateVisibility();
    }

    public boolean isCompact() {
        return compact;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Undo and redo are only disabled here; enabling them is left to setUndoEnabled and
        // setRedoEnabled.
        for (KeypadButton button : valueButtons)
            button.setEnabled(enabled);
        clearButton.setEnabled(enabled);
        pencilButton.setEnabled(enabled);
        checkButton.setEnabled(enabled);
        pauseButton.setEnabled(enabled);
        if (!enabled) {
            undoButton.setEnabled(false);
            redoButton.setEnabled(false);
        }
    }

    public void setUndoEnabled(boolean enabled) {
        // Combined with the keypad state, so undo stays off while the keypad is disabled; call
        // setEnabled(true) before this to enable it.
        undoButton.setEnabled(enabled && isEnabled());
    }

    public void setRedoEnabled(boolean enabled) {
        redoButton.setEnabled(enabled && isEnabled());
    }

    public void setOnValueClickListener(OnValueClickListener listener) {
        valueClickListener = listener;
    }

    public void setOnValueLongClickListener(OnValueLongClickListener listener) {
        valueLongClickListener = listener;
    }

    public void setOnClearClickListener(Runnable listener) {
        clearClickListener = listener;
    }

    public void setOnClearLongClickListener(BooleanSupplier listener) {
        clearLongClickListener = listener;
    }

    public void setOnPencilClickListener(Runnable listener) {
        pencilClickListener = listener;
    }

    public void setOnUndoClickListener(Runnable listener) {
        undoClickListener = listener;
    }

    public void setOnRedoClickListener(Runnable listener) {
        redoClickListener = listener;
    }

    public void setOnPauseClickListener(Runnable listener) {
        pauseClickListener = listener;
    }

    public void setOnCheckClickListener(Runnable listener) {
        checkClickListener = listener;
    }

    /**
     * Drops the listeners, so the keypad holds no reference to its owner any more.
     */
    public void release() {
        valueClickListener = null;
        valueLongClickListener = null;
        clearClickListener = null;
        clearLongClickListener = null;
        pencilClickListener = null;
        undoClickListener = null;
        redoClickListener = null;
        pauseClickListener = null;
        checkClickListener = null;
    }

    private void updateVisibility() {
        for (int i = 0; i < valueButtons.size(); i++) {
            int value = i + 1;
            // A value button needs both the digits group and a value inside the range.
            show(valueButtons.get(i), config.digits && value >= minValue && value <= maxValue);
        }
        show(clearButton, config.mark);
        show(pencilButton, config.pencil);
        show(undoButton, config.undo);
        // Redo has no flag of its own and follows undo.
        show(redoButton, config.undo);
        show(checkButton, config.check);
        // Pause hides only when the keypad is compact, check is preferred and the check button
        // itself is shown.
        show(pauseButton, config.pause && !(compact && preferCheckToPause && config.check));
        requestLayout();
    }

    private static void show(View view, boolean visible) {
        // GONE rather than INVISIBLE, so hidden buttons take no cell in the grid.
        view.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Visible buttons in layout order: values first, then the other buttons. Left-handed mode puts
     * the other buttons first.
     */
    private List<View> visibleButtons() {
        List<View> values = new ArrayList<>();
        List<View> others = new ArrayList<>();
        // Walks children in creation order, so within each group the layout order is the
        // constructor's order.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            if (valueButtons.contains(child))
                values.add(child);
            else
                others.add(child);
        }

        List<View> result = new ArrayList<>();
        // Right-handed, the value buttons fill the first cells; left-handed, the action buttons
        // do.
        result.addAll(leftHanded ? others : values);
        result.addAll(leftHanded ? values : others);
        return result;
    }

    private int columnCount(int buttonCount) {
        // Example: 15 visible buttons give 6 columns and 3 rows horizontally, 3 columns and 5 rows
        // vertically; 2 buttons give 2 columns.
        int columns = orientation == KeypadOrientation.VERTICAL ? 3 : 6;
        // At least one column, so the row count never divides by zero, even with no visible
        // buttons.
        return Math.max(1, Math.min(columns, buttonCount));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = visibleButtons().size();
        int columns = columnCount(count);
        // Ceiling division: 15 buttons in 6 columns need 3 rows.
        int rows = (count + columns - 1) / columns;
        // 48 dp in pixels; at density 2.0 a cell prefers 96 px, so 6 by 3 cells ask for 576 by
        // 288.
        int preferredCell = Math.round(48 * getResources().getDisplayMetrics().density);

        // resolveSize gives the preferred size unless the parent's spec limits or fixes it.
        int width = resolveSize(columns * preferredCell, widthMeasureSpec);
        int height = resolveSize(rows * preferredCell, heightMeasureSpec);
        int cell = cellSize(width, height, columns, rows);
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        // Every child gets the same exact square, so button content cannot stretch the grid.
        for (View child : visibleButtons())
            child.measure(spec, spec);

        setMeasuredDimension(width, height);
    }

    private static int cellSize(int width, int height, int columns, int rows) {
        // Rows is zero when nothing is visible; the guard avoids dividing by it.
        if (columns == 0 || rows == 0)
            return 0;

        // Square cells that fit both ways. Example: 700 by 300 with 6 columns and 3 rows gives
        // min(116, 100) = 100.
        return Math.min(width / columns, height / rows);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Recomputed from the final bounds, which may differ from the measured size.
        List<View> buttons = visibleButtons();
        int columns = columnCount(buttons.size());
        int rows = (buttons.size() + columns - 1) / columns;
        int width = r - l;
        int height = b - t;
        int cell = cellSize(width, height, columns, rows);

        // The grid sits in the free space at the biases.
        int left = Math.round((width - columns * cell) * horizontalBias);
        // Example: width 700 with 6 columns of 100 leaves 100 px; bias 0.5 puts the grid's left
        // edge at 50.
        int top = Math.round((height - rows * cell) * verticalBias);
        // Row-major: with 6 columns, button 7 lands in column 1 of row 1.
        for (int i = 0; i < buttons.size(); i++) {
            int x = left + (i % columns) * cell;
            int y = top + (i / columns) * cell;
            buttons.get(i).layout(x, y, x + cell, y + cell);
        }
    }

    /**
     * Which groups of buttons show.
     */
    public static class MiniConfig {

        /**
         * Copied from the builder at build time, so later builder calls do not change a built
         * config.
         */
        final boolean digits;
        final boolean check;
        final boolean mark;
        final boolean pencil;
        final boolean undo;
        final boolean pause;

        MiniConfig(Builder builder) {
            digits = builder.digits;
            check = builder.check;
            mark = builder.mark;
            pencil = builder.pencil;
            undo = builder.undo;
            pause = builder.pause;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            /**
             * All groups start hidden; each with method turns one on.
             */
            boolean digits;
            boolean check;
            boolean mark;
            boolean pencil;
            boolean undo;
            boolean pause;

            public Builder withDigits() {
                digits = true;
                return this;
            }

            public Builder withCheck() {
                check = true;
                return this;
            }

            /**
             * The clear button.
             */
            public Builder withMark() {
                mark = true;
                return this;
            }

            public Builder withPencil() {
                pencil = true;
                return this;
            }

            /**
             * Undo and redo.
             */
            public Builder withUndo() {
                undo = true;
                return this;
            }

            /**
             * Every button: the game's keypad.
             */
            public Builder standard() {
                // Chained assignment sets all six flags to true.
                digits = check = mark = pencil = undo = pause = true;
                return this;
            }

            public MiniConfig build() {
                return new MiniConfig(this);
            }
        }
    }

    /**
     * The full keypad's configuration.
     */
    public static final class Config {

        /**
         * No instances; the class only offers builder.
         */
        private Config() {
        }

        public static MiniConfig.Builder builder() {
            // Same builder as MiniConfig.builder, so Config.builder().standard().build() shows
            // every button.
            return MiniConfig.builder();
        }
    }
}
