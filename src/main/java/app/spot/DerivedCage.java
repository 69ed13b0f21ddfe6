/*
 * Represents a constraint rebuilt from another one: it copies the source's kind, offset, positive
 * flag and cells, then adds an INNIE or OUTIE tag and the CombinedUnit it was derived from.
 * Equality needs the exact same class, equal inherited fields, the same tag and an equal
 * derived-from unit, and the hash mixes those same three parts.
 */
package app.spot;

public final class DerivedCage extends CellConstraint {
    private final DerivedCageType derivedCageType;
    private final CombinedUnit derivedFrom;

    public DerivedCage(DerivedCageType derivedCageType, CellConstraint source, CombinedUnit derivedFrom) {
        // Only the source's fields are copied; the source object itself is not kept.
        super(source.kind, source.offset, source.positive, source.cells);
        this.derivedCageType = derivedCageType;
        this.derivedFrom = derivedFrom;
    }

    public DerivedCageType getDerivedCageType() {
        return derivedCageType;
    }

    public CombinedUnit getDerivedFrom() {
        return derivedFrom;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Because of this exact class check, a plain CellConstraint with the same fields is never
        // equal from this side.
        if (object == null || DerivedCage.class != object.getClass()) {
            return false;
        }
        if (!super.equals(object)) {
            return false;
        }
        DerivedCage that = (DerivedCage) object;
        if (this.derivedCageType != that.derivedCageType) {
            return false;
        }
        return this.derivedFrom.equals(that.derivedFrom);
    }

    @Override
    public int hashCode() {
        return (super.hashCode() * 31 + this.derivedCageType.hashCode()) * 31 + derivedFrom.hashCode();
    }

    @Override
    public String toString() {
        return "DerivedCage{" +
                "unitType=" + this.kind +
                ", unitValue=" + this.offset +
                ", unique=" + this.positive +
                ", positions=" + this.cells +
                ", derivedCageType=" + this.derivedCageType +
                ", derivedFrom=" + this.derivedFrom +
                '}';
    }

    public enum DerivedCageType {
        INNIE,
        OUTIE
    }
}
