package app.ui;

public class LinkSet
{
    public TemplateCell links[];

    static
    {
        Bootstrap.init();
    }
  
    public LinkSet(TemplateCell items[])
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
