package calc.app;

/**
 * Declares no members; all behavior comes from app.licenses.LicensesActivity.
 */
public class LicensesActivity extends app.licenses.LicensesActivity {
}
