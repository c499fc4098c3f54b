package app.ui;

public class LinkSet
{
    public LayoutItem2 links[];

    static
    {
        Bootstrap.init();
    }
  
    public LinkSet(LayoutItem2 items[])
    {
        links = items;
    }
    
    public boolean isEmpty()
    {
        return false;
    }
  
    public String toString()
    {
        return super.toString();
    }
}
