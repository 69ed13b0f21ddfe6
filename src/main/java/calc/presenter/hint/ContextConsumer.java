/*
 * Raw Consumer that casts each input to HintRenderer and passes it with the fixed Context to
 * HintPresenter.bindStepHolder; other input throws ClassCastException.
 */
package calc.presenter.hint;

import android.content.Context;

import java.util.function.Consumer;

public final class ContextConsumer implements Consumer {
    public final Context context;

    public ContextConsumer(Context c) {
        context = c;
    }

    @Override
    public final void accept(final Object puzzle9) {
        HintPresenter.bindStepHolder(context, (HintRenderer) puzzle9);
    }
}
