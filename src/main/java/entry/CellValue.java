/*
 * Value object pairing a cell position with a number; equality and hashing use both fields, so
 * collections treat equal pairs as one.
 */
package entry;

import app.graphics.Position;

import java.util.Objects;

/**
 * A value in a cell. Equal when cell and value are equal, so sets of them merge duplicates.
 */
public final class CellValue {
    public final Position cell;
    public final int value;

    public CellValue(Position cell, int value) {
        this.cell = cell;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CellValue)) return false;
        CellValue other = (CellValue) o;
        // The int is compared first because it is the cheaper of the two checks.
        return value == other.value && cell.equals(other.cell);
    }

    @Override
    public int hashCode() {
        // The hash uses the same two fields as equals, so equal objects always share a hash.
        return Objects.hash(cell, value);
    }

    @Override
    public String toString() {
        return cell.label() + "=" + value;
    }
}
