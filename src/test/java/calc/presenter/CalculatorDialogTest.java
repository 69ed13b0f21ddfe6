/*
 * Opens CalculatorDialogPresenter in a bare AppCompatActivity under the tag calculator, presses
 * its buttons by view id and reads the display after each sequence. The tests cover exact fraction
 * arithmetic, the error text on division by zero, backspace and its long-press clear, and the
 * typed expression surviving activity recreation.
 */
package calc.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import app.core.AnalyticsEvents;

import core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The calculator dialog driven through its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorDialogTest {

    private ActivityController<AppCompatActivity> controller;

    @Before
    public void open() {
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // The button sounds, which MainActivity sets up for its screens.
        AnalyticsEvents.init(controller.get());
        new CalculatorDialogPresenter().show(controller.get().getSupportFragmentManager(), "calculator");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The fragment is looked up by tag on every call rather than kept, because recreation replaces
     * the activity, the fragment and the dialog.
     */
    private Dialog dialog() {
        return ((DialogFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("calculator")).getDialog();
    }

    /**
     * Clicks each id in order and returns the display text; called with no ids, it only reads the
     * display.
     */
    private String press(int... ids) {
        for (int id : ids) {
            dialog().findViewById(id).performClick();
        }
        return ((TextView) dialog().findViewById(R.id.calculatorDisplay)).getText().toString();
    }

    @Test
    public void addsFractionsExactly() {
        // One third plus one sixth is exactly one half, which the display shows as 0.50.
        assertEquals("0.50", press(R.id.calculatorDigit1, R.id.calculatorDivide, R.id.calculatorDigit3,
                R.id.calculatorAdd, R.id.calculatorDigit1, R.id.calculatorDivide, R.id.calculatorDigit6,
                R.id.calculatorEquals));
    }

    @Test
    public void divisionByZeroShowsErrorText() {
        assertEquals(controller.get().getString(R.string.calculatorError),
                press(R.id.calculatorDigit7, R.id.calculatorDivide, R.id.calculatorDigit0, R.id.calculatorEquals));
    }

    @Test
    public void backspaceShortensAndLongPressClears() {
        TextView backspace = dialog().findViewById(R.id.calculatorBackspace);
        assertEquals("12", press(R.id.calculatorDigit1, R.id.calculatorDigit2, R.id.calculatorDigit3,
                R.id.calculatorBackspace));
        // After a plain click the backspace label is still the erase glyph; the long press below
        // clears the display to 0 and turns the label into C.
        assertEquals("\u232B", backspace.getText().toString());
        backspace.performLongClick();
        assertEquals("0", press());
        assertEquals("C", backspace.getText().toString());
    }

    @Test
    public void expressionSurvivesRecreation() {
        press(R.id.calculatorDigit1, R.id.calculatorAdd, R.id.calculatorDigit2);
        // recreate tears down and rebuilds the activity; the looper is idled so the restored
        // dialog is shown before the display is read.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1+2", press());
        assertEquals("3", press(R.id.calculatorEquals));
    }
}
