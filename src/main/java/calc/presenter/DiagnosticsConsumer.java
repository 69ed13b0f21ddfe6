package calc.presenter;

import async.HighlightState;

import java.util.function.Consumer;

/**
 * Passes an async result on to handleDiagnosticsResult. The value must be a HighlightState or the
 * cast throws.
 */
public final class DiagnosticsConsumer implements Consumer {
    public final MainNavigationPresenter presenter;

    public DiagnosticsConsumer(MainNavigationPresenter mainNavigationPresenter) {
        this.presenter = mainNavigationPresenter;
    }

    @Override
    public final void accept(Object diagnosticsMessage) {
        MainNavigationPresenter.handleDiagnosticsResult(presenter, (HighlightState) diagnosticsMessage);
    }
}
