/*
 * Host type for the selection presenters, which only passes its PresenterBuilder on to
 * PresenterBuilderBase.
 */
package app.selection;

import ui.PresenterBuilder;
import ui.PresenterBuilderBase;

public class HostFragment extends PresenterBuilderBase {

    public HostFragment(PresenterBuilder builder) {
        super(builder);
    }
}
