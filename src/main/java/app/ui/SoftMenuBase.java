package app.ui;

/**
 * A soft key's menu: the SoftKeyController entries followed by the ones
 * the subclass adds; a selected entry goes to onMenuItemSelected.
 */
public abstract class SoftMenuBase extends SoftKeyController {

	public SoftMenuBase(int id, int stringId) {
		super(id, stringId);
	}

	public void updateButtons() {
		super.updateButtons();
		addMenuItems();
	}

	public void addMenuItems() {
	}

	public void handleAction(int action) {
		onMenuItemSelected(action);
	}

	public void onMenuItemSelected(int commandId) {
		super.handleAction(commandId);
	}
}
