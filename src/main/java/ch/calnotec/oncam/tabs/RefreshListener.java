/*
 * Callback that TabWidget invokes when its refresh button is pressed.
 */
package ch.calnotec.oncam.tabs;

public interface RefreshListener {

	public abstract void refresh();
	
}
