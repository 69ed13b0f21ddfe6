package calc.app;

import licenses.BaseLicensesActivity;

/**
 * Declares no members; all behavior comes from BaseLicensesActivity.
 */
public class LicensesActivity extends BaseLicensesActivity {
}
