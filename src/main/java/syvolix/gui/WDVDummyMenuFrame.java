/*
 * Creates the JFrame that each viewer subclass draws into. On macOS only, it also gives the frame
 * a menu bar of three menus whose items are all disabled. The work happens in the constructor, so
 * frame is ready before any subclass constructor or field initializer runs. No listeners are
 * attached, so the items show labels and shortcut keys but cannot be chosen. On other systems the
 * frame gets no menu bar and the menu fields stay null.
 */
package syvolix.gui;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import syvolix.WDVTarget;

public abstract class WDVDummyMenuFrame extends WDVTarget {
	/**
	 * Shared with subclasses, which set its title, content, size and visibility; this class
	 * creates it but never shows it.
	 */
	protected JFrame frame;
	private JMenuBar menuBar;
	private JMenu[] menu;
	private JMenu menu_fontSize;
	private JMenuItem[] menuItem_file;
	private JMenuItem[] menuItem_edit;
	private JMenuItem[] menuItem_view;
	private JMenuItem[] menuItem_fontSize;
	/**
	 * Every subclass constructor reaches this through super(), so the frame and menus exist before
	 * any subclass code touches frame.
	 */
	public WDVDummyMenuFrame() {
		createFrameAndDummyMenu();
	}

	private void createFrameAndDummyMenu() {
		frame = new JFrame("");
		// The check below is a substring match on this property, so any system name containing
		// "Mac" gets the menu bar.
		String osname = System.getProperty("os.name");

		/**
		 * Mac OS
		 */
		if(osname.indexOf("Mac") >= 0) {
			// MenuBar
			menuBar = new JMenuBar();
			// Menu
			menu = new JMenu[3];
			// MenuItem
			menuItem_file = new JMenuItem[6];
			// Each array length is the highest index filled below plus one, so adding an item
			// means growing its array too, or the assignment throws
			// ArrayIndexOutOfBoundsException.
			menuItem_edit = new JMenuItem[8];
			menuItem_view = new JMenuItem[3];
			menuItem_fontSize = new JMenuItem[5];

			// Menu
			menu[0] = new JMenu("ファイル");
			menuItem_file[0] = new JMenuItem("新規ウィンドウ");
			menuItem_file[0].setEnabled(false);
			menuItem_file[1] = new JMenuItem("ウィンドウを閉じる");
			menuItem_file[1].setEnabled(false);
			menuItem_file[2] = new JMenuItem("新規タブ");
			menuItem_file[2].setEnabled(false);
			// getMenuShortcutKeyMask gives the platform's menu modifier, which is Command on
			// macOS, so this shows as Command+T.
			menuItem_file[2].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			menuItem_file[3] = new JMenuItem("タブを閉じる");
			menuItem_file[3].setEnabled(false);
			menuItem_file[3].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			menuItem_file[4] = new JMenuItem("辞書を選択");
			menuItem_file[4].setEnabled(false);
			menuItem_file[5] = new JMenuItem("終了");
			menuItem_file[5].setEnabled(false);
			menuItem_file[5].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			menu[1] = new JMenu("編集");
			menuItem_edit[0] = new JMenuItem("カット");
			menuItem_edit[0].setEnabled(false);
			menuItem_edit[0].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			menuItem_edit[1] = new JMenuItem("コピー");
			menuItem_edit[1].setEnabled(false);
			menuItem_edit[1].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			menuItem_edit[2] = new JMenuItem("貼り付け");
			menuItem_edit[2].setEnabled(false);
			menuItem_edit[2].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			menuItem_edit[3] = new JMenuItem("すべて選択");
			menuItem_edit[3].setEnabled(false);
			menuItem_edit[3].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			menuItem_edit[4] = new JMenuItem("削除");
			menuItem_edit[4].setEnabled(false);
			// Delete is a bare key with no modifier, parsed from its key name rather than built
			// from a key code.
			menuItem_edit[4].setAccelerator(KeyStroke.getKeyStroke("DELETE"));
			menuItem_edit[5] = new JMenuItem("本文検索");
			menuItem_edit[5].setEnabled(false);
			menuItem_edit[5].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			menuItem_edit[6] = new JMenuItem("次を検索");
			menuItem_edit[6].setEnabled(false);
			menuItem_edit[6].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			menuItem_edit[7] = new JMenuItem("前を検索");
			menuItem_edit[7].setEnabled(false);
			// Adding SHIFT_MASK to the shortcut mask makes this Shift plus the same G shortcut as
			// the item above, which keeps the two bindings distinct.
			menuItem_edit[7].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()+KeyEvent.SHIFT_MASK));
			menu[2] = new JMenu("表示");
			// The font-size submenu is a JMenu nested inside the third menu, and it is added there
			// first, above the other view items.
			menu_fontSize = new JMenu("フォントサイズ");
			menuItem_view[0] = new JMenuItem("表示を元に戻す");
			menuItem_view[0].setEnabled(false);
			menuItem_view[1] = new JMenuItem("オプション");
			menuItem_view[1].setEnabled(false);
			menuItem_view[2] = new JMenuItem("辞書ファイルを開いてソースを表示");
			menuItem_view[2].setEnabled(false);
			menuItem_fontSize[0] = new JMenuItem("最小");
			menuItem_fontSize[0].setEnabled(false);
			menuItem_fontSize[1] = new JMenuItem("小");
			menuItem_fontSize[1].setEnabled(false);
			menuItem_fontSize[2] = new JMenuItem("中");
			menuItem_fontSize[2].setEnabled(false);
			menuItem_fontSize[3] = new JMenuItem("大");
			menuItem_fontSize[3].setEnabled(false);
			menuItem_fontSize[4] = new JMenuItem("最大");
			menuItem_fontSize[4].setEnabled(false);
			// add()
			menu[0].add(menuItem_file[0]);
			// The order of add and addSeparator calls fixes the order on screen; separators split
			// the items into groups, e.g. items 0–1, 2–3, 4 and 5 in the first menu.
			menu[0].add(menuItem_file[1]);
			menu[0].addSeparator();
			menu[0].add(menuItem_file[2]);
			menu[0].add(menuItem_file[3]);
			menu[0].addSeparator();
			menu[0].add(menuItem_file[4]);
			menu[0].addSeparator();
			menu[0].add(menuItem_file[5]);
			menu[1].add(menuItem_edit[0]);
			menu[1].add(menuItem_edit[1]);
			menu[1].add(menuItem_edit[2]);
			menu[1].addSeparator();
			menu[1].add(menuItem_edit[3]);
			menu[1].addSeparator();
			menu[1].add(menuItem_edit[4]);
			menu[1].addSeparator();
			menu[1].add(menuItem_edit[5]);
			menu[1].add(menuItem_edit[6]);
			menu[1].add(menuItem_edit[7]);
			menu[2].add(menu_fontSize);
			menu[2].add(menuItem_view[0]);
			menu[2].add(menuItem_view[1]);
			menu[2].addSeparator();
			menu[2].add(menuItem_view[2]);
			menu_fontSize.add(menuItem_fontSize[0]);
			menu_fontSize.add(menuItem_fontSize[1]);
			menu_fontSize.add(menuItem_fontSize[2]);
			menu_fontSize.add(menuItem_fontSize[3]);
			menu_fontSize.add(menuItem_fontSize[4]);

			menuBar.add(menu[0]);
			menuBar.add(menu[1]);
			menuBar.add(menu[2]);
			// The bar is attached while the frame is still hidden, before any subclass shows it.
			frame.setJMenuBar(menuBar);
		}
	}
}
