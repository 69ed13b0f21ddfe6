/*
 * Builds a RegistryBase with its default serializer and factory for the given sheet holder, then
 * registers five command classes, each with its serializer.
 */
package app.commands;

import history.RegistryBase;

public class CommandRegistry extends RegistryBase {

    public CommandRegistry(SheetHolder ctx) {
        super(ctx, RegistryBase.defaultSerializer(), RegistryBase.defaultFactory());
        // Each call pairs an id, a command class and that class's serializer. The ids given here
        // run from 0 to 4 with no repeats.
        register(0, SetCellCommand.class, SetCellCommand.serializer);
        register(1, ClearCellsCommand.class, ClearCellsCommand.SERIALIZER);
        register(2, ToggleCandidatesCommand.class, ToggleCandidatesCommand.serializer);
        register(3, ToggleEliminatedCombinationsCommand.class, ToggleEliminatedCombinationsCommand.serializer);
        register(4, DeltaCommand.class, DeltaCommand.serializer);
    }
}
