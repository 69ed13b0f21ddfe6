/*
 * Declares the two callbacks a listener implements, each given the dialog's location.
 */
package ui;

/**
 * Told when a dialog location is shown over the presenter or dismissed again.
 */
public interface DialogListener {
    void onDialogShown(PresenterBuilderBase location);

    void onDialogDismissed(PresenterBuilderBase location);
}
