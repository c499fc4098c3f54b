package app.ui;

/**
 * A container object implements a node in a tree that holds a set of
 * children to be used during rendering.
 */
public interface Container extends ItemDescriptor
{
    /**
     * Returns a list of children that appear within the container.
     * 
     * @return children in the container
     */
     
    public abstract ItemDescriptor [] getChildren();
}
