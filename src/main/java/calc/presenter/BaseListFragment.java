/*
 * Rules pages built on this base only hide the keypad when their modes are initialized.
 */
package calc.presenter;

/**
 * Rules page that shows the board without a keypad: its script selects groups or fills in the
 * solution by itself.
 */
abstract class BaseListFragment extends UsagePagePresenter {

    @Override
    protected void initializeModes() {
        hideKeypad();
    }
}
