/*
 * Holds a template-cell array, reports it is not a column, and runs Bootstrap.init on class load.
 */
package app.ui;

public class LinkSet
{
    public TemplateCell cells[];

    static
    {
        Bootstrap.init();
    }
  
    public LinkSet(TemplateCell cells[])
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
