package cells;
public class CellGroupFactory { }
