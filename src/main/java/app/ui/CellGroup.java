package app.ui;

public class CellGroup
{
    public TemplateCell cells[];

    static
    {
        Bootstrap.init();
    }
  
    public CellGroup(TemplateCell cells[])
    {
        this.cells = cells;
    }
    
    public boolean isColumn()
    {
        return false;
    }
  
    public String toString()
    {
        return super.toString();
    }
}
