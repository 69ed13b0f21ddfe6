/*
 * Stateless adapter: each apply call passes the unit collection straight to
 * UnitPartitions.partition and returns its NodeAssigner unchanged.
 */
package app.spot;

import app.graphics.NodeAssigner;

import java.util.Collection;
import java.util.function.Function;

/**
 * Mapping function for the partition cache: colours the units through UnitPartitions.partition.
 */
public final class PartitionFactory implements Function<Collection, NodeAssigner> {
    @Override
    public final NodeAssigner apply(Collection units) {
        return UnitPartitions.partition(units);
    }
}
