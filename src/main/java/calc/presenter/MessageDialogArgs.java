/*
 * Builds the arguments for an ActionDialogFragment from title, message and action-button resource
 * ids, with 0 standing in for any id a shorter constructor omits.
 */
package calc.presenter;

import navigation.ArgsBuilder;

/**
 * Configuration for {@link ActionDialogFragment}.
 */
public final class MessageDialogArgs extends ArgsBuilder {
    public MessageDialogArgs(int titleResId, int messageResId) {
        this(titleResId, messageResId, 0);
    }

    public MessageDialogArgs(int titleResId, int messageResId,
            int actionButtonResId) {
        super(ActionDialogFragment::new);
        putInt("titleResId", titleResId);
        putInt("messageResId", messageResId);
        putInt("actionButtonResId", actionButtonResId);
    }

    public MessageDialogArgs(int messageResId) {
        // A message-only dialog gets title id 0 and, through the two-id constructor, action-button
        // id 0.
        this(0, messageResId);
    }
}
