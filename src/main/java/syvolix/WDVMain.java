package syvolix;

/**
 * The program's start: creates the controller and starts it.
 */
public class WDVMain {
	public static void main(String[] args) {
		WDVController controller = new WDVController();
		controller.startup();
	}
}
