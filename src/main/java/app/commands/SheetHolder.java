/*
 * Supplies the Board that commands such as ClearCellsCommand read and change.
 */
package app.commands;

import app.spot.Board;

public interface SheetHolder {
    Board getSheet();
}
