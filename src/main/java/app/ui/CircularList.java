/*
 * Keeps a doubly linked ring closed by a sentinel node; add wraps a value in a node and insert
 * splices it directly after the sentinel, while removeOldest unlinks the node directly before it.
 */
package app.ui;

public final class CircularList
{
	// The sentinel's next node is the newest entry, its previous node the oldest.
	private Node sentinel = new Node()
	{
		{
			value = null;
		}
	};

	public CircularList()
	{
		this.sentinel.prev = this.sentinel;
		this.sentinel.next = this.sentinel;
	}

	public final Node add(Object obj)
	{
		final Node n = new Node()
		{
			{
				value = obj;
			}
		};
		return insert(n);
	}

	public final Node insert(Node n)
	{
		n.prev = this.sentinel;
		n.next = this.sentinel.next;
		// The old first node is reached through sentinel.next, so it must get its new prev before
		// sentinel.next is overwritten.
		this.sentinel.next.prev = n;
		this.sentinel.next = n;
		return n;
	}

	public static void unlink(Node n)
	{
		n.prev.next = n.next;
		n.next.prev = n.prev;
	}

	public final Object removeOldest()
	{
		// On an empty list the sentinel is its own prev, so this returns null and unlinking leaves
		// the ring unchanged.
		Object oldest = this.sentinel.prev.value;
		unlink(this.sentinel.prev);
		return oldest;
	}

	public static class Node
	{
		public Node prev;
		public Object value;
		public Node next;
	}
}
