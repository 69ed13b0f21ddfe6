/*
 * Immutable pair of a label and a boxed Integer; the Integer may be null, which toString prints as
 * null.
 */
package app.chartdata;

/**
 * One chart datum: a label and the value it stands for.
 */
public final class CellValue {

    public final String label;
    public final Integer value;

    public CellValue(String label, Integer value) {
        this.label = label;
        this.value = value;
    }

    @Override
    public String toString() {
        return "CellValue{label=" + label + ", value=" + value + '}';
    }
}
