package app.ui;

/**
 * A data item is an object resource in an XML template which is used to
 * encapsulate data without associating any special meaning to it.
 */

public final class DataItem extends BaseNode
{
    // the resource
    public AssetMeta asset;

    /**
     * Default constructor that creates a resource named "data3".
     */

    public DataItem()
    {
        // Every instance starts with the same name, set straight into the inherited field.
        super.name = "data3";
    }
}
