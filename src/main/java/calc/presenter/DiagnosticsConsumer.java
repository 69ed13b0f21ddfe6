package calc.presenter;

import async.AsyncResult;

import java.util.function.Consumer;

/**
 * Passes an async result on to handleDiagnosticsResult. The value must be an AsyncResult or the
 * cast throws.
 */
public final class DiagnosticsConsumer implements Consumer {
    public final MainNavigationPresenter presenter;

    public DiagnosticsConsumer(MainNavigationPresenter mainNavigationPresenter) {
        this.presenter = mainNavigationPresenter;
    }

    @Override
    public final void accept(Object diagnosticsMessage) {
        MainNavigationPresenter.handleDiagnosticsResult(presenter, (AsyncResult) diagnosticsMessage);
    }
}
