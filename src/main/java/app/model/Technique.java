/*
 * Eight constants with no fields or behaviour; only their names and declaration order carry
 * meaning.
 */
package app.model;
public enum Technique { ROW, COLUMN, AREA, CAGE, DIAGONAL, DOTS, BOX, COLOR }
