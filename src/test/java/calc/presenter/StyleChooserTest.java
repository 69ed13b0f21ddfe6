/*
 * Opens the style chooser from MainActivity's toolbar and checks the title on the chooser's own
 * toolbar. It then picks the second style and applies it. After the main looper runs, it reads the
 * stored style back from ThemeHolder and reads the theme of the activity the controller holds.
 */
package calc.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.widget.Toolbar;

import app.core.PurchaseCheck;

import calc.app.MainActivity;
import calc.widget.StyleVariant;

import core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import settings.ThemeHolder;

/**
 * The style chooser opened through the main menu's item shows its title on its own toolbar; Apply
 * with the other style stores it, and MainActivity comes back with that style's theme.
 */
@RunWith(RobolectricTestRunner.class)
public class StyleChooserTest {

  @Test
  public void applyingTheOtherStyleStoresItAndRecreatesWithItsTheme() throws Exception {
    PurchaseCheck.beginBehind();
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity main = controller.get();
    ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_style, 0);
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(main.getScreenHost().getTopPresenter() instanceof StylePresenter);
    // The chooser presenter owns its views, so its toolbar is found through them and not through
    // the activity's view tree.
    Toolbar bar = (Toolbar) main.getScreenHost().getTopPresenter().getViews().findView(R.id.toolbar);
    assertEquals(main.getString(R.string.title_choose_style), bar.getTitle().toString());

    main.findViewById(R.id.style_2_button).performClick();
    main.findViewById(R.id.apply_button).performClick();
    // Runs whatever the Apply click posted to the main looper before anything is read back.
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(StyleVariant.STYLE_2, ThemeHolder.get(main).getStyle());
    // Read through the controller rather than main, so the check follows the activity the
    // controller holds after applying.
    assertEquals(R.style.AppTheme_BlueGrey, controller.get().getThemeResId());
  }
}
