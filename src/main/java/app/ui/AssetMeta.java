/*
 * Holds a named asset with a shared flag and a list of references. Each reference must be a
 * ChannelData or ItemRef. Any other object is rejected with IllegalArgumentException, both at
 * construction and in addRef.
 */
package app.ui;

import java.util.Vector;

public final class AssetMeta {
	public String name;
	/**
	 * Starts with the constructor's reference, so it is never empty.
	 */
	public Vector refs;
	public String href;
	public boolean shared;

	public AssetMeta(String assetLabel, Object initialRef, boolean sharedFlag) {
		if ((!(initialRef instanceof ChannelData))
				&& (!(initialRef instanceof ItemRef))) {
			throw new IllegalArgumentException(
					"Cannot construct AssetMeta with object other than ChannelData or ItemRef.");
		}

		name = assetLabel;
		refs = new Vector();

		refs.addElement(initialRef);

		shared = sharedFlag;
	}

	public final void addRef(Object contextRef) {
		if ((contextRef instanceof ChannelData)
				|| (contextRef instanceof ItemRef))
			refs.addElement(contextRef);
		else
			throw new IllegalArgumentException(
					"Cannot add refobj other than ChannelData or ItemRef.");
	}
}
