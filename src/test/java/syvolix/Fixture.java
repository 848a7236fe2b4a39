package syvolix;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.ElementIterator;
import javax.swing.text.html.HTML;

/**
 * Starts the program's controller on the test data and finds the parts of its windows.
 */
public class Fixture {

    public final WDVController controller = new WDVController();
    public final File workingFolder;
    public JFrame frame;

    /** Starts the controller in a new working folder. */
    public Fixture() throws Exception {
        this(Files.createTempDirectory("syvolix").toFile());
    }

    /** Starts the controller in the given working folder, as the program does in its own. */
    public Fixture(File workingFolder) throws Exception {
        this.workingFolder = workingFolder;
        System.setProperty("user.dir", workingFolder.getPath());
        controller.startup();
        frame = window("Syvolix");
    }

    /** Closes every window that the tests opened. */
    public static void closeWindows() {
        for (Frame frame : Frame.getFrames()) {
            frame.dispose();
        }
    }

    public static String resource(String name) throws Exception {
        return new File(Fixture.class.getResource("/" + name).toURI()).getCanonicalPath();
    }

    /** Hands the folders to the controller as the folder selection window's OK does. */
    public Fixture load(String dictionaryFolder) throws Exception {
        controller.setDictionaryRootPath(resource(dictionaryFolder));
        controller.setPluginRootPath(resource("plugin"));
        controller.loadDictionary();
        waitUntilAvailable();
        return this;
    }

    public void waitUntilAvailable() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return controller.isSearchAvailable() && status().contains("項目数");
            }
        });
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        edt(new Runnable() {
            public void run() {
            }
        });
    }

    public static void edt(Runnable runnable) throws Exception {
        SwingUtilities.invokeAndWait(runnable);
    }

    /** The newest window with this title. */
    public static JFrame window(String title) {
        Frame[] frames = Frame.getFrames();
        for (int i = frames.length - 1; i >= 0; i--) {
            if (frames[i] instanceof JFrame && frames[i].getTitle().equals(title)) {
                return (JFrame) frames[i];
            }
        }
        return null;
    }

    public static <T extends Component> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents();
        for (Component child : children) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    public static <T extends Component> T find(Container root, Class<T> type) {
        return all(root, type).get(0);
    }

    public JButton button(String text) {
        for (JButton button : all(frame, JButton.class)) {
            if (text.equals(button.getText())) {
                return button;
            }
        }
        throw new AssertionError(text);
    }

    public JMenuItem menu(String text) {
        for (JMenuItem item : all(frame.getJMenuBar(), JMenuItem.class)) {
            if (item.getText().endsWith(text)) {
                return item;
            }
        }
        throw new AssertionError(text);
    }

    /** Clicks a menu item or button on the event thread. */
    public static void click(final javax.swing.AbstractButton button) throws Exception {
        edt(new Runnable() {
            public void run() {
                button.doClick(0);
            }
        });
    }

    /** Clicks the item of the open popup menu whose text contains the given text. */
    public static void clickPopup(String text) throws Exception {
        for (Window window : Window.getWindows()) {
            for (JPopupMenu popup : all(window, JPopupMenu.class)) {
                for (JMenuItem item : all(popup, JMenuItem.class)) {
                    if (popup.isVisible() && item.getText().contains(text)) {
                        click(item);
                        edt(new Runnable() {
                            public void run() {
                            }
                        });
                        return;
                    }
                }
            }
        }
        throw new AssertionError(text);
    }

    /** Sends a mouse event as a person's click would. */
    public static void mouse(final JComponent component, final int id, final int x, final int y,
            final int button) throws Exception {
        edt(new Runnable() {
            public void run() {
                component.dispatchEvent(new MouseEvent(component, id, System.currentTimeMillis(), 0,
                        x, y, 1, button == MouseEvent.BUTTON3 && id == MouseEvent.MOUSE_PRESSED, button));
            }
        });
    }

    /** The status line at the bottom of the main window. */
    public String status() {
        return label("font-size: 13pt");
    }

    /** The line above the search results. */
    public String resultLabel() {
        return label("font-size: 10pt");
    }

    private String label(String style) {
        for (JLabel label : all(frame, JLabel.class)) {
            if (label.getText() != null && label.getText().contains(style)) {
                return label.getText();
            }
        }
        return "";
    }

    public JTabbedPane articleTabs() {
        for (JTabbedPane tabs : all(frame, JTabbedPane.class)) {
            if (tabs.indexOfTab("検索結果  ") < 0) {
                return tabs;
            }
        }
        return null;
    }

    public JEditorPane article() {
        return (JEditorPane) ((JScrollPane) articleTabs().getSelectedComponent()).getViewport().getView();
    }

    public String articleText() throws Exception {
        JEditorPane editor = article();
        return editor.getDocument().getText(0, editor.getDocument().getLength());
    }

    /** The link targets of the shown article, in order. */
    public List<String> links() {
        List<String> links = new ArrayList<String>();
        ElementIterator it = new ElementIterator(article().getDocument());
        javax.swing.text.Element element;
        while ((element = it.next()) != null) {
            Object anchor = element.getAttributes().getAttribute(HTML.Tag.A);
            if (anchor instanceof javax.swing.text.AttributeSet) {
                String href = (String) ((javax.swing.text.AttributeSet) anchor).getAttribute(HTML.Attribute.HREF);
                if (links.isEmpty() || !links.get(links.size() - 1).equals(href)) {
                    links.add(href);
                }
            }
        }
        return links;
    }

    /** Activates or enters a link of the shown article as the editor pane reports it. */
    public void link(final HyperlinkEvent.EventType type, final String description) throws Exception {
        edt(new Runnable() {
            public void run() {
                article().fireHyperlinkUpdate(new HyperlinkEvent(article(), type, null, description));
            }
        });
    }

    /** Types a word and presses 検索 with the given method. */
    public void search(final String word, final int method) throws Exception {
        edt(new Runnable() {
            public void run() {
                List<javax.swing.JComboBox> boxes = all(frame, javax.swing.JComboBox.class);
                boxes.get(1).setSelectedIndex(method);
                boxes.get(0).setSelectedItem(word);
            }
        });
        click(button("   検 索   "));
    }

    public javax.swing.JTable table() {
        return find(frame, javax.swing.JTable.class);
    }

    /** Selects a row of the results, as a click on it does. */
    public void select(final int row) throws Exception {
        edt(new Runnable() {
            public void run() {
                table().setRowSelectionInterval(row, row);
            }
        });
    }

    /** Searches a word by exact title and opens the first result. */
    public void open(String word) throws Exception {
        search(word, 3);
        select(0);
    }
}
