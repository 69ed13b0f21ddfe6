package codec;
public class PuzzleFormatException extends RuntimeException { }
