package codec;
public final class PuzzleCodec { }
