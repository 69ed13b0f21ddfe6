/*
 * Dialog arguments whose factory builds a new AboutDialogFragment.
 */
package calc.presenter;

import navigation.ArgsBuilder;

public final class AdFreeUpsell extends ArgsBuilder {

    public AdFreeUpsell() {
        super(AboutDialogFragment::new);
    }

}
