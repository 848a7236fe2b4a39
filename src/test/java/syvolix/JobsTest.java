/*
 * Tests the program end to end through Fixture. Each test builds its own controller in a temporary
 * working folder, loads test dictionaries from the class path, drives the windows on the event
 * thread, and checks labels, tables, trees and article text. Tests that need a finished load go
 * through Fixture.load, which waits until search is available.
 */
package syvolix;

import static javax.swing.event.HyperlinkEvent.EventType.ACTIVATED;
import static javax.swing.event.HyperlinkEvent.EventType.ENTERED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static syvolix.Fixture.all;
import static syvolix.Fixture.click;
import static syvolix.Fixture.clickPopup;
import static syvolix.Fixture.edt;
import static syvolix.Fixture.find;
import static syvolix.Fixture.mouse;
import static syvolix.Fixture.window;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTMLDocument;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Test;

/**
 * One test for each job of the program, through the controller and its windows.
 */
public class JobsTest {

    /**
     * Runs after every test and disposes all frames. Fixture.window returns the newest frame with
     * a title, so a frame left over from an earlier test could otherwise be picked up.
     */
    @After
    public void closeWindows() {
        Fixture.closeWindows();
    }

    @Test
    public void job01_startsWithoutAndWithSavedIndex() throws Exception {
        // A fresh folder has no saved index, so the frame opens with the folder chooser showing
        // and search disabled.
        Fixture first = new Fixture();
        assertTrue(first.frame.isShowing());
        assertTrue(first.status().contains("辞書が選択されていません"));
        assertTrue(window("辞書とプラグインの場所を選択").isShowing());
        assertFalse(first.button("   検 索   ").isEnabled());

        first.load("dv6");
        // The second fixture reuses the first one's working folder. It starts from the index that
        // load wrote there and becomes searchable without any folder being chosen.
        Fixture second = new Fixture(first.workingFolder);
        second.waitUntilAvailable();
        assertTrue(second.button("   検 索   ").isEnabled());
    }

    @Test
    public void job02_loadsChosenFolders() throws Exception {
        Fixture f = new Fixture().load("dv6");
        assertTrue(new File(f.workingFolder, "index.ser").isFile());
        assertEquals(2, f.controller.getDictionaryPathList().size());
        // The trailing space in the expected text keeps a count such as 80 from matching 8.
        assertTrue(f.status().contains("項目数：8 "));
        TreeModel tree = find(f.frame, JTree.class).getModel();
        assertEquals("テスト用語の基礎知識 (2026 年 1 期版)", tree.getRoot().toString());
        assertEquals(2, tree.getChildCount(tree.getRoot()));

        // Without setPluginRootPath, loading must still finish and become searchable.
        Fixture noPlugins = new Fixture();
        noPlugins.controller.setDictionaryRootPath(Fixture.resource("dv6"));
        noPlugins.controller.loadDictionary();
        noPlugins.waitUntilAvailable();

        // A dictionary folder that does not exist leads back to the no-dictionary status. That
        // status is polled with waitFor instead of being checked once.
        final Fixture missing = new Fixture();
        missing.controller.setDictionaryRootPath(new File(missing.workingFolder, "none").getPath());
        missing.controller.loadDictionary();
        Fixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return missing.status().contains("辞書が選択されていません");
            }
        });
    }

    @Test
    public void job03_searchesAndSortsResults() throws Exception {
        Fixture f = new Fixture().load("dv6");
        // The full-width query ｔｃｐ finds the title TCP with method index 3, the exact-title search
        // that open also uses.
        f.search("ｔｃｐ", 3);
        assertEquals(1, f.table().getRowCount());
        assertTrue(f.resultLabel().contains("1 件 見つかりました"));

        // One reading is shared by titles in two groups, which gives two rows for the header
        // clicks to order.
        f.search("きょうつうご", 3);
        JTable table = f.table();
        Rectangle group = table.getTableHeader().getHeaderRect(0);
        // The first click on column 0 sorts ascending by cell text, so SCI comes before WDIC. The
        // second click on the same header reverses that order.
        mouse(table.getTableHeader(), MouseEvent.MOUSE_CLICKED, group.x + 5, group.y + 5, MouseEvent.BUTTON1);
        assertEquals("SCI", table.getValueAt(0, 0));
        mouse(table.getTableHeader(), MouseEvent.MOUSE_CLICKED, group.x + 5, group.y + 5, MouseEvent.BUTTON1);
        assertEquals("WDIC", table.getValueAt(0, 0));
        assertEquals("SCI", table.getValueAt(1, 0));

        f.search("存在しない語", 0);
        // The table fetched before this search is reused, so the check relies on the new, empty
        // results going into that same table.
        assertEquals(0, table.getRowCount());
        assertTrue(f.resultLabel().contains("見つかりません"));
    }

    @Test
    public void job04_showsDv6AndDicArticles() throws Exception {
        Fixture f = new Fixture().load("dv6");
        f.open("ネットワーク");
        assertTrue(f.articleText().contains("【単語の読み】ねっとわーく"));
        assertTrue(f.articleTabs().getTitleAt(0).contains("ネットワーク"));

        // Loading a second folder into the same fixture checks that .dic files are read as well as
        // .dv6 files.
        f.load("dic");
        f.open("ハードディスク");
        assertTrue(f.articleText().contains("磁気ディスク装置。"));
        assertTrue(f.articleTabs().getTitleAt(0).contains("ハードディスク"));
    }

    @Test
    public void job05_followsLinks() throws Exception {
        Fixture f = new Fixture().load("dv6");
        f.open("ネットワーク");
        // links() drops a target only when it repeats the one just before it, so the final →TCP is
        // kept as a second, separate occurrence.
        assertEquals(Arrays.asList("→TCP", "→ルーター :WDIC", "▽http://example.com/", "＠net.png", "→共通語", "→TCP"),
                f.links());

        // A target with a group code after " :" jumps straight to that group's entry.
        f.link(ACTIVATED, "→ルーター :WDIC");
        assertTrue(f.articleText().contains("経路を選ぶ。"));
        // The first link of each new article is followed. It leads first to a target with no
        // entry, which shows a not-found page, and from that page to a search with no results.
        f.link(ACTIVATED, f.links().get(0));
        assertTrue(f.articleText().contains("\"未登録語\" のリンク先が見つかりませんでした。"));
        f.link(ACTIVATED, f.links().get(0));
        assertTrue(f.resultLabel().contains("見つかりません"));

        f.open("ネットワーク");
        // A title found in two groups yields a choice page whose ★ links name the group. Following
        // one opens that group's article.
        f.link(ACTIVATED, "→共通語");
        assertTrue(f.articleText().contains("リンク先を選んでください。"));
        assertTrue(f.links().contains("★共通語 :SCI"));
        f.link(ACTIVATED, "★共通語 :SCI");
        assertTrue(f.articleText().contains("科学の説明。"));

        // A ▽ link opens an untitled window showing the address in a text field. A ＠ link opens
        // the plugin file in a window titled with its name.
        f.link(ACTIVATED, "▽http://example.com/");
        assertEquals("http://example.com/", find(window(""), JTextField.class).getText());
        f.link(ACTIVATED, "＠net.png");
        assertTrue(window("net.png").isShowing());
    }

    @Test
    public void job06_opensPluginViewers() throws Exception {
        final Fixture f = new Fixture().load("dv6");
        // The calls are made on the event thread because each one builds Swing windows.
        edt(new Runnable() {
            public void run() {
                // There is one plugin of each kind: no extension, text, CSV, an image with a
                // |right suffix, and MIDI. The suffix does not appear in the window title net.png.
                for (String plugin : new String[] { "README", "note.txt", "table.csv", "net.png|right", "tune.mid" }) {
                    f.controller.openPlugin(plugin);
                }
            }
        });
        assertEquals("説明書\n", find(window("README"), JTextArea.class).getText());
        assertEquals("メモの本文\n", find(window("note.txt"), JTextArea.class).getText());
        assertEquals("りんご", find(window("table.csv"), JTable.class).getValueAt(1, 0));
        // The test image is 2 pixels wide, so the icon width shows that the file itself was read.
        assertEquals(2, find(window("net.png"), JLabel.class).getIcon().getIconWidth());
        assertEquals("申し訳ありませんが MIDI の再生はできません。", find(window("tune.mid"), JLabel.class).getText());
    }

    @Test
    public void job07_stepsThroughHistory() throws Exception {
        Fixture f = new Fixture().load("dv6");
        f.open("ネットワーク");
        f.link(ACTIVATED, "→TCP");
        click(f.button(" ◀ "));
        // Back after ルーター shows TCP rather than ネットワーク. So following a link after going back keeps
        // the TCP entry, and the history runs ネットワーク, TCP, ルーター.
        f.link(ACTIVATED, "→ルーター :WDIC");

        click(f.button(" ◀ "));
        assertTrue(f.articleText().contains("通信規約。"));
        click(f.button(" ▶ "));
        assertTrue(f.articleText().contains("経路を選ぶ。"));
        click(f.button(" ▼ "));
        // The ▼ popup lists history entries numbered from 1, with &nbsp; in the item HTML after
        // the number.
        clickPopup("1.&nbsp;ネットワーク");
        assertTrue(f.articleText().contains("【単語の読み】ねっとわーく"));
    }

    @Test
    public void job08_opensAndClosesTabs() throws Exception {
        Fixture f = new Fixture().load("dv6");
        // The pane is fetched once, and every later count is read from it as tabs open and close.
        JTabbedPane tabs = f.articleTabs();
        f.open("ネットワーク");
        click(f.menu("新規タブ"));
        assertEquals(2, tabs.getTabCount());
        click(f.menu("タブを閉じる"));
        assertEquals(1, tabs.getTabCount());

        // The ENTERED event comes first so that the middle click that follows has a link to open.
        // Button 2 then opens it in a new, selected tab, as the TCP text shows.
        f.link(ENTERED, "→TCP");
        mouse(f.article(), MouseEvent.MOUSE_CLICKED, 5, 5, MouseEvent.BUTTON2);
        assertEquals(2, tabs.getTabCount());
        assertTrue(f.articleText().contains("通信規約。"));
        // Lays out the pane before its children are searched for the first close button,
        // identified by the 閉じる tooltip.
        tabs.doLayout();
        for (JButton button : all(tabs, JButton.class)) {
            if ("閉じる".equals(button.getToolTipText())) {
                click(button);
                break;
            }
        }
        assertEquals(1, tabs.getTabCount());

        f.link(ENTERED, "→TCP");
        // Fixture.mouse sets the popup-trigger flag only for a button 3 press, and that flag is
        // what opens the article's context menu.
        mouse(f.article(), MouseEvent.MOUSE_PRESSED, 5, 5, MouseEvent.BUTTON3);
        clickPopup("リンクを新規タブで開く");
        assertEquals(2, tabs.getTabCount());

        f.search("ルーター", 3);
        // The point 5,5 lies in the first row of the results, so the popup acts on the ルーター
        // result.
        mouse(f.table(), MouseEvent.MOUSE_PRESSED, 5, 5, MouseEvent.BUTTON3);
        clickPopup("を新規タブで開く");
        assertEquals(3, tabs.getTabCount());
        assertTrue(f.articleText().contains("経路を選ぶ。"));

        mouse(f.table(), MouseEvent.MOUSE_PRESSED, 5, 5, MouseEvent.BUTTON3);
        // This item selects the word in the tree. The word's row bounds then give the point for
        // the right-press on the tree.
        clickPopup("辞書項目の一覧で \"ルーター\" をみる");
        JTree tree = find(f.frame, JTree.class);
        Rectangle word = tree.getRowBounds(tree.getMinSelectionRow());
        mouse(tree, MouseEvent.MOUSE_PRESSED, word.x + 5, word.y + 5, MouseEvent.BUTTON3);
        clickPopup("を新規タブで開く");
        assertEquals(4, tabs.getTabCount());
    }

    @Test
    public void job09_browsesDictionaryList() throws Exception {
        Fixture f = new Fixture().load("dv6");
        final JTree tree = find(f.frame, JTree.class);
        // The detail fields are read by position: 0 holds the group code, 1 the dictionary short
        // name and 3 the description. Index 2 is not checked.
        java.util.List<JTextArea> fields = all(f.frame, JTextArea.class);
        select(tree, "通信用語の基礎知識");
        assertEquals("WDIC", fields.get(0).getText());
        assertEquals("通信の用語集", fields.get(3).getText());
        select(tree, "通信用語の基礎知識", "ネットワーク編");
        assertEquals("net", fields.get(1).getText());
        assertEquals("ネットワークの用語", fields.get(3).getText());
        select(tree, "通信用語の基礎知識", "ネットワーク編", "ルーター");
        assertTrue(f.articleText().contains("経路を選ぶ。"));

        // ▲ moves the tree selection to the previous word. The second ▼ in frame order steps to
        // the next word, because the first ▼ is the history button that Fixture.button would
        // return.
        click(f.button(" ▲ "));
        assertEquals("ネットワーク", tree.getSelectionPath().getLastPathComponent().toString());
        java.util.List<JButton> down = new java.util.ArrayList<JButton>();
        for (JButton button : all(f.frame, JButton.class)) {
            if (button.getText().equals(" ▼ ")) {
                down.add(button);
            }
        }
        click(down.get(1));
        assertEquals("ルーター", tree.getSelectionPath().getLastPathComponent().toString());

        f.search("共通語", 3);
        // The selection is cleared so the popup item must find the dictionary itself. The
        // resulting path has three nodes: root, group and dictionary.
        edt(new Runnable() {
            public void run() {
                tree.clearSelection();
            }
        });
        mouse(f.table(), MouseEvent.MOUSE_PRESSED, 5, 5, MouseEvent.BUTTON3);
        clickPopup("辞書項目の一覧で DICTIONARY");
        assertEquals(3, tree.getSelectionPath().getPathCount());
    }

    /**
     * Walks down from the root, matching each name against the children's toString. A name with no
     * match is skipped, and the path stays at the last node found.
     */
    private static void select(final JTree tree, String... names) throws Exception {
        TreeModel model = tree.getModel();
        Object node = model.getRoot();
        TreePath path = new TreePath(node);
        for (String name : names) {
            for (int i = 0; i < model.getChildCount(node); i++) {
                if (model.getChild(node, i).toString().equals(name)) {
                    node = model.getChild(node, i);
                    path = path.pathByAddingChild(node);
                    break;
                }
            }
        }
        // Only setSelectionPath runs on the event thread; the model is read from the test thread.
        final TreePath selected = path;
        edt(new Runnable() {
            public void run() {
                tree.setSelectionPath(selected);
            }
        });
    }
    @Test
    public void job10_findsInArticle() throws Exception {
        final Fixture f = new Fixture().load("dv6");
        f.open("ネットワーク");
        // The article is clicked before 本文検索 so that the search window works on this article.
        mouse(f.article(), MouseEvent.MOUSE_CLICKED, 5, 5, MouseEvent.BUTTON1);
        click(f.menu("本文検索"));
        JFrame search = window("検索");
        assertTrue(search.isShowing());
        final JTextField keyword = find(search, JTextField.class);
        edt(new Runnable() {
            public void run() {
                keyword.setText("引用");
            }
        });
        click(button(search, "次へ"));
        int first = f.article().getSelectionStart();
        assertEquals("引用", f.article().getSelectedText());
        // 次を検索 in the main menu continues from the current match, so the selection moves past the
        // first hit. 前へ then returns to it.
        click(f.menu("次を検索"));
        assertTrue(f.article().getSelectionStart() > first);
        click(button(search, "前へ"));
        assertEquals(first, f.article().getSelectionStart());

        edt(new Runnable() {
            public void run() {
                keyword.setText("存在しない語");
            }
        });
        click(button(search, "次へ"));
        // The second label of the search window carries the result message.
        assertTrue(all(search, JLabel.class).get(1).getText().equals("見つかりません。"));
    }

    /**
     * Searches the given frame, unlike Fixture.button, which searches only the main frame.
     */
    private static JButton button(JFrame frame, String text) {
        for (JButton button : all(frame, JButton.class)) {
            if (button.getText().equals(text)) {
                return button;
            }
        }
        throw new AssertionError(text);
    }

    @Test
    public void job11_editsFieldAndArticle() throws Exception {
        final Fixture f = new Fixture().load("dv6");
        f.open("TCP");
        // The word field is the editor of the first combo box, the same box that Fixture.search
        // fills.
        final JTextField field = (JTextField) find(f.frame, JComboBox.class).getEditor().getEditorComponent();
        edt(new Runnable() {
            public void run() {
                field.setText("TCP検索");
                // Characters 0 to 3 cover TCP, so cut leaves 検索 with the caret at 0, and paste
                // puts TCP back in front.
                field.select(0, 3);
            }
        });
        mouse(field, MouseEvent.MOUSE_CLICKED, 5, 5, MouseEvent.BUTTON1);
        click(f.menu("カット"));
        assertEquals("検索", field.getText());
        click(f.menu("貼り付け"));
        assertEquals("TCP検索", field.getText());
        click(f.menu("すべて選択"));
        click(f.menu("削除"));
        assertEquals("", field.getText());

        // The offset comes from the document text, so start to start+2 selects 通信, the first two
        // characters of 通信規約.
        final int start = f.articleText().indexOf("通信規約");
        edt(new Runnable() {
            public void run() {
                f.article().select(start, start + 2);
            }
        });
        mouse(f.article(), MouseEvent.MOUSE_CLICKED, 5, 5, MouseEvent.BUTTON1);
        click(f.menu("コピー"));
        assertEquals("通信", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        edt(new Runnable() {
            public void run() {
                // The test relies on offsets 1 to 4 holding TCP. The search that the popup starts
                // then puts TCP in column 3 of the first row.
                f.article().select(1, 4);
            }
        });
        mouse(f.article(), MouseEvent.MOUSE_PRESSED, 5, 5, MouseEvent.BUTTON3);
        clickPopup("選択範囲の語句で辞書を検索");
        assertEquals("TCP", f.table().getValueAt(0, 3));
    }

    @Test
    public void job12_changesFontSize() throws Exception {
        Fixture f = new Fixture().load("dv6");
        f.open("TCP");
        // 最大 marks its own menu text with a leading ▶ and sets the article style sheet's p rule to
        // 18pt.
        click(f.menu("最大"));
        assertTrue(f.menu("最大").getText().startsWith("▶"));
        assertEquals("18pt", paragraphFontSize(f));
    }

    /**
     * Reads the size from the document's style sheet rule for p, not from a rendered component.
     */
    private static String paragraphFontSize(Fixture f) {
        HTMLDocument document = (HTMLDocument) f.article().getDocument();
        return document.getStyleSheet().getRule("p").getAttribute(CSS.Attribute.FONT_SIZE).toString();
    }

    @Test
    public void job13_resetsView() throws Exception {
        final Fixture f = new Fixture().load("dv6");
        f.open("TCP");
        click(f.menu("最小"));
        edt(new Runnable() {
            public void run() {
                // The frame is shrunk so that the reset is seen restoring 1020 by 720 along with
                // the 13pt size.
                f.frame.setSize(500, 400);
            }
        });
        click(f.menu("表示を元に戻す"));
        assertEquals(1020, f.frame.getWidth());
        assertEquals(720, f.frame.getHeight());
        assertEquals("13pt", paragraphFontSize(f));
    }

    @Test
    public void job14_setsPluginOption() throws Exception {
        Fixture f = new Fixture().load("dv6");
        click(f.menu("オプション"));
        JFrame options = window("表示オプション");
        assertTrue(options.isShowing());
        java.util.List<JRadioButton> choices = all(options, JRadioButton.class);
        // With these dictionaries, the first radio choice starts selected and the second is
        // disabled.
        assertTrue(choices.get(0).isSelected());
        assertFalse(choices.get(1).isEnabled());
        click(button(options, "OK"));
        assertFalse(options.isShowing());
    }

    @Test
    public void job15_showsDictionarySource() throws Exception {
        Fixture f = new Fixture().load("dv6");
        f.open("TCP");
        mouse(f.article(), MouseEvent.MOUSE_CLICKED, 5, 5, MouseEvent.BUTTON1);
        click(f.menu("辞書ファイルを開いてソースを表示"));
        // The source window is titled with the file name, and its text starts with the first entry
        // line. So the whole file is shown even though TCP was opened, and the same holds for
        // フロッピー in the .dic file.
        assertTrue(find(window("net.dv6"), JTextArea.class).getText().startsWith("#ネットワーク\n"));

        f.load("dic");
        f.open("フロッピー");
        mouse(f.article(), MouseEvent.MOUSE_CLICKED, 5, 5, MouseEvent.BUTTON1);
        click(f.menu("辞書ファイルを開いてソースを表示"));
        assertTrue(find(window("comp.dic"), JTextArea.class).getText().startsWith("#ハードディスク\n"));
    }

    @Test
    public void job16_opensClosesWindowsAndKeepsSettings() throws Exception {
        Fixture f = new Fixture().load("dv6");
        click(f.menu("最大"));
        click(f.menu("新規ウィンドウ"));
        assertEquals(2, f.controller.getVisibleWindowCount());
        // window returns the newest frame titled Syvolix, so f.frame now refers to the new window,
        // which is searchable without a reload.
        f.frame = window("Syvolix");
        assertTrue(f.button("   検 索   ").isEnabled());
        click(f.menu("ウィンドウを閉じる"));
        assertFalse(f.frame.isShowing());
        assertEquals(1, f.controller.getVisibleWindowCount());

        Fixture next = new Fixture(f.workingFolder);
        // A new fixture in the same folder reads the saved settings, so 最大 is still marked.
        assertTrue(next.menu("最大").getText().startsWith("▶"));
    }

    @Test
    public void job17_collectsStatusMessages() throws Exception {
        Fixture f = new Fixture().load("dv6");
        JFrame status = window("status");
        // The status window exists but stays hidden. addStatusInfo appends lines beginning "+ "
        // after the messages already logged during loading.
        assertFalse(status.isShowing());
        f.controller.addStatusInfo("テスト");
        String text = find(status, JTextArea.class).getText();
        assertTrue(text.contains("+ 項目数は 8 です。\n"));
        assertTrue(text.endsWith("+ テスト\n"));
    }
}
