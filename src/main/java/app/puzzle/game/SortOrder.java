/*
 * DATE orders by the modified column, ascending unless a direction is added; UNSORTED leaves the
 * order to the database.
 */
package app.puzzle.game;

/**
 * Order of the games a query returns, as the SQL column to order by (null: no order).
 */
public enum SortOrder {
    UNSORTED(null),
    DATE("modified");

    public final String orderBy;

    SortOrder(String orderBy) {
        this.orderBy = orderBy;
    }
}
