/*
 * Base that keeps a WDVController for subclasses once setController has run.
 */
package syvolix;

public abstract class WDVTarget {
	protected WDVController controller;

	public void setController(WDVController controller) {
		this.controller = controller;
	}
}
