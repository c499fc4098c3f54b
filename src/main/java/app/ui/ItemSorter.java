/*
 * Sorts a ListItemData array in place, ascending by compareTo, with recursive quicksort; sort
 * wraps the array in a short-lived instance that holds it and its length.
 */
package app.ui;

public final class ItemSorter
{

    private int count;
    private ListItemData items[];

    public static void sort(ListItemData alistitemdata[])
    {
        (new ItemSorter(alistitemdata)).quickSort();
    }

    private ItemSorter(ListItemData alistitemdata[])
    {
        items = alistitemdata;
        count = alistitemdata.length;
    }

    private void quickSort()
    {
        if(count > 1)
            quickSortRange(0, count - 1);
    }

    private void quickSortRange(int i, int j)
    {
        if(i < j)
        {
            int k = partition(i, j);
            quickSortRange(i, k);
            quickSortRange(k + 1, j);
        }
    }

    /**
     * Pivot is items[j]; items it is not less than move left, the pivot ending at k. Returning k-1
     * when k equals j keeps both halves non-empty.
     */
    private int partition(int i, int j)
    {
        ListItemData listitem = items[j];
        int k = i - 1;
        for(int l = i; l <= j; l++)
            if(listitem.compareTo(items[l]) >= 0)
            {
                k++;
                ListItemData listitem1 = items[l];
                items[l] = items[k];
                items[k] = listitem1;
            }

        if(k < j)
            return k;
        else
            return k - 1;
    }
}
