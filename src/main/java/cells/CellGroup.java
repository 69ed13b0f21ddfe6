package cells;
public class CellGroup { }
