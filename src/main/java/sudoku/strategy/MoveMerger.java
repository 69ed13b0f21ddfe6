/*
 * A static helper that takes two moves; its shown body returns null for any pair.
 */
package sudoku.strategy;

public abstract class MoveMerger
{
  public static Move merge(Move a, Move b)
  {
    return null;
  }
}
