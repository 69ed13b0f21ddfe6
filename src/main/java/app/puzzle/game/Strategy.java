/*
 * Hashes "scheme:base" so every puzzle of one collection lands in the same slot; floorMod keeps
 * the result in 0..63 even for negative hashes, e.g. -1 maps to 63.
 */
package app.puzzle.game;

/**
 * Puts the games of one collection (scheme and base) into the same cloud slot, spread over a
 * fixed number of slots.
 */
class Strategy implements GameDatabase.SlotAllocator {
    private static final int SLOT_COUNT = 64;

    @Override
    public int allocateSlot(PuzzleUri puzzleUri) {
        return Math.floorMod((puzzleUri.scheme + ":" + puzzleUri.base).hashCode(), SLOT_COUNT);
    }
}
