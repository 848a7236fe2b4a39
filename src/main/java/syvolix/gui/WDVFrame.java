/*
 * Builds and drives one dictionary-viewer window. The left side holds a keyword box, a
 * match-method selector, history and search buttons, and a tab pair with a sortable result table
 * and a group/dictionary/word tree. The right side holds closable HTML article tabs. Searches and
 * lookups go out through the inherited controller, and results come back through setItemList,
 * setResultItemList, setSearchResultLabel and makeTreeNode, or are rendered into a tab. Each
 * article tab has one WDVBrowserData at the same index in browserDataList, so every tab insert or
 * removal updates both. The flags available, underAction and underSearch let handlers ignore
 * selection events that the code fires itself. setConfiguration must run before createGUI, which
 * reads the font size and frame size from it.
 */
package syvolix.gui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import syvolix.WDVTarget;
import syvolix.data.WDVBrowserData;
import syvolix.data.WDVConfiguration;
import syvolix.data.WDVDictionaryInfo;
import syvolix.data.WDVItem;
import syvolix.data.WDVResult;
import syvolix.util.FileInformation;
import syvolix.util.WDVTextFormatter;

/**
 * The controller field used throughout is not declared here; it is inherited and serves every
 * lookup, search, dialog and window-management request this window makes.
 */
public class WDVFrame extends WDVTarget {

    /**
     * Direction flag for searchText: true searches forward from the end of the current selection,
     * and PREVIOUS_POSITION (false) searches backward from just before its start.
     */
    public static final boolean NEXT_POSITION = true;

    public static final boolean PREVIOUS_POSITION = false;

    /**
     * These four values equal the positions of the matching labels in METHODS, because
     * comboBox_method's selected index is passed unchanged to controller.searchTitle as the match
     * method. Reordering METHODS without these constants would send a different method.
     */
    public static final int PARTIAL_MATCH = 0;

    public static final int PREFIX_MATCH = 1;

    public static final int SUFFIX_MATCH = 2;

    public static final int PERFECT_MATCH = 3;

    /**
     * Labels for comboBox_method, listed in the same order as the match constants above; index 0
     * (partial match) is selected at start-up.
     */
    public static String[] METHODS = { "部分一致", "前方一致", "後方一致", "完全一致" };

    /**
     * Identifies this window to the controller, for example in searchTitle and
     * setActiveFrameIndex, so results and exit handling reach the right frame.
     */
    private int frameIndex;
    private WDVConfiguration configuration;
    /**
     * Annotation text shown in the tree detail area, looked up by group name for a group node and
     * by group name concatenated with dictionary name for dictionary and word nodes.
     */
    private HashMap<String, String> dictionaryAnnotationList;
    /**
     * Every item across the loaded dictionaries; makeTreeNode turns each into a word node, and
     * setMessage can append its size to the status text.
     */
    private ArrayList<WDVItem> itemList;
    /**
     * Directory entries become group nodes and dictionary entries become dictionary nodes;
     * makeTreeNode links each level to the next by path prefix.
     */
    private ArrayList<WDVDictionaryInfo> directoryPathList;
    private ArrayList<WDVDictionaryInfo> dictionaryPathList;
    /**
     * underSearch is set only while startSearch runs. available is set by setSearchAvailable and
     * blocks almost every handler while false. underAction is raised around code that changes
     * selections or loads articles, so listeners fired by those changes return early instead of
     * starting a second lookup.
     */
    private boolean underSearch = false;
    private boolean available = false;
    private boolean underAction = false;
    /**
     * Description of the internal link (one starting with →, ★ or ◆) the pointer is currently
     * over, or null; the hyperlink listener sets it and the mouse handlers read it for
     * middle-click and popup handling.
     */
    private String descriptionOfLink = null;

    private ArrayList<WDVBrowserData> browserDataList; // 1つのタブ（記事文書表示）に対して1つ
    // WDVBrowserData をバインド

    private boolean isClicked;
    /**
     * Scratch flags recomputed by changeMenuState and showPopupMenuAtTextComponent from
     * textComponent; they carry no state between calls.
     */
    private boolean isSelected;
    /**
     * Tab that setArticleVisible renders into. setArticle sets it to the selected tab, while
     * resetArticles walks it over every tab.
     */
    private int currentTabIndex;
    private boolean isComboBox;
    /**
     * Last result handed to setArticleVisible; changeMenuState updates the edit items only while
     * this is non-null, and the source-view menu item opens its item's dictionary file.
     */
    private WDVResult currentArticle;
    /**
     * One instance of each listener is created in the constructor and shared by every component it
     * is registered on, so each handler tells sources apart by identity.
     */
    private WDVFrameActionListener actionListener;
    private WDVFrameMouseAdapter mouseAdapter;
    private WDVFrameHyperlinkListener hyperlinkListener;
    private WDVFrameListSelectionListener listSelectionListener;
    private WDVFrameTreeSelectionListener treeSelectionListener;
    private WDVFrameWindowAdapter windowAdapter;
    private WDVFrameChangeListener changeListener;

    private JFrame frame;
    private JLabel label_bottom, label_searchResult, spacer, label_tree_group,
            label_tree_dictionaryFileName, label_tree_dictionaryName,
            label_tree_dictionaryAnnotation;
    private JTextArea textArea_tree_group, textArea_tree_dictionaryFileName,
            textArea_tree_dictionaryName, textArea_tree_dictionaryAnnotation;
    /**
     * Target of the edit menu, the text popup and searchText. It is the text component last
     * clicked or the article pane of the selected tab, and it is set to null when the table, tree
     * or a new-tab action takes over.
     */
    private JTextComponent textComponent;
    private JButton button_search, button_search_previous,
            button_search_history, button_search_next, button_tree_previous,
            button_tree_next, button_search_setDictionary;
    private JComboBox comboBox_search, comboBox_method;
    private DefaultComboBoxModel comboBoxModel_search;
    /**
     * The table sees the model only through tableSorter, so row indexes and values read from
     * table_content follow the sorted order the user sees, not insertion order.
     */
    private WDVResultTableModel tm_content;
    private TableSorter tableSorter;
    private JTable table_content;
    /**
     * The fourth column has an empty header; createGUI hides it with zero width, and it keeps the
     * raw title used for lookups while column 2 shows an HTML rendering.
     */
    private String[] columnNames = { " GROUP", " DICTIONARY", " WORD", "" };
    private ListSelectionModel listSelectionModel;
    private JSplitPane splitPane, splitPane_search;
    private JScrollPane scrollPane_content, scrollPane_tree;
    private JTabbedPane tabbedPane_article, tabbedPane_search;
    private JPanel panel_search, panel_tree, panel_searchResult, panel_footer;
    private Container container_frame;
    private JMenuBar menuBar;
    /**
     * Menu items live at fixed array indexes that WDVFrameActionListener compares against, so
     * adding or reordering items means updating the dispatch there too.
     */
    private JMenu[] menu;
    private JMenu menu_fontSize;
    private JMenuItem[] menuItem_file, menuItem_edit, menuItem_view,
            menuItem_fontSize;
    private JTree tree;
    private DefaultTreeModel treeModel;
    private DefaultMutableTreeNode rootNode;
    private WDVTreeCellRenderer treeCellRenderer;
    private JProgressBar progressBar;

    /**
     * Five labels whose index is the font size value stored in the configuration; the active one
     * is shown with a ▶ prefix and the others with padding.
     */
    private String[] fontSizeStringArray = { "最小", "小", "中", "大", "最大" };

    /**
     * Creates only the tab-data list and the shared listeners; no Swing component exists until
     * createGUI runs, so methods touching the frame must wait for it.
     */
    public WDVFrame() {
        browserDataList = new ArrayList<WDVBrowserData>();
        actionListener = new WDVFrameActionListener();
        mouseAdapter = new WDVFrameMouseAdapter();
        hyperlinkListener = new WDVFrameHyperlinkListener();
        listSelectionListener = new WDVFrameListSelectionListener();
        treeSelectionListener = new WDVFrameTreeSelectionListener();
        windowAdapter = new WDVFrameWindowAdapter();
        changeListener = new WDVFrameChangeListener();
    }

    /**
     * Builds every component, lays them out with GridBagLayout, wires the shared listeners,
     * creates the first empty article tab and leaves the frame hidden. configuration must already
     * be set, since the font-size menu and frame size are read from it.
     */
    public void createGUI() {
        // ------ フレーム生成
        frame = new JFrame("Syvolix");
        container_frame = frame.getContentPane();
        // ------ 検索パネル
        comboBoxModel_search = new DefaultComboBoxModel();
        comboBox_search = new JComboBox(comboBoxModel_search);
        // Editable, so typed text becomes the selected item that the search button reads through
        // getSelectedItem; each search also appends its keyword to this model as history.
        comboBox_search.setEditable(true);
        comboBox_search
                .setToolTipText("検索する語句を入力してください");
        button_search = new JButton("   検 索   ");
        // The search, history and dictionary buttons start disabled; setSearchAvailable,
        // changeButtonState and setButton_search_setDictionaryEnable switch them on once
        // dictionaries are ready.
        button_search.setEnabled(false);
        button_search.setToolTipText("検索結果を表示します");
        button_search_previous = new JButton(" ◀ ");
        button_search_previous.setEnabled(false);
        button_search_previous
                .setToolTipText("前のページを表示します");
        button_search_history = new JButton(" ▼ ");
        button_search_history.setEnabled(false);
        button_search_history
                .setToolTipText("履歴を表示します");
        button_search_next = new JButton(" ▶ ");
        button_search_next.setEnabled(false);
        button_search_next
                .setToolTipText("次のページを表示します");
        button_search_setDictionary = new JButton("辞書を選択");
        button_search_setDictionary.setEnabled(false);
        button_search_setDictionary
                .setToolTipText("辞書･プラグインファイルを選択します");
        comboBox_method = new JComboBox(METHODS);
        comboBox_method.setSelectedIndex(0);
        comboBox_method.setToolTipText("検索方法を選択してください");
        panel_search = new JPanel();
        GridBagLayout gb_search = new GridBagLayout();
        GridBagConstraints c_search = new GridBagConstraints();
        panel_search.setLayout(gb_search);
        c_search.insets = new Insets(1, 1, 1, 1);
        // Search panel grid: row 0 is the keyword box spanning four columns, row 1 is the method
        // selector over three columns with the search button in column 3, and row 2 holds the four
        // small buttons in columns 0 to 3.
        c_search.gridx = 0;
        c_search.gridy = 0;
        c_search.gridwidth = 4;
        c_search.gridheight = 1;
        c_search.anchor = GridBagConstraints.WEST;
        c_search.fill = GridBagConstraints.HORIZONTAL;
        c_search.weightx = 100;
        gb_search.setConstraints(comboBox_search, c_search);
        panel_search.add(comboBox_search);

        c_search.gridx = 0;
        c_search.gridy = 1;
        c_search.gridwidth = 3;
        c_search.fill = GridBagConstraints.HORIZONTAL;
        c_search.weightx = 100;
        gb_search.setConstraints(comboBox_method, c_search);
        panel_search.add(comboBox_method);
        c_search.gridx = 3;
        c_search.gridy = 1;
        c_search.gridwidth = 1;
        c_search.fill = GridBagConstraints.NONE;
        c_search.weightx = 0;
        gb_search.setConstraints(button_search, c_search);
        panel_search.add(button_search);

        c_search.gridx = 0;
        c_search.gridy = 2;
        gb_search.setConstraints(button_search_previous, c_search);
        panel_search.add(button_search_previous);
        c_search.gridx = 1;
        c_search.gridy = 2;
        gb_search.setConstraints(button_search_history, c_search);
        panel_search.add(button_search_history);
        c_search.gridx = 2;
        c_search.gridy = 2;
        gb_search.setConstraints(button_search_next, c_search);
        panel_search.add(button_search_next);
        c_search.gridx = 3;
        c_search.gridy = 2;
        gb_search.setConstraints(button_search_setDictionary, c_search);
        panel_search.add(button_search_setDictionary);
        // ------ 検索結果パネル
        label_searchResult = new JLabel(" ");
        tm_content = new WDVResultTableModel(columnNames, 1);
        // The sorter wraps the model; setTableHeader below lets header clicks change the sort
        // order.
        tableSorter = new TableSorter(tm_content);
        table_content = new JTable(tableSorter);
        table_content.setDefaultRenderer(Object.class,
                new WDVTableCellRenderer());
        TableColumn tablecolumn_group = table_content.getColumnModel().getColumn(0);
        tablecolumn_group.setMinWidth(60);
        TableColumn tablecolumn_dictionary = table_content.getColumnModel().getColumn(1);
        tablecolumn_dictionary.setMinWidth(80);
        TableColumn tablecolumn_title = table_content.getColumnModel().getColumn(2);
        tablecolumn_title.setMinWidth(140);
        // Zero minimum and maximum width keep the raw-title column invisible while it remains
        // readable through getValueAt(row, 3).
        TableColumn tablecolumn_TitleForSearch = table_content.getColumnModel().getColumn(3);
        tablecolumn_TitleForSearch.setMinWidth(0);
        tablecolumn_TitleForSearch.setMaxWidth(0);
        table_content.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        JTableHeader header = table_content.getTableHeader();
        header.setToolTipText("クリックでソート");
        // With reordering off, view column indexes equal model column indexes, so the fixed
        // indexes 0, 1 and 3 used with table_content.getValueAt keep pointing at group, dictionary
        // and raw title.
        header.setReorderingAllowed(false);
        tableSorter.setTableHeader(header);
        table_content.setShowHorizontalLines(false);
        table_content.setShowVerticalLines(false);
        table_content.setBackground(Color.WHITE);
        table_content.setDragEnabled(false);
        scrollPane_content = new JScrollPane(table_content);
        // Both scroll bars are always shown so the panel layout does not shift when results appear
        // or vanish.
        scrollPane_content.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane_content.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        scrollPane_content.getViewport().setBackground(Color.WHITE);

        panel_searchResult = new JPanel();
        GridBagLayout gb_searchResult = new GridBagLayout();
        GridBagConstraints c_searchResult = new GridBagConstraints();
        panel_searchResult.setLayout(gb_searchResult);
        c_searchResult.insets = new Insets(1, 1, 1, 1);
        c_searchResult.gridx = 0;
        c_searchResult.gridy = 0;
        c_searchResult.gridwidth = 1;
        c_searchResult.gridheight = 1;
        c_searchResult.anchor = GridBagConstraints.WEST;
        c_searchResult.fill = GridBagConstraints.HORIZONTAL;
        gb_searchResult.setConstraints(label_searchResult, c_searchResult);
        panel_searchResult.add(label_searchResult);

        // Row 1 takes all spare space so the result table grows with the panel while the count
        // label above keeps its natural height.
        c_searchResult.gridx = 0;
        c_searchResult.gridy = 1;
        c_searchResult.fill = GridBagConstraints.BOTH;
        c_searchResult.weightx = 100;
        c_searchResult.weighty = 100;
        gb_searchResult.setConstraints(scrollPane_content, c_searchResult);
        panel_searchResult.add(scrollPane_content);
        // ------ 辞書リストパネル
        label_tree_group = new JLabel("GROUP");
        label_tree_dictionaryFileName = new JLabel("DICTIONARY");
        label_tree_dictionaryName = new JLabel("辞書の名称");
        label_tree_dictionaryAnnotation = new JLabel("辞書の内容");
        textArea_tree_group = new JTextArea("", 1, 16);
        textArea_tree_group.setEditable(false);
        textArea_tree_dictionaryFileName = new JTextArea("", 1, 16);
        textArea_tree_dictionaryFileName.setEditable(false);
        textArea_tree_dictionaryName = new JTextArea("", 1, 16);
        textArea_tree_dictionaryName.setEditable(false);
        textArea_tree_dictionaryAnnotation = new JTextArea("", 2, 16);
        textArea_tree_dictionaryAnnotation.setEditable(false);
        textArea_tree_dictionaryAnnotation.setLineWrap(true);
        button_tree_previous = new JButton(" ▲ ");
        button_tree_previous.setEnabled(false);
        button_tree_previous.setToolTipText("前の項目を表示します");
        button_tree_next = new JButton(" ▼ ");
        button_tree_next.setEnabled(false);
        button_tree_next.setToolTipText("次の項目を表示します");

        panel_tree = new JPanel();
        // Placeholder label for the root; makeTreeNode replaces its user object with
        // controller.getVersion().
        rootNode = new DefaultMutableTreeNode(" ");
        treeModel = new DefaultTreeModel(rootNode);
        tree = new JTree(treeModel);
        tree.setShowsRootHandles(true);
        treeCellRenderer = new WDVTreeCellRenderer();
        tree.setCellRenderer(treeCellRenderer);
        scrollPane_tree = new JScrollPane(tree);
        scrollPane_tree.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane_tree.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        GridBagLayout gb_tree = new GridBagLayout();
        GridBagConstraints c_tree = new GridBagConstraints();
        panel_tree.setLayout(gb_tree);
        c_tree.insets = new Insets(1, 1, 1, 1);
        // Tree panel grid: rows 0 to 3 pair a label with a read-only text area spanning two
        // columns, row 4 holds the ▲ and ▼ buttons, and row 5 gives the tree all remaining space.
        c_tree.gridx = 0;
        c_tree.gridy = 0;
        c_tree.gridwidth = 1;
        c_tree.gridheight = 1;
        c_tree.anchor = GridBagConstraints.WEST;
        c_tree.fill = GridBagConstraints.HORIZONTAL;
        gb_tree.setConstraints(label_tree_group, c_tree);
        panel_tree.add(label_tree_group);
        c_tree.gridx = 1;
        c_tree.gridy = 0;
        c_tree.gridwidth = 2;
        gb_tree.setConstraints(textArea_tree_group, c_tree);
        panel_tree.add(textArea_tree_group);
        c_tree.gridx = 0;
        c_tree.gridy = 1;
        c_tree.gridwidth = 1;
        gb_tree.setConstraints(label_tree_dictionaryFileName, c_tree);
        panel_tree.add(label_tree_dictionaryFileName);
        c_tree.gridx = 1;
        c_tree.gridy = 1;
        c_tree.gridwidth = 2;
        gb_tree.setConstraints(textArea_tree_dictionaryFileName, c_tree);
        panel_tree.add(textArea_tree_dictionaryFileName);
        c_tree.gridx = 0;
        c_tree.gridy = 2;
        c_tree.gridwidth = 1;
        gb_tree.setConstraints(label_tree_dictionaryName, c_tree);
        panel_tree.add(label_tree_dictionaryName);
        c_tree.gridx = 1;
        c_tree.gridy = 2;
        c_tree.gridwidth = 2;
        gb_tree.setConstraints(textArea_tree_dictionaryName, c_tree);
        panel_tree.add(textArea_tree_dictionaryName);
        c_tree.gridx = 0;
        c_tree.gridy = 3;
        c_tree.gridwidth = 1;
        // NORTHWEST keeps the annotation label aligned with the first line of the two-row
        // annotation area; the anchor goes back to WEST for the area itself.
        c_tree.anchor = GridBagConstraints.NORTHWEST;
        gb_tree.setConstraints(label_tree_dictionaryAnnotation, c_tree);
        panel_tree.add(label_tree_dictionaryAnnotation);
        c_tree.gridx = 1;
        c_tree.gridy = 3;
        c_tree.gridwidth = 2;
        c_tree.anchor = GridBagConstraints.WEST;
        gb_tree.setConstraints(textArea_tree_dictionaryAnnotation, c_tree);
        panel_tree.add(textArea_tree_dictionaryAnnotation);
        c_tree.gridx = 0;
        c_tree.gridy = 4;
        c_tree.gridwidth = 1;
        c_tree.fill = GridBagConstraints.NONE;
        gb_tree.setConstraints(button_tree_previous, c_tree);
        panel_tree.add(button_tree_previous);
        c_tree.gridx = 1;
        c_tree.gridy = 4;
        c_tree.gridwidth = 1;
        c_tree.anchor = GridBagConstraints.WEST;
        c_tree.fill = GridBagConstraints.NONE;
        gb_tree.setConstraints(button_tree_next, c_tree);
        panel_tree.add(button_tree_next);
        c_tree.gridx = 0;
        c_tree.gridy = 5;
        c_tree.gridwidth = 3;
        c_tree.fill = GridBagConstraints.BOTH;
        c_tree.weightx = 100;
        c_tree.weighty = 100;
        gb_tree.setConstraints(scrollPane_tree, c_tree);
        panel_tree.add(scrollPane_tree);

        tabbedPane_search = new JTabbedPane(SwingConstants.TOP);
        // A plain Basic UI gives this tab pair the same look on every platform.
        tabbedPane_search.setUI(new BasicTabbedPaneUI());
        tabbedPane_search.addTab("検索結果  ", panel_searchResult);
        tabbedPane_search.addTab("辞書項目の一覧  ", panel_tree);
        tabbedPane_search.setToolTipTextAt(0, "検索結果を表示します");
        tabbedPane_search.setToolTipTextAt(1, "辞書項目の一覧を表示します");
        tabbedPane_search.setSelectedIndex(0);

        // The search controls sit above the result and tree tabs in a vertical split whose divider
        // position is stored in the configuration.
        splitPane_search = new JSplitPane(JSplitPane.VERTICAL_SPLIT); // 上下に分割
        splitPane_search.setLeftComponent(panel_search);
        splitPane_search.setRightComponent(tabbedPane_search);
        // ------ 本文パネル
        tabbedPane_article = new JTabbedPane(SwingConstants.TOP);
        // This UI gives each article tab a fixed width and a close button; see
        // TabbedPaneUIWithCloseButton.
        tabbedPane_article.setUI(new TabbedPaneUIWithCloseButton());

        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT); // 左右に分割
        splitPane.setLeftComponent(splitPane_search);
        splitPane.setRightComponent(tabbedPane_article);
        // ------ メニュー（メニューバー、メニュー、メニューアイテム）の生成
        menuBar = new JMenuBar();
        // Array sizes match the items created below: three menus, six file items, eight edit
        // items, three view items and five font sizes.
        menu = new JMenu[3];
        menuItem_file = new JMenuItem[6];
        menuItem_edit = new JMenuItem[8];
        menuItem_view = new JMenuItem[3];
        menuItem_fontSize = new JMenuItem[5];
        menu[0] = new JMenu("ファイル");
        menuItem_file[0] = new JMenuItem("新規ウィンドウ");
        menuItem_file[1] = new JMenuItem("ウィンドウを閉じる");
        menuItem_file[2] = new JMenuItem("新規タブ");
        // The platform's menu shortcut modifier (Control or Command) is combined with each letter
        // key.
        menuItem_file[2].setAccelerator(KeyStroke.getKeyStroke(
                java.awt.event.KeyEvent.VK_T, Toolkit.getDefaultToolkit()
                        .getMenuShortcutKeyMask()));
        menuItem_file[3] = new JMenuItem("タブを閉じる");
        menuItem_file[3].setAccelerator(KeyStroke.getKeyStroke(
                java.awt.event.KeyEvent.VK_W, Toolkit.getDefaultToolkit()
                        .getMenuShortcutKeyMask()));
        menuItem_file[4] = new JMenuItem("辞書を選択");
        menuItem_file[5] = new JMenuItem("終了");
        menuItem_file[5].setAccelerator(KeyStroke.getKeyStroke(
                java.awt.event.KeyEvent.VK_Q, Toolkit.getDefaultToolkit()
                        .getMenuShortcutKeyMask()));
        menu[1] = new JMenu("編集");
        menuItem_edit[0] = new JMenuItem("カット");
        // Edit items start disabled; changeMenuState enables them from textComponent once an
        // article has been displayed.
        menuItem_edit[0].setEnabled(false);
        menuItem_edit[0].setAccelerator(KeyStroke.getKeyStroke(
                java.awt.event.KeyEvent.VK_X, Toolkit.getDefaultToolkit()
                        .getMenuShortcutKeyMask()));
        menuItem_edit[1] = new JMenuItem("コピー");
        menuItem_edit[1].setEnabled(false);
        menuItem_edit[1].setAccelerator(KeyStroke.getKeyStroke(
                java.awt.event.KeyEvent.VK_C, Toolkit.getDefaultToolkit()
                        .getMenuShortcutKeyMask()));
        menuItem_edit[2] = new JMenuItem("貼り付け");
        menuItem_edit[2].setEnabled(false);
        menuItem_edit[2].setAccelerator(KeyStroke.getKeyStroke(
                java.awt.event.KeyEvent.VK_V, Toolkit.getDefaultToolkit()
                        .getMenuShortcutKeyMask()));
        menuItem_edit[3] = new JMenuItem("すべて選択");
        menuItem_edit[3].setEnabled(false);
        menuItem_edit[3].setAccelerator(KeyStroke.getKeyStroke(
                java.awt.event.KeyEvent.VK_A, Toolkit.getDefaultToolkit()
                        .getMenuShortcutKeyMask()));
        menuItem_edit[4] = new JMenuItem("削除");
        menuItem_edit[4].setEnabled(false);
        menuItem_edit[4].setAccelerator(KeyStroke.getKeyStroke("DELETE"));
        menuItem_edit[5] = new JMenuItem("本文検索");
        menuItem_edit[5].setEnabled(false);
        menuItem_edit[5].setAccelerator(KeyStroke.getKeyStroke(
                java.awt.event.KeyEvent.VK_F, Toolkit.getDefaultToolkit()
                        .getMenuShortcutKeyMask()));
        menuItem_edit[6] = new JMenuItem("次を検索");
        menuItem_edit[6].setEnabled(false);
        menuItem_edit[6].setAccelerator(KeyStroke.getKeyStroke(
                java.awt.event.KeyEvent.VK_G, Toolkit.getDefaultToolkit()
                        .getMenuShortcutKeyMask()));
        menuItem_edit[7] = new JMenuItem("前を検索");
        menuItem_edit[7].setEnabled(false);
        // Shift plus the same shortcut as the forward search runs the backward search.
        menuItem_edit[7].setAccelerator(KeyStroke.getKeyStroke(
                java.awt.event.KeyEvent.VK_G, Toolkit.getDefaultToolkit()
                        .getMenuShortcutKeyMask()
                        + InputEvent.SHIFT_MASK));
        menu[2] = new JMenu("表示");
        menu_fontSize = new JMenu("フォントサイズ");
        menuItem_view[0] = new JMenuItem("表示を元に戻す");
        menuItem_view[1] = new JMenuItem("オプション");
        menuItem_view[2] = new JMenuItem("辞書ファイルを開いてソースを表示");
        menuItem_view[2].setEnabled(false);

        // Needs setConfiguration to have been called; the stored size index picks which font-size
        // item gets the ▶ marker, for example 2 marks the middle entry.
        int currentFontSize = configuration.getFontSize();
        for (int i = 0; i < menuItem_fontSize.length; i++) {
            if (i == currentFontSize) {
                menuItem_fontSize[i] = new JMenuItem(
                        "▶ " + fontSizeStringArray[i]);
            } else {
                menuItem_fontSize[i] = new JMenuItem(
                        " 　" + fontSizeStringArray[i]);
            }
        }

        menu[0].add(menuItem_file[0]);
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

        for (int i = 0; i < menuItem_fontSize.length; i++) {
            menu_fontSize.add(menuItem_fontSize[i]);
        }
        menuBar.add(menu[0]);
        menuBar.add(menu[1]);
        menuBar.add(menu[2]);
        frame.setJMenuBar(menuBar);
        // ------ フッター（statusバー）の生成
        label_bottom = new JLabel("");
        // Range 0 to 10, hidden until setProgressBarVisible(true); setProgressBarValue clamps
        // values into this range.
        progressBar = new JProgressBar();
        progressBar.setMaximumSize(new Dimension(100, 3));
        progressBar.setMaximum(10);
        progressBar.setValue(0);
        progressBar.setVisible(false);
        // Fixed blank label at the right edge so the progress bar does not touch the window
        // border.
        spacer = new JLabel("    ");
        panel_footer = new JPanel();
        GridBagLayout gb_footer = new GridBagLayout();
        GridBagConstraints c_footer = new GridBagConstraints();
        panel_footer.setLayout(gb_footer);
        c_footer.gridx = 0;
        c_footer.gridy = 0;
        c_footer.gridwidth = 1;
        c_footer.gridheight = 1;
        c_footer.fill = GridBagConstraints.BOTH;
        c_footer.weightx = 100;
        c_footer.weighty = 0;
        c_footer.anchor = GridBagConstraints.WEST;
        gb_footer.setConstraints(label_bottom, c_footer);
        panel_footer.add(label_bottom);
        c_footer.gridx = 1;
        c_footer.gridy = 0;
        c_footer.gridwidth = 1;
        c_footer.gridheight = 1;
        c_footer.fill = GridBagConstraints.NONE;
        c_footer.weightx = 100;
        c_footer.weighty = 0;
        c_footer.anchor = GridBagConstraints.EAST;
        gb_footer.setConstraints(progressBar, c_footer);
        panel_footer.add(progressBar);
        c_footer.gridx = 2;
        c_footer.gridy = 0;
        c_footer.gridwidth = 1;
        c_footer.gridheight = 1;
        c_footer.fill = GridBagConstraints.NONE;
        c_footer.weightx = 0;
        c_footer.weighty = 0;
        c_footer.anchor = GridBagConstraints.EAST;
        gb_footer.setConstraints(spacer, c_footer);
        panel_footer.add(spacer);
        // ------ フレームのコンテナにコンポーネントを配置
        GridBagLayout gb_top = new GridBagLayout();
        GridBagConstraints c_top = new GridBagConstraints();
        // The split pane takes all vertical space (weighty 100) and the footer row beneath it
        // keeps its natural height (weighty 0).
        container_frame.setLayout(gb_top);
        c_top.gridx = 0;
        c_top.gridy = 0;
        c_top.gridwidth = 1;
        c_top.gridheight = 1;
        c_top.fill = GridBagConstraints.BOTH;
        c_top.weightx = 100;
        c_top.weighty = 100;
        c_top.anchor = GridBagConstraints.WEST;
        gb_top.setConstraints(splitPane, c_top);
        container_frame.add(splitPane);
        c_top.gridx = 0;
        c_top.gridy = 1;
        c_top.gridwidth = 1;
        c_top.gridheight = 1;
        c_top.fill = GridBagConstraints.HORIZONTAL;
        c_top.weightx = 100;
        c_top.weighty = 0;
        gb_top.setConstraints(panel_footer, c_top);
        container_frame.add(panel_footer);
        // ------ コンポーネントにリスナーを登録
        button_search.addActionListener(actionListener);
        button_search_previous.addActionListener(actionListener);
        button_search_history.addActionListener(actionListener);
        button_search_next.addActionListener(actionListener);
        button_search_setDictionary.addActionListener(actionListener);
        button_tree_previous.addActionListener(actionListener);
        button_tree_next.addActionListener(actionListener);

        for (int i = 0; i < menuItem_file.length; i++) {
            menuItem_file[i].addActionListener(actionListener);
        }
        for (int i = 0; i < menuItem_edit.length; i++) {
            menuItem_edit[i].addActionListener(actionListener);
        }
        for (int i = 0; i < menuItem_view.length; i++) {
            menuItem_view[i].addActionListener(actionListener);
        }
        for (int i = 0; i < menuItem_fontSize.length; i++) {
            menuItem_fontSize[i].addActionListener(actionListener);
        }
        // The read-only tree text areas, the keyword editor and each article pane get the mouse
        // adapter so a click makes them the edit target; the table and tree get it for their
        // popups.
        textArea_tree_group.addMouseListener(mouseAdapter);
        textArea_tree_dictionaryFileName.addMouseListener(mouseAdapter);
        textArea_tree_dictionaryName.addMouseListener(mouseAdapter);
        textArea_tree_dictionaryAnnotation.addMouseListener(mouseAdapter);
        comboBox_search.getEditor().getEditorComponent().addMouseListener(
                mouseAdapter);
        table_content.addMouseListener(mouseAdapter);
        tree.addMouseListener(mouseAdapter);
        // Row selection in the table loads the chosen article, and tree selection fills the detail
        // area and loads words.
        listSelectionModel = table_content.getSelectionModel();
        listSelectionModel.addListSelectionListener(listSelectionListener);
        tree.addTreeSelectionListener(treeSelectionListener);
        frame.addWindowListener(windowAdapter);
        // Tab changes refresh the history buttons and redirect textComponent to the newly selected
        // article pane.
        tabbedPane_article.addChangeListener(changeListener);

        comboBox_search.requestFocusInWindow();
        // Enter inside the frame triggers the search button through the root pane's default
        // button.
        frame.getRootPane().setDefaultButton(button_search);
        // The first tab is created only after the table, tree and listeners exist, since
        // createTabItem clears their selections and registers the listeners on the new pane.
        createTabItem();
        frame.setSize(configuration.getSizeOfFrame());
        frame.setUndecorated(false);
        frame
                .setDefaultCloseOperation(javax.swing.JFrame.DO_NOTHING_ON_CLOSE);
        // The frame stays hidden after construction; a later setVisible(true) shows it and applies
        // the stored divider positions.
        frame.setVisible(false);
        setMessage("起動中です。しばらくお待ちください。", false, false);
        // Adding the first tab can fire the change listener, which points textComponent at that
        // tab's pane; resetting it leaves the edit menu with no target at start-up.
        textComponent = null;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    public void setConfiguration(WDVConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setDictionaryAnnotationList(
            HashMap<String, String> dictionaryAnnotationList) {
        this.dictionaryAnnotationList = dictionaryAnnotationList;
    }

    public void setDirectoryPathList(
            ArrayList<WDVDictionaryInfo> directoryPathList) {
        this.directoryPathList = directoryPathList;
    }

    public void setDictionaryPathList(
            ArrayList<WDVDictionaryInfo> dictionaryPathList) {
        this.dictionaryPathList = dictionaryPathList;
    }

    /**
     * The list is stored by reference for makeTreeNode and the status count, and the rows from any
     * earlier search are dropped at the same time.
     */
    public void setItemList(ArrayList<WDVItem> itemList) {
        this.itemList = itemList;
        tm_content.setRowCount(0); // table_content へ登録する前にクリア
    }

    public void setLocation(Point location) {
        frame.setLocation(location);
    }

    /**
     * Does nothing when the frame is already in the requested state. Showing brings it to the
     * front and restores both divider positions from the configuration.
     */
    public void setVisible(boolean visible) {
        if (frame.isShowing() == visible) {
            return;
        }
        frame.setVisible(visible);
        if (visible) {
            frame.toFront();
            splitPane_search.setDividerLocation(configuration.getDividerLocation_search());
            splitPane.setDividerLocation(configuration.getDividerLocation_frame());
        } else {
            // ウィンドウを閉じるさいは tm_content, tabbedPane_article,
            // browserDataList をクリアし, タブを一つ生成する
            tm_content.setRowCount(0);
            tabbedPane_article.removeAll();
            browserDataList.clear();
            createTabItem();
            // A reopened window thus starts with one empty tab, no results and the result tab in
            // front.
            tabbedPane_search.setSelectedIndex(0); // 「検索結果」Tabs をアクティブに
        }
    }

    /**
     * isShowing is true only while the frame is actually displayed, not merely flagged visible.
     */
    public boolean isVisible() {
        return frame.isShowing();
    }

    public void setButton_search_setDictionaryEnable(boolean enable) {
        button_search_setDictionary.setEnabled(enable);
    }

    /**
     * Besides storing the flag consulted by nearly every handler, this enables the search and
     * tree-step buttons and recomputes the history buttons from the selected tab's history.
     */
    public void setSearchAvailable(boolean available) {
        this.available = available;
        button_search.setEnabled(available);
        changeButtonState();
        button_tree_previous.setEnabled(available);
        button_tree_next.setEnabled(available);
    }

    public boolean isSearchAvailable() {
        return available;
    }


    public void setProgressBarVisible(boolean visible) {
        progressBar.setVisible(visible);
    }

    public void setProgressBarIndeterminate(boolean indeterminate) {
        progressBar.setIndeterminate(indeterminate);
    }

    /**
     * Clamps into the bar's 0 to 10 range: for example -3 shows 0, 7 shows 7 and 15 shows 10.
     */
    public void setProgressBarValue(int value) {
        if (value <= 0) {
            progressBar.setValue(0);
        } else if (value <= 10) {
            progressBar.setValue(value);
        } else {
            progressBar.setValue(10);
        }
    }

    /**
     * Builds an HTML status line. alarm takes priority and shows the text in red; otherwise the
     * item count is appended only when requested, searching is available and itemList is set. For
     * example, message M with 1200 items gives "M (項目数：1200 ) ".
     */
    public void setMessage(String message, boolean showItemListSize,
            boolean alarm) {
        String style = "<style type=\"text/css\"> "
                + ".text { font-size: 13pt; color: #000000 }"
                + " .alarm { font-size: 13pt; color: #ff0000 }</style>";
        if (alarm) {
            label_bottom.setText(
                    "<html><head>" + style + "</head><body>"
                    + "<span class=\"alarm\">"
                    + message
                    + "</span>"
                    );
        } else if (showItemListSize && available && itemList != null) {
            label_bottom.setText(
                    "<html><head>" + style + "</head><body>"
                    + "<span class=\"text\">"
                    + message
                    + " (項目数："
                    + itemList.size()
                    + " ) </span>");
        } else {
            label_bottom.setText(
                    "<html><head>" + style + "</head><body>"
                    + "<span class=\"text\">"
                    + message);
        }
    }

    /**
     * Copies this window's location, size and both divider positions into the shared configuration
     * before the controller writes it out, so the stored values reflect this frame.
     */
    public void saveConfiguration() {
        configuration.setLocationOfFrame(frame.getLocation());
        configuration.setSizeOfFrame(frame.getSize());
        configuration.setDividerLocation_search(splitPane_search.getDividerLocation());
        configuration.setDividerLocation_frame(splitPane.getDividerLocation());
        controller.saveConfiguration();
    }

    /**
     * Derives the state of the three history buttons from the selected tab's history and position.
     * With fewer than two entries only ▼ can be enabled, and only when one entry exists. With
     * entries [A, B, C] at position 1, both ◀ and ▶ are enabled; at position 2 ▶ is disabled,
     * since size - 1 = 2 is not greater than 2.
     */
    private void changeButtonState() {
        if (tabbedPane_article.getSelectedIndex() < 0) {
            button_search_previous.setEnabled(false);
            button_search_history.setEnabled(false);
            button_search_next.setEnabled(false);
            return;
        }
        int selectedTabIndex = tabbedPane_article.getSelectedIndex();
        if (selectedTabIndex < 0) {
            button_search_previous.setEnabled(false);
            button_search_history.setEnabled(false);
            button_search_next.setEnabled(false);
            return;
        }
        WDVBrowserData data = browserDataList.get(selectedTabIndex);
        ArrayList<WDVItem> articleHistory = data.getArticleHistory();
        if (articleHistory.size() < 2) {
            button_search_previous.setEnabled(false);
            button_search_history.setEnabled(articleHistory.size() > 0);
            button_search_next.setEnabled(false);
            return;
        }
        int currentPositionIndex = data.getCurrentPositionIndex();
        button_search_previous.setEnabled(currentPositionIndex > 0);
        button_search_history.setEnabled(true);
        button_search_next.setEnabled(articleHistory.size()
                - 1 > currentPositionIndex);
    }

    /**
     * The close-tab item follows whether any tab is selected. Cut and delete need a selection
     * inside the keyword editor, paste needs the keyword editor, and copy needs any selection. The
     * remaining items need only a target. These edit settings change only after an article has
     * been shown; before that the items keep their creation state.
     */
    private void changeMenuState() {
        menuItem_file[3].setEnabled(tabbedPane_article.getSelectedIndex() >= 0);
        if (textComponent == null) {
            isClicked = false;
            isSelected = false;
            isComboBox = false;
        } else {
            isClicked = true;
            isSelected = textComponent.getSelectedText() != null;
            isComboBox = (textComponent == comboBox_search.getEditor().getEditorComponent());
        }

        if (currentArticle != null) {
            menuItem_edit[0].setEnabled(isClicked && isComboBox && isSelected);
            menuItem_edit[1].setEnabled(isClicked && isSelected);
            menuItem_edit[2].setEnabled(isClicked && isComboBox);
            menuItem_edit[3].setEnabled(isClicked);
            menuItem_edit[4].setEnabled(isClicked && isComboBox && isSelected);
            menuItem_edit[5].setEnabled(isClicked);
            menuItem_edit[6].setEnabled(isClicked);
            menuItem_edit[7].setEnabled(isClicked);
            menuItem_view[2].setEnabled(isClicked);
        }
    }

    /**
     * Any count below 1 shows the red not-found text; otherwise the number is shown, for example
     * 12 produces "12 件 見つかりました".
     */
    public void setSearchResultLabel(int count) {
        String style = "<style type=\"text/css\"> "
                + ".text { font-size: 10pt; color: #222222 }"
                + " .alarm { font-size: 10pt; color: #ff0000 }</style>";
        if (count < 1) {
            label_searchResult.setText(
                    "<html><head>" + style + "</head><body>"
                    + "<span class=\"alarm\">"
                    + "見つかりません"
                    + "</span>");
        } else {
            label_searchResult.setText(
                    "<html><head>" + style + "</head><body>"
                    + "<span class=\"text\">"
                    + count
                    + " 件 見つかりました"
                    + "</span>");
        }
    }

    /**
     * Appends one row per result without clearing first; startSearch and setItemList empty the
     * table beforehand. Columns: clipped group name from the controller, dictionary file name
     * without extension, title converted to plain text and wrapped in HTML, and the raw title used
     * for lookups.
     */
    public void setResultItemList(ArrayList<WDVItem> resultItemList) {
        String[] rowData = new String[4];
        for (int i = 0; i < resultItemList.size(); i++) {
            WDVItem item = resultItemList.get(i);
            rowData[0] = controller.getDictionaryClippedGroupNameByPath(item.getDictionaryPath());
            rowData[1] = FileInformation.getFileNameWithoutExtension(item.getDictionaryPath());
            rowData[2] = "<html><body>" + WDVTextFormatter.formatToPlainText(item.getTitle()) + "</body><html>";
            rowData[3] = item.getTitle();
            tm_content.addRow(rowData);
        }
        tabbedPane_search.setSelectedIndex(0); // 「検索結果」Tabs をアクティブに
    }

    /**
     * Raises underAction so the selection clears below do not trigger lookups. It then builds a
     * non-editable HTML pane wired to the hyperlink and mouse listeners. The WDVBrowserData is
     * appended in the same step as addTab appends the tab at the end, which keeps the two index
     * sequences aligned. The new tab is selected and the menu and button states are refreshed.
     */
    private void createTabItem() {
        underAction = true;
        table_content.clearSelection();
        tree.clearSelection();
        JEditorPane editorPane_article = new JEditorPane();
        editorPane_article.setContentType("text/html");
        editorPane_article.setEditable(false);
        JScrollPane scrollPane_article = new JScrollPane(editorPane_article);
        scrollPane_article.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        editorPane_article.addHyperlinkListener(hyperlinkListener);
        editorPane_article.addMouseListener(mouseAdapter);
        WDVBrowserData data = new WDVBrowserData();
        browserDataList.add(data);
        tabbedPane_article.addTab("名称未設定", scrollPane_article);
        tabbedPane_article.setSelectedComponent(scrollPane_article);
        int index = tabbedPane_article.getSelectedIndex();
        if (index >= 0) {
            tabbedPane_article.setToolTipTextAt(index, "名称未設定");
        }
        table_content.clearSelection();
        changeMenuState();
        changeButtonState();
        underAction = false;
    }

    /**
     * Removes the selected tab and the browser data at the same index, keeping both lists aligned;
     * with no tab selected only the state refresh runs. Zero tabs may remain, and callers that
     * need one create it on demand.
     */
    private void removeTabItem() {
        underAction = true;
        table_content.clearSelection();
        tree.clearSelection();
        int selectedTabIndex = tabbedPane_article.getSelectedIndex();
        if (selectedTabIndex >= 0) {
            tabbedPane_article.remove(selectedTabIndex);
            browserDataList.remove(selectedTabIndex);
        }
        changeMenuState();
        changeButtonState();
        underAction = false;
    }

    /**
     * Re-renders every tab from the last entry of its history, which is used after a font-size
     * change or a view reset. currentTabIndex is set for each tab so setArticleVisible writes into
     * that tab rather than the selected one. Any runtime failure is reported through the
     * controller, and the finally block always releases underAction.
     */
    public void resetArticles() {
        if (!available || underAction) {
            return;
        }
        try {
            underAction = true;
            if (tabbedPane_article.getTabCount() <= 0) {
                underAction = false;
                return;
            }
            for (int i = 0; i < tabbedPane_article.getTabCount(); i++) {
                currentTabIndex = i;
                WDVBrowserData data = browserDataList.get(i);
                ArrayList<WDVItem> articleHistory = data.getArticleHistory();
                if (articleHistory.size() > 0) {
                    WDVItem item = articleHistory.get(articleHistory.size() - 1);
                    WDVResult result = controller.findArticleByPath(item);
                    currentArticle = result;
                    setArticleVisible();
                }
            }
        } catch (RuntimeException re) {
            controller.showErrorMessageDialog(false, re.toString());
        } finally {
            underAction = false;
        }
    }

    /**
     * Makes sure a tab exists, then records the result as the selected tab's last result even when
     * the lookup failed, so referHistory can see the failure. A successful item is appended at the
     * end and the position moves to it: history [A, B, C] at position 0 plus D becomes [A, B, C,
     * D] at position 3.
     */
    private void addHistory(WDVResult result) {
        if (tabbedPane_article.getTabCount() <= 0) {
            createTabItem();
        }
        int selectedTabIndex = tabbedPane_article.getSelectedIndex();
        WDVBrowserData data = browserDataList.get(selectedTabIndex);
        data.setLastResult(result);
        if (result.isSuccessful()) {
            ArrayList<WDVItem> articleHistory = data.getArticleHistory();
            articleHistory.add(result.getItem());
            data.setCurrentPositionIndex(articleHistory.size() - 1);
            changeButtonState();
        }
    }

    /**
     * Shows the result in whichever tab is selected now by pointing currentTabIndex at it.
     */
    private void setArticle(WDVResult result) {
        currentArticle = result;
        currentTabIndex = tabbedPane_article.getSelectedIndex();
        setArticleVisible();
    }

    /**
     * Loads a URI straight into the selected tab's pane, creating a tab first if none exists; it
     * relies on each tab being a JScrollPane whose viewport child is the JEditorPane built by
     * createTabItem. Bad URI syntax and I/O failures are reported in a dialog naming the URI.
     */
    public void setPage(String uri) {
        if (tabbedPane_article.getTabCount() <= 0) {
            createTabItem();
        }
        JScrollPane scrollPane_article = (JScrollPane) tabbedPane_article.getSelectedComponent();
        JViewport viewport_article = scrollPane_article.getViewport();
        JEditorPane editorPane_article = (JEditorPane) viewport_article.getComponent(0);
        try {
            editorPane_article.setPage(uri);
        } catch (MalformedURLException e) {
            JOptionPane.showMessageDialog(null,
                    " 接続に失敗しました (無効な書式の URI): " + uri);
            e.printStackTrace();
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null,
                    " 接続に失敗しました (入出力エラー): " + uri);
            e.printStackTrace();
        }
    }

    /**
     * Brings the tree back to root expanded with every group collapsed. The first pass expands
     * each group row (path count 2) and collapses dictionary rows (count 3), scanning rows as they
     * grow until no path exists. The second pass collapses the groups again, so their dictionaries
     * are also folded when reopened. The empty TreePath only makes each loop start.
     */
    private void initializeTreeNodeState() {
        tree.clearSelection();
        tree.expandRow(0);
        TreePath treePath = new TreePath("");
        int treeRowIndex = 1;
        while (treePath != null) {
            treePath = tree.getPathForRow(treeRowIndex);
            if (treePath != null) {
                if (treePath.getPathCount() == 2) {
                    tree.expandRow(treeRowIndex);
                } else if (treePath.getPathCount() == 3) {
                    tree.collapseRow(treeRowIndex);
                }
            }
            treeRowIndex++;
        }
        treePath = new TreePath("");
        treeRowIndex = 1;
        while (treePath != null) {
            treePath = tree.getPathForRow(treeRowIndex);
            if (treePath != null && treePath.getPathCount() == 2) {
                tree.collapseRow(treeRowIndex);
            }
            treeRowIndex++;
        }
        tree.scrollRowToVisible(0);
    }

    /**
     * Rebuilds the three levels below the root from the stored lists; directoryPathList,
     * dictionaryPathList and itemList must all be set. A dictionary is attached to the first
     * directory, in list order, whose path is a prefix of its own path, and an item to the first
     * dictionary whose path prefixes the item's dictionary path. For example, /dict/a.txt goes
     * under directory /dict. Entries with no matching prefix are left out of the tree.
     */
    public void makeTreeNode() {
        rootNode.removeAllChildren();
        rootNode.setUserObject(controller.getVersion());
        String[] directoryPathArray = new String[directoryPathList.size()];
        String[] dictionaryPathArray = new String[dictionaryPathList.size()];
        DefaultMutableTreeNode[] directoryNode = new DefaultMutableTreeNode[directoryPathList.size()];
        for (int i = 0; i < directoryPathList.size(); i++) {
            WDVDictionaryInfo directoryInfo = directoryPathList.get(i);
            directoryPathArray[i] = directoryInfo.getPath();
            directoryNode[i] = new DefaultMutableTreeNode(directoryInfo.getName());
            rootNode.add(directoryNode[i]);
        }
        DefaultMutableTreeNode[] fileNode = new DefaultMutableTreeNode[dictionaryPathList.size()];
        for (int i = 0; i < dictionaryPathList.size(); i++) {
            WDVDictionaryInfo dictionaryInfo = dictionaryPathList.get(i);
            dictionaryPathArray[i] = dictionaryInfo.getPath();
            fileNode[i] = new DefaultMutableTreeNode(dictionaryInfo.getName());
            for (int j = 0; j < directoryPathArray.length; j++) {
                if (dictionaryPathArray[i].startsWith(directoryPathArray[j])) {
                    directoryNode[j].add(fileNode[i]);
                    break;
                }
            }
        }
        DefaultMutableTreeNode[] itemNode = new DefaultMutableTreeNode[itemList.size()];
        for (int i = 0; i < itemList.size(); i++) {
            WDVItem item = itemList.get(i);
            itemNode[i] = new DefaultMutableTreeNode(item.getTitle());
            String dictionaryPath = item.getDictionaryPath();
            for (int j = 0; j < dictionaryPathArray.length; j++) {
                if (dictionaryPath.startsWith(dictionaryPathArray[j])) {
                    fileNode[j].add(itemNode[i]);
                    break;
                }
            }
        }
        // reload tells the JTree the whole structure changed; without it the nodes changed in
        // place above would not be shown.
        treeModel.reload();
    }

    /**
     * Acts only on word rows, whose paths have four components (root, group, dictionary, word).
     * Using the closest path means a click beside the text still targets the nearest row. The
     * group node's name is turned into the clipped group name the lookup expects.
     */
    private void showPopUpMenuAtTree(MouseEvent me) {
        TreePath selectedTreePath = tree.getClosestPathForLocation(me.getX(), me.getY());
        if (selectedTreePath == null || selectedTreePath.getPathCount() != 4) {
            return;
        }

        String groupName = selectedTreePath.getPathComponent(1).toString();
        String group = controller.getDictionaryClippedGroupName(groupName);
        String title = selectedTreePath.getPathComponent(3).toString();

        JPopupMenu popupMenu = new JPopupMenu();
        ShowNewTabAction showNewTabAction = new ShowNewTabAction();
        showNewTabAction.setGroup(group);
        showNewTabAction.setTitle(title);
        showNewTabAction.putValue(Action.NAME,
                "<html><body>" + "\"" + WDVTextFormatter.formatToPlainText(title) + "\" を新規タブで開く" + "</body><html>");
        popupMenu.add(showNewTabAction);
        popupMenu.show(tree, me.getX(), me.getY());
    }


    /**
     * Values are read through the sorted view at the clicked row, so they belong to the row under
     * the pointer. The menu offers the word in a new tab and three tree views that stop at group,
     * dictionary or word level, with the raw title from the hidden column used for matching.
     */
    private void showPopUpMenuAtTable(MouseEvent me) {
        int clickedRowIndex = table_content.rowAtPoint(me.getPoint());
        if (clickedRowIndex < 0 || clickedRowIndex >= table_content.getRowCount()) {
            return;
        }
        String group = (String) table_content.getValueAt(clickedRowIndex, 0);
        String dictionary = (String) table_content.getValueAt(clickedRowIndex, 1);
        String title = (String) table_content.getValueAt(clickedRowIndex, 3);

        JPopupMenu popupMenu = new JPopupMenu();
        ShowNewTabAction showNewTabAction = new ShowNewTabAction();
        showNewTabAction.setGroup(group);
        showNewTabAction.setTitle(title);
        showNewTabAction.putValue(Action.NAME,
                "<html><body>" + "\"" + WDVTextFormatter.formatToPlainText(title) + "\" を新規タブで開く" + "</body><html>");
        popupMenu.add(showNewTabAction);
        popupMenu.addSeparator();
        ShowTreeNodeAction showGroupAction = new ShowTreeNodeAction();
        showGroupAction.setGroup(group);
        showGroupAction.putValue(Action.NAME,
                "辞書項目の一覧で GROUP \"" + showGroupAction.getGroup() + "\" をみる");
        popupMenu.add(showGroupAction);
        ShowTreeNodeAction showDictionaryAction = new ShowTreeNodeAction();
        showDictionaryAction.setGroup(group);
        showDictionaryAction.setDictionary(dictionary);
        showDictionaryAction.putValue(Action.NAME,
                "辞書項目の一覧で DICTIONARY \"" + showDictionaryAction.getDictionary() + "\" をみる");
        popupMenu.add(showDictionaryAction);
        ShowTreeNodeAction showWordAction = new ShowTreeNodeAction();
        showWordAction.setGroup(group);
        showWordAction.setDictionary(dictionary);
        showWordAction.setTitle(title);
        showWordAction.putValue(Action.NAME,
                "<html><body>" + "辞書項目の一覧で \"" + WDVTextFormatter.formatToPlainText(title) + "\" をみる" + "</body><html>");
        popupMenu.add(showWordAction);
        popupMenu.show(table_content, me.getX(), me.getY());
    }

    /**
     * Captures the hovered link before creating the tab, then follows it in that new tab; the
     * caller holds underAction while this runs.
     */
    private void showNewTabAtHyperlink(MouseEvent me) {
        String description = descriptionOfLink;
        createTabItem();
        showLinkedContents(description);
    }

    private void showPopupMenuAtHyperlink(MouseEvent me) {
        JPopupMenu popupMenu = new JPopupMenu();
        // Captured as a final local so the action follows the link that was hovered when the menu
        // opened, even if descriptionOfLink changes before the item is chosen.
        final String description = descriptionOfLink;
        Action action = new AbstractAction("リンクを新規タブで開く") {

            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent ae) {
                createTabItem();
                showLinkedContents(description);
            }
        };
        popupMenu.add(action);
        popupMenu.show(textComponent, me.getX(), me.getY());
    }

    /**
     * Rebuilds the selection flags from textComponent so the popup matches the edit menu. Cut,
     * paste and delete need the keyword editor, because article panes are non-editable. The
     * DefaultEditorKit actions act on the text component Swing reports as focused, while select
     * all and delete act on textComponent directly.
     */
    private void showPopupMenuAtTextComponent(MouseEvent me) {
        JPopupMenu popupMenu = new JPopupMenu();
        if (textComponent != null) {
            isSelected = textComponent.getSelectedText() != null;
            isComboBox = (textComponent == comboBox_search.getEditor().getEditorComponent());
        } else {
            isSelected = false;
            isComboBox = false;
        }
        Action action = new DefaultEditorKit.CutAction();
        action.putValue(Action.NAME, "カット");
        action.setEnabled(isComboBox && isSelected);
        popupMenu.add(action);
        action = new DefaultEditorKit.CopyAction();
        action.putValue(Action.NAME, "コピー");
        action.setEnabled(isSelected);
        popupMenu.add(action);
        action = new DefaultEditorKit.PasteAction();
        action.putValue(Action.NAME, "貼り付け");
        action.setEnabled(isComboBox);
        popupMenu.add(action);
        popupMenu.addSeparator();
        action = new AbstractAction("すべて選択") {

            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent ae) {
                textComponent.selectAll();
            }
        };
        popupMenu.add(action);
        popupMenu.addSeparator();
        action = new AbstractAction("削除") {

            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent ae) {
                // A null replacement removes the selected text without inserting anything.
                textComponent.replaceSelection(null);
            }
        };
        action.setEnabled(isComboBox && isSelected);
        popupMenu.add(action);
        popupMenu.addSeparator();
        action = new AbstractAction("選択範囲の語句で辞書を検索") {

            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent ae) {
                if (textComponent != null) {
                    String keyWord = textComponent.getSelectedText();
                    if (keyWord != null) {
                        startSearch(keyWord);
                    }
                }
            }
        };
        action.setEnabled(isSelected);
        popupMenu.add(action);
        // Only article panes get the new-tab and close-tab entries, since those act on the article
        // tab pair.
        if (textComponent instanceof JEditorPane) {
            popupMenu.addSeparator();
            action = new AbstractAction("新規タブ") {

                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent ae) {
                    createTabItem();
                }
            };
            popupMenu.add(action);
            action = new AbstractAction("タブを閉じる") {

                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent ae) {
                    removeTabItem();
                }
            };
            popupMenu.add(action);
        }
        popupMenu.show(textComponent, me.getX(), me.getY());
    }

    /**
     * Ignores null, empty, a single half-width space and a single full-width space, and does
     * nothing while unavailable or already busy. The keyword is stored in the dropdown history as
     * typed but sent trimmed together with the selected match method, and both flags are released
     * in finally once searchTitle returns or throws.
     */
    private void startSearch(String keyWord) {
        if (keyWord == null || keyWord.equals("")
                || keyWord.equals(" ") || keyWord.equals("　")) {
            return;
        }

        if (!available || underAction || underSearch) {
            return;
        }

        try {
            underAction = true;
            underSearch = true;
            tm_content.setRowCount(0); // table_content へ登録する前にクリア
            String trimmedKeyWord = keyWord.trim();
            comboBoxModel_search.addElement(keyWord);
            comboBoxModel_search.setSelectedItem(keyWord);
            int method = comboBox_method.getSelectedIndex();
            controller.searchTitle(frameIndex, trimmedKeyWord, method);
        } catch (RuntimeException re) {
            controller.showErrorMessageDialog(false, re.toString());
        } finally {
            underAction = false;
            underSearch = false;
        }
    }

    /**
     * Moves the selected tab's history position by distance and loads that entry. If the tab's
     * last lookup failed, distance becomes 0 so the current entry is reloaded instead of moving.
     * Steps of -1 and 1 stop at the ends. Other distances come from showHistory, which builds them
     * from existing indexes. With four entries at position 2, distance -1 loads entry 1 and stores
     * position 1 before the lookup, so the buttons update at once.
     */
    private void referHistory(int distance) {
        if (!available || underAction) {
            return;
        }

        try {
            underAction = true;
            if (tabbedPane_article.getTabCount() <= 0) {
                return;
            }
            int selectedTabIndex = tabbedPane_article.getSelectedIndex();
            if (selectedTabIndex < 0) {
                return;
            }
            WDVBrowserData data = browserDataList.get(selectedTabIndex);
            if (data.getLastResult() != null && !data.getLastResult().isSuccessful()) {
                // 直前に失敗したのなら位置を変えない
                distance = 0;
            }

            ArrayList<WDVItem> articleHistory = data.getArticleHistory();
            if (articleHistory.size() <= 1) {
                return;
            }
            int currentPositionIndex = data.getCurrentPositionIndex();
            if (distance == -1) {
                if (currentPositionIndex < 1) {
                    return;
                }
            } else if (distance == 1) {
                if (currentPositionIndex >= articleHistory.size() - 1) {
                    return;
                }
            }
            WDVItem item = articleHistory.get(currentPositionIndex + distance);
            data.setCurrentPositionIndex(currentPositionIndex + distance);
            changeButtonState();
            WDVResult result = controller.findArticleByPath(item);
            setArticle(result);
        } catch (RuntimeException re) {
            controller.showErrorMessageDialog(false, re.toString());
        } finally {
            underAction = false;
        }
    }

    /**
     * Shows up to 32 history entries around the current position, each bound to the distance from
     * it. The end is the history size, or position + 16 when more than 16 entries lie ahead, and
     * the start is the end minus 32, shifted forward when negative. With 50 entries at position 40
     * it lists entries 19 to 50; at position 10 the end 26 gives start -6, shifted to entries 1 to
     * 32.
     */
    private void showHistory() {
        if (!available || underAction) {
            return;
        }
        if (tabbedPane_article.getTabCount() <= 0) {
            return;
        }
        int selectedTabIndex = tabbedPane_article.getSelectedIndex();
        if (selectedTabIndex < 0) {
            return;
        }
        WDVBrowserData data = browserDataList.get(selectedTabIndex);
        ArrayList<WDVItem> articleHistory = data.getArticleHistory();
        JPopupMenu popupMenu = new JPopupMenu();
        if (articleHistory.size() <= 0) {
            Action action = new AbstractAction() {

                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent ae) {
                }
            };
            action.putValue(Action.NAME, "履歴はありません");
            popupMenu.add(action);
            return;
        }
        int currentPositionIndex = data.getCurrentPositionIndex();
        int endIndex = articleHistory.size();
        if ((articleHistory.size() - currentPositionIndex) > 16) {
            endIndex = currentPositionIndex + 16;
        }
        int beginIndex = endIndex - 32;
        if (beginIndex < 0) {
            endIndex = endIndex + (-beginIndex);
            beginIndex = 0;
        }
        if (endIndex > articleHistory.size()) {
            endIndex = articleHistory.size();
        }
        for (int i = beginIndex; i < endIndex; i++) {
            final int distance = i - currentPositionIndex;
            Action action = new AbstractAction() {

                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent ae) {
                    referHistory(distance);
                }
            };
            // The current entry gets a ▶ marker; the others get padding of equal width. Numbers
            // shown are 1-based.
            if (i == currentPositionIndex) {
                action.putValue(Action.NAME,
                        "<html><body>"
                        + "&nbsp;▶&nbsp;" + (i + 1)
                        + ".&nbsp;" + WDVTextFormatter.formatToPlainText(articleHistory.get(i).getTitle())
                        + "</body><html>");
            } else {
                action.putValue(Action.NAME,
                        "<html><body>"
                        + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + (i + 1)
                        + ".&nbsp;" + WDVTextFormatter.formatToPlainText(articleHistory.get(i).getTitle())
                        + "</body><html>");
            }
            popupMenu.add(action);
        }
        // The menu opens just below the top-left corner of the history button.
        popupMenu.show(button_search_history, 0, 5);
    }

    /**
     * Case-insensitive search inside textComponent. The whole text is read by selecting all and
     * reading the selection, then the selection is cleared. With an existing selection the search
     * runs forward from its end or backward from just before its start; without one it finds the
     * first occurrence whichever way was asked. For text "abcabc" and keyword "bc" with [1,3)
     * selected, forward finds 4; from [4,6) backward finds 1. A miss restores the old selection
     * and reports it through the controller.
     */
    public void searchText(boolean position) {
        if (!available || underAction) {
            return;
        }
        controller.setSearchFrameLabel_message("");
        if (textComponent == null) {
            return;
        }
        String keyWordForTextSearch = controller.getKeyWordForTextSearch().toLowerCase().trim();
        String content = "";
        int selectionStart = 0;
        int selectionEnd = 0;
        int detectionIndex = 0;
        isSelected = textComponent.getSelectedText() != null;
        if (isSelected) {
            selectionStart = textComponent.getSelectionStart();
            selectionEnd = textComponent.getSelectionEnd();
        }
        textComponent.selectAll();
        content = textComponent.getSelectedText().toLowerCase();
        textComponent.select(0, 0);
        if (isSelected) {
            if (position == NEXT_POSITION) {
                detectionIndex = content.indexOf(keyWordForTextSearch,
                        selectionEnd);
            } else { // ( position == PREVIOUS_POSITION )
                detectionIndex = content.lastIndexOf(keyWordForTextSearch,
                        (selectionStart - 1));
            }
        } else {
            detectionIndex = content.indexOf(keyWordForTextSearch);
        }
        if (detectionIndex >= 0) {
            textComponent.select(detectionIndex, detectionIndex + keyWordForTextSearch.length());
        } else {
            textComponent.select(selectionStart, selectionEnd);
            controller.setSearchFrameLabel_message("見つかりません。");
        }
    }

    /**
     * Follows a link by its first character. The #quot# markers become double quotes and escaped
     * angle brackets are restored first. An internal mark (→, ★, ◆) looks up an article in the
     * current tab: "→word :grp" becomes findArticleByGroup("word", "grp"), and a missing second
     * part passes an empty string. ▽ opens the rest as a URI, ＠ opens a plugin, $ searches for the
     * rest, and anything else is opened as a URI unchanged.
     */
    private void showLinkedContents(String description) {
        if (description == null || description.length() < 1) {
            return;
        }

        if (description.indexOf("#quot#") > -1) {
            description = description.replaceAll("#quot#", "\"");
        }
        description = WDVTextFormatter.changeFromEscapedLtAndGt(description);
        if (description.startsWith("→")
                || description.startsWith("★")
                || description.startsWith("◆")) {
            try {
                underAction = true;
                table_content.clearSelection();
                tree.clearSelection();
                String[] colonDeliminated = description.substring(1).split(" :");
                WDVResult result;
                if (colonDeliminated.length < 2) {
                    result = controller.findArticleByGroup(colonDeliminated[0], "");
                } else {
                    result = controller.findArticleByGroup(colonDeliminated[0], colonDeliminated[1]);
                }
                addHistory(result);
                setArticle(result);
            } catch (RuntimeException re) {
                controller.showErrorMessageDialog(false, re.toString());
            } finally {
                underAction = false;
            }
        } else if (description.startsWith("▽")) {
            controller.accessURI(description.substring(1));
        } else if (description.startsWith("＠")) {
            controller.openPlugin(description.substring(1));
        } else if (description.startsWith("$")) {
            String keyWord = description.substring(1);
            if (keyWord != null) {
                startSearch(keyWord);
            }
        } else {
            controller.accessURI(description);
        }
    }

    /**
     * Renders currentArticle into tab currentTabIndex. A successful result sets the tab title and
     * tooltip from the plain-text item title; otherwise both show the untitled label. The pane
     * gets a new document from its own kit before the styled text at the configured font size is
     * set. Caret and scroll bar are reset so the article starts at the top. Any exception becomes
     * a dialog, naming the item when one is present.
     */
    private void setArticleVisible() {
        JScrollPane scrollPane_article = null;
        JViewport viewport_article = null;
        JEditorPane editorPane_article = null;
        try {
            scrollPane_article = (JScrollPane) tabbedPane_article.getComponentAt(currentTabIndex);
            if (scrollPane_article != null) {
                viewport_article = scrollPane_article.getViewport();
            }
            if (viewport_article != null) {
                editorPane_article = (JEditorPane) viewport_article.getComponent(0);
            }
            if (editorPane_article != null) {
                if (currentArticle.isSuccessful()) {
                    String title = WDVTextFormatter.formatToPlainText(currentArticle.getItem().getTitle());
                    tabbedPane_article.setTitleAt(currentTabIndex,
                            "<html><body><center>" + title + "</center></body><html>");
                    tabbedPane_article.setToolTipTextAt(currentTabIndex,
                            "<html><body>" + title + "</body><html>");
                } else {
                    tabbedPane_article.setTitleAt(currentTabIndex, "名称未設定");
                    tabbedPane_article.setToolTipTextAt(currentTabIndex, "名称未設定");
                }
                editorPane_article.setDocument(editorPane_article.getEditorKit().createDefaultDocument());
                editorPane_article.setText(currentArticle.getStyledArticle(configuration.getFontSize()));
                editorPane_article.setCaretPosition(0);
                scrollPane_article.getVerticalScrollBar().setValue(
                        scrollPane_article.getVerticalScrollBar().getMinimum());
            }
        } catch (Exception e) {
            String message = "表示に失敗しました。";
            if (currentArticle.isSuccessful()) {
                WDVItem item = currentArticle.getItem();
                if (item != null) {
                    message = item.getTitle() + " の" + message;
                }
            }

            controller.showErrorMessageDialog(false, message);
        }
    }

    /**
     * Tab UI for the article tabs. Every tab is 180 pixels wide, titles are clipped to leave room
     * on the right, and a custom layout places a close button on each tab.
     */
    class TabbedPaneUIWithCloseButton extends BasicTabbedPaneUI {

        @Override
        protected int calculateTabWidth(int tabPlacement, int tabIndex,
                FontMetrics fontmetrics) {
            return  180; // タブ幅は固定
        }

        @Override
        protected void paintText(Graphics g, int tabPlacement, Font font,
                FontMetrics fontmetrics, int tabIndex, String title,
                Rectangle rectangle, boolean isSelected) {
            // rects holds the bounds BasicTabbedPaneUI computed for each tab in its last layout.
            Rectangle tabRect = rects[tabIndex];
            // 閉じるボタンの分だけ幅を狭めてタイトルを切り詰める
            String clippedText = SwingUtilities.layoutCompoundLabel(
                    tabPane, fontmetrics, title,
                    getIconForTab(tabIndex), SwingConstants.CENTER,
                    SwingConstants.CENTER, SwingConstants.CENTER,
                    SwingConstants.TRAILING, new Rectangle(tabRect.x,
                            tabRect.y, tabRect.width - 20, tabRect.height),
                    new Rectangle(),
                    rectangle,
                    textIconGap);
            super.paintText(g, tabPlacement, font, fontmetrics, tabIndex,
                    clippedText, rectangle, isSelected);
        }

        @Override
        protected LayoutManager createLayoutManager() {
            return new CloseButtonTabbedPaneLayout();
        }

        @Override
        protected Insets getTabInsets(int tabPlacement, int tabIndex) {
            Insets defaultInsets = (Insets) super.getTabInsets(tabPlacement,
                    tabIndex).clone();
            // Widens the right inset by 34 pixels (4 + 12 + 18) so the 12-pixel close button and
            // its gaps sit inside the tab.
            defaultInsets.right += 4 + 12 + 18;
            defaultInsets.top += 0;
            defaultInsets.bottom += 1;
            return defaultInsets;
        }

        /**
         * After the normal layout, grows the button list until there is one per tab. Button i is
         * placed 20 pixels left of tab i's right edge and 4 pixels below its top, so a tab at x 0
         * with width 180 gets its button at x 160. Buttons beyond the tab count are taken off the
         * tab pane but kept for reuse.
         */
        class CloseButtonTabbedPaneLayout extends TabbedPaneLayout {

            private ArrayList<CloseTabButton> closeButtons = new ArrayList<CloseTabButton>();

            CloseButtonTabbedPaneLayout() {
                super();
            }

            public void layoutContainer(Container parent) {
                super.layoutContainer(parent);
                while (tabPane.getTabCount() > closeButtons.size()) {
                    closeButtons.add(new CloseTabButton(closeButtons.size()));
                }
                Rectangle rect = new Rectangle();
                int i = 0;
                for (; i < tabPane.getTabCount(); i++) {
                    rect = getTabBounds(i, rect);
                    CloseTabButton closeButton = closeButtons.get(i);
                    closeButton.setLocation(rect.x + rect.width - 4 - 12 - 4,
                            rect.y + 4);
                    closeButton.setSize(12, 12);
                    tabPane.add(closeButton);
                }
                for (; i < closeButtons.size(); i++) {
                    tabPane.remove(closeButtons.get(i));
                }
            }
        }

        /**
         * Implementing UIResource matters: JTabbedPane.add treats a UIResource component as a
         * plain child instead of turning it into a new tab, so the layout can add these buttons
         * directly.
         */
        class CloseTabButton extends JButton implements UIResource,
                ActionListener {

            private static final long serialVersionUID = 1L;
            private int index;

            /**
             * The index is fixed when the button is made and equals the slot it fills in
             * closeButtons, which the layout places on the tab with that index. The icon is loaded
             * from closeTabButton.png beside this class.
             */
            public CloseTabButton(int index) {
                setUI(new BasicButtonUI());
                URL url = getClass().getResource("closeTabButton.png");
                setIcon(new ImageIcon(url));
                this.index = index;
                setToolTipText("閉じる");
                setMargin(new Insets(0, 0, 0, 0));
                setBorderPainted(false);
                addActionListener(this);
            }

            public int getIndex() {
                return index;
            }

            /**
             * Removes the tab at this button's index together with the browser data at the same
             * index, then refreshes menu and button state.
             */
            public void actionPerformed(ActionEvent ae) {
                CloseTabButton button = (CloseTabButton) ae.getSource();
                tabPane.remove(button.getIndex());
                browserDataList.remove(button.getIndex());
                changeMenuState();
                changeButtonState();
            }
        }
    }

    /**
     * Popup action that opens a title from a group in a fresh tab. It does nothing while
     * unavailable or busy. After creating the tab it drops textComponent so edit actions lose
     * their target. It skips recording when the found item has the same ID as the last history
     * entry of the selected tab and the current article succeeded; the return inside try still
     * runs the finally that clears underAction.
     */
    class ShowNewTabAction extends AbstractAction {

        private static final long serialVersionUID = 1L;
        private String group;
        private String title;

        public ShowNewTabAction() {
            group = "";
            title = "";
        }

        public void setGroup(String group) {
            this.group = group;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void actionPerformed(ActionEvent ae) {
            if (!available || underAction || underSearch) {
                return;
            }
            createTabItem();
            textComponent = null;
            changeMenuState();

            try {
                underAction = true;
                tree.clearSelection();
                WDVResult result = controller.findArticleByGroup(title, group);
                WDVItem query = result.getItem();
                int selectedTabIndex = tabbedPane_article.getSelectedIndex();
                WDVBrowserData data = browserDataList.get(selectedTabIndex);
                ArrayList<WDVItem> articleHistory = data.getArticleHistory();
                if (articleHistory.size() > 0 && currentArticle != null
                        && currentArticle.isSuccessful()) {
                    WDVItem last = articleHistory.get(articleHistory.size() - 1);
                    if (query.getItemID() == last.getItemID()) {
                        return;
                    }
                }
                addHistory(result);
                setArticle(result);
            } catch (RuntimeException re) {
                controller.showErrorMessageDialog(false, re.toString());
            } finally {
                underAction = false;
            }
        }
    }

    /**
     * Popup action that reveals a group, dictionary or word in the tree tab. The setters convert
     * clipped table values into the labels shown on tree nodes: the group through the controller,
     * and the dictionary through its clipped name in dictionaryPathList, with no match leaving it
     * null.
     */
    class ShowTreeNodeAction extends AbstractAction {

        private static final long serialVersionUID = 1L;
        private String group;
        private String dictionary;
        private String title;

        public ShowTreeNodeAction() {
            group = "";
            dictionary = null;
            title = null;
        }

        public void setGroup(String group) {
            this.group = controller.getDictionaryGroupName(group);
        }

        public String getGroup() {
            return group;
        }

        public void setDictionary(String dictionary) {
            for (int i = 0; i < dictionaryPathList.size(); i++) {
                WDVDictionaryInfo dictionaryInfo = dictionaryPathList.get(i);
                if (dictionary.equals(dictionaryInfo.getClippedName())) {
                    this.dictionary = dictionaryInfo.getName();
                    break;
                }
            }
        }

        public String getDictionary() {
            return dictionary;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Switches to the tree tab and resets the tree to collapsed groups, then walks visible
         * rows. It expands the matching group and scans the rows just below it for the dictionary,
         * expands that and scans for the title. It stops at the first level whose next field is
         * null. This works because after the reset each expanded node's children are the rows
         * right after it. For example, a group at row 3 is expanded and the dictionary scan starts
         * at row 4.
         */
        public void actionPerformed(ActionEvent ae) {
            if (!available || underAction) {
                return;
            }
            TreePath treePath;
            try {
                underAction = true;
                table_content.clearSelection();
                tabbedPane_search.setSelectedIndex(1);
                initializeTreeNodeState();
            } catch (RuntimeException re) {
                JOptionPane.showMessageDialog(null, re);
            } finally {
                underAction = false;
            }
            int treeRowIndex = 0;
            tree.expandRow(treeRowIndex);
            // With no group, the root row is selected and shown.
            if (group == null) {
                tree.setSelectionRow(treeRowIndex);
                tree.scrollRowToVisible(treeRowIndex);
                return;
            } else {
                treeRowIndex = treeRowIndex + 1;
                while ((treePath = tree.getPathForRow(treeRowIndex)) != null) {
                    if (treePath.getPathCount() >= 2
                            && group.equals(treePath.getPathComponent(1).toString())) {
                        if (dictionary == null) {
                            tree.setSelectionRow(treeRowIndex);
                            tree.scrollRowToVisible(treeRowIndex);
                            return;
                        } else {
                            tree.expandRow(treeRowIndex);
                            treeRowIndex = treeRowIndex + 1;
                            break;
                        }
                    } else {
                        treeRowIndex = treeRowIndex + 1;
                    }
                }
            }
            while ((treePath = tree.getPathForRow(treeRowIndex)) != null) {
                if (treePath.getPathCount() >= 3
                        && dictionary.equals(treePath.getPathComponent(2).toString())) {
                    if (title == null) {
                        tree.setSelectionRow(treeRowIndex);
                        tree.scrollRowToVisible(treeRowIndex);
                        return;
                    } else {
                        tree.expandRow(treeRowIndex);
                        treeRowIndex = treeRowIndex + 1;
                        break;
                    }
                } else {
                    treeRowIndex = treeRowIndex + 1;
                }
            }
            while ((treePath = tree.getPathForRow(treeRowIndex)) != null) {
                if (treePath.getPathCount() >= 4
                        && title.equals(treePath.getPathComponent(3).toString())) {
                    tree.setSelectionRow(treeRowIndex);
                    tree.scrollRowToVisible(treeRowIndex);
                    break;
                } else {
                    treeRowIndex = treeRowIndex + 1;
                }
            }
        }
    }

    /**
     * Single dispatcher for every button and menu item, comparing the event source by identity.
     * Edit items do nothing without a text target but still refresh the menu state afterwards.
     */
    class WDVFrameActionListener implements ActionListener {

        public void actionPerformed(ActionEvent ae) {
            Object source = ae.getSource();
            if (source == button_search) {
                String keyWord = (String) comboBox_search.getSelectedItem();
                if (keyWord != null) {
                    startSearch(keyWord);
                }
            } else if (source == button_search_previous) {
                referHistory(-1);
            } else if (source == button_search_history) {
                showHistory();
            } else if (source == button_search_next) {
                referHistory(1);
            } else if (source == button_tree_previous) {
                // Steps the tree selection by one row from the lowest selected row; with nothing
                // selected getMinSelectionRow gives -1, so ▼ selects row 0.
                int index = tree.getMinSelectionRow();
                tree.setSelectionRow(index - 1);
                tree.scrollRowToVisible(index - 1);
            } else if (source == button_tree_next) {
                int index = tree.getMinSelectionRow();
                tree.setSelectionRow(index + 1);
                tree.scrollRowToVisible(index + 1);
            } else if (source == menuItem_file[0]) {
                // Stores this window's geometry in the configuration before the controller creates
                // another window.
                saveConfiguration();
                controller.createNewFrame();
            } else if (source == menuItem_file[1]) {
                // Closing the last visible window behaves like quitting; otherwise the window is
                // only hidden, which also resets its tabs and results.
                if (controller.getVisibleWindowCount() <= 1) {
                    saveConfiguration();
                    controller.setActiveFrameIndex(frameIndex);
                    controller.exitApp();
                } else {
                    setVisible(false);
                }
            } else if (source == menuItem_file[2]) {
                createTabItem();
                changeMenuState();
            } else if (source == menuItem_file[3]) {
                removeTabItem();
                changeMenuState();
            } else if (source == menuItem_file[4] || source == button_search_setDictionary) {
                controller.showFileSelectionFrame(true);
            } else if (source == menuItem_file[5]) {
                saveConfiguration();
                controller.setActiveFrameIndex(frameIndex);
                controller.exitApp();
            } else if (source == menuItem_edit[0]) {
                if (textComponent != null) {
                    textComponent.cut();
                }
                changeMenuState();
            } else if (source == menuItem_edit[1]) {
                if (textComponent != null) {
                    textComponent.copy();
                }
                changeMenuState();
            } else if (source == menuItem_edit[2]) {
                if (textComponent != null) {
                    textComponent.paste();
                }
                changeMenuState();
            } else if (source == menuItem_edit[3]) {
                if (textComponent != null) {
                    textComponent.selectAll();
                }
                changeMenuState();
            } else if (source == menuItem_edit[4]) {
                if (textComponent != null) {
                    textComponent.replaceSelection("");
                }
                changeMenuState();
            } else if (source == menuItem_edit[5]) {
                if (textComponent != null) {
                    controller.showSearchFrame(true);
                }
                changeMenuState();
            } else if (source == menuItem_edit[6]) {
                if (textComponent != null) {
                    searchText(NEXT_POSITION);
                }
                changeMenuState();
            } else if (source == menuItem_edit[7]) {
                if (textComponent != null) {
                    searchText(PREVIOUS_POSITION);
                }
                changeMenuState();
            } else if (source == menuItem_view[0]) {
                // underAction is held while the configuration reset restores geometry and folds
                // the tree, so tree selection events are ignored. It is released before
                // resetArticles, which returns at once while underAction is set.
                underAction = true;
                controller.resetConfiguration();
                frame.setSize(configuration.getSizeOfFrame());
                frame.setLocation(configuration.getLocationOfFrame());
                splitPane_search.setDividerLocation(configuration.getDividerLocation_search());
                splitPane.setDividerLocation(configuration.getDividerLocation_frame());
                tabbedPane_search.setSelectedIndex(0); // Tabs の初期の表示状態など初期状態に戻す
                initializeTreeNodeState();
                tree.expandRow(0);
                underAction = false;
                changeMenuState();
                resetArticles();
            } else if (source == menuItem_view[1]) {
                controller.showViewConfFrame(true);
                changeMenuState();
            } else if (source == menuItem_view[2]) {
                if (currentArticle != null) {
                    WDVItem item = currentArticle.getItem();
                    if (item != null) {
                        controller.openDictionaryFile(item);
                    }
                }
                changeMenuState();
            } else {
                // Any other source is taken to be a font-size item. Its index moves the ▶ marker
                // to that item and becomes the stored font size, and the controller then
                // re-renders the articles at the new size.
                changeMenuState();
                for (int i = 0; i < menuItem_fontSize.length; i++) {
                    if (source == menuItem_fontSize[i]) {
                        for (int j = 0; j < menuItem_fontSize.length; j++) {
                            if (j == i) {
                                menuItem_fontSize[j].setText(
                                        "▶ " + fontSizeStringArray[j]);
                            } else {
                                menuItem_fontSize[j].setText(
                                        " 　" + fontSizeStringArray[j]);
                            }
                        }
                        configuration.setFontSize(i);
                        controller.resetArticles();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Mouse handling for text components, the table and the tree. Clicks and popup triggers decide
     * which component is the edit target, and right-click menus are built for each source.
     */
    class WDVFrameMouseAdapter extends MouseAdapter {

        public void mouseClicked(MouseEvent me) {
            Object source = me.getSource();
            // Only text components become the edit target; the keyword editor is taken from the
            // combo's editor and any other source is cast to JTextComponent.
            if (!(source == table_content) && !(source == tree)) {
                if (source == comboBox_search.getEditor().getEditorComponent()) {
                    textComponent = (JTextField) comboBox_search.getEditor().getEditorComponent();
                } else {
                    textComponent = (JTextComponent) me.getSource();
                }
            }
            changeMenuState();
            if (!available || underAction) {
                return;
            }

            // A middle click over an internal link opens it in a new tab.
            if (descriptionOfLink != null && me.getButton() == MouseEvent.BUTTON2) {
                underAction = true;
                showNewTabAtHyperlink(me);
                underAction = false;
            }
        }

        public void mousePressed(MouseEvent me) {
            mousePressedOrReleased(me);
        }

        public void mouseReleased(MouseEvent me) {
            mousePressedOrReleased(me);
        }

        /**
         * Runs on both press and release because platforms differ on which of the two reports
         * isPopupTrigger. It does nothing while unavailable or busy. Inside a text component, the
         * link popup is offered while an internal link is hovered and the text popup otherwise.
         */
        private void mousePressedOrReleased(MouseEvent me) {
            changeMenuState();

            if (!available || underAction) {
                return;
            }

            if (me.isPopupTrigger()) {
                Object source = me.getSource();
                if (source == table_content) {
                    showPopUpMenuAtTable(me);
                } else if (source == tree) {
                    showPopUpMenuAtTree(me);
                } else if (source == comboBox_search) {
                    textComponent = (JTextField) comboBox_search.getEditor().getEditorComponent();
                    showPopupMenuAtTextComponent(me);
                } else {
                    textComponent = (JTextComponent) me.getSource();
                    if (descriptionOfLink != null) {
                        showPopupMenuAtHyperlink(me);
                    } else {
                        showPopupMenuAtTextComponent(me);
                    }
                }
            }
        }
    }

    /**
     * Tracks hovering and follows clicks on links in the article panes. ENTERED keeps the
     * description only for internal links (→, ★, ◆), EXITED clears it, and ACTIVATED follows any
     * link in the current tab.
     */
    class WDVFrameHyperlinkListener implements HyperlinkListener {

        public void hyperlinkUpdate(HyperlinkEvent hle) {
            if (!available || underAction) {
                return;
            }
            changeMenuState();

            if (hle.getEventType() == HyperlinkEvent.EventType.ENTERED) {
                String description = hle.getDescription();
                if (description.startsWith("→")
                        || description.startsWith("★")
                        || description.startsWith("◆")) {
                    descriptionOfLink = description;
                } else {
                    descriptionOfLink = null;
                }
            } else if (hle.getEventType() == HyperlinkEvent.EventType.EXITED) {
                descriptionOfLink = null;
            } else if (hle.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                showLinkedContents(hle.getDescription());
            }
        }
    }

    /**
     * Loads the article for the selected table row into the selected tab. It returns when no row
     * is selected, as happens when a selection is cleared, and while busy; this is why other code
     * raises underAction before clearing selections. Title comes from hidden column 3 and group
     * from column 0 of the sorted view. The article is not re-added when it matches the last
     * history entry of a successful current article. The chosen row is then scrolled into view.
     */
    class WDVFrameListSelectionListener implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent lse) {
            int selectedTableRowIndex = table_content.getSelectedRow();
            if (selectedTableRowIndex < 0) {
                return;
            }
            if (!available || underAction || underSearch) {
                return;
            }
            textComponent = null;
            changeMenuState();

            try {
                underAction = true;
                tree.clearSelection();
                if (tabbedPane_article.getTabCount() <= 0) {
                    createTabItem();
                }
                String title = (String) table_content.getValueAt(selectedTableRowIndex, 3);
                String group = (String) table_content.getValueAt(selectedTableRowIndex, 0);
                WDVResult result = controller.findArticleByGroup(title, group);
                WDVItem query = result.getItem();
                int selectedTabIndex = tabbedPane_article.getSelectedIndex();
                WDVBrowserData data = browserDataList.get(selectedTabIndex);
                ArrayList<WDVItem> articleHistory = data.getArticleHistory();
                if (articleHistory.size() > 0 && currentArticle != null
                        && currentArticle.isSuccessful()) {
                    WDVItem last = articleHistory.get(articleHistory.size() - 1);
                    if (query.getItemID() == last.getItemID()) {
                        return;
                    }
                }
                addHistory(result);
                setArticle(result);
                // テーブル内の選択中セルを含む矩形
                Rectangle rect = table_content.getCellRect(selectedTableRowIndex, 0, false);
                if (rect != null) {
                    // テーブル内の選択中セルを含む矩形がスクロールペインのビューにはいるように
                    table_content.scrollRectToVisible(rect);
                }
            } catch (RuntimeException re) {
                controller.showErrorMessageDialog(false, re.toString());
            } finally {
                underAction = false;
            }
        }
    }

    /**
     * Fills the tree detail area according to path depth: 1 is the root, 2 a group, 3 a dictionary
     * and 4 a word. Annotations are looked up by group name, or by group name plus dictionary name
     * for the deeper levels. Only a word selection loads an article, creating a tab first when
     * none exists, and records it in history.
     */
    class WDVFrameTreeSelectionListener implements TreeSelectionListener {

        public void valueChanged(TreeSelectionEvent tse) {
            if (!available || underAction || underSearch) {
                return;
            }
            textComponent = null;
            changeMenuState();

            try {
                underAction = true;
                table_content.clearSelection();
                TreePath selectedTreePath = tree.getSelectionPath();
                String group = "";
                String dictionaryName = "";
                String dictionaryAnnotation = "";
                String groupName = "";
                String itemName = "";

                switch (selectedTreePath.getPathCount()) {
                    case 1:
                        // root が選択された
                        textArea_tree_group.setText("");
                        textArea_tree_dictionaryFileName.setText("");
                        textArea_tree_dictionaryName.setText("");
                        textArea_tree_dictionaryAnnotation.setText("");
                        break;
                    case 2:
                        // group が選択された
                        groupName = selectedTreePath.getPathComponent(1).toString();
                        group = controller.getDictionaryClippedGroupName(groupName);
                        textArea_tree_group.setText(group);
                        textArea_tree_dictionaryFileName.setText("");
                        textArea_tree_dictionaryName.setText(groupName);
                        dictionaryAnnotation = dictionaryAnnotationList.get(groupName);
                        if (dictionaryAnnotation != null) {
                            textArea_tree_dictionaryAnnotation.setText(dictionaryAnnotation);
                        } else {
                            textArea_tree_dictionaryAnnotation.setText("");
                        }
                        break;
                    case 3:
                        // dictionary が選択された
                        groupName = selectedTreePath.getPathComponent(1).toString();
                        group = controller.getDictionaryClippedGroupName(groupName);
                        textArea_tree_group.setText(group);
                        dictionaryName = selectedTreePath.getPathComponent(2).toString();
                        for (int i = 0; i < dictionaryPathList.size(); i++) {
                            WDVDictionaryInfo dictionaryInfo = dictionaryPathList.get(i);
                            if (dictionaryName.equals(dictionaryInfo.getName())) {
                                textArea_tree_dictionaryFileName.setText(dictionaryInfo.getClippedName());
                                break;
                            }
                        }
                        textArea_tree_dictionaryName.setText(dictionaryName);
                        dictionaryAnnotation = dictionaryAnnotationList.get(groupName + dictionaryName);
                        if (dictionaryAnnotation != null) {
                            textArea_tree_dictionaryAnnotation.setText(dictionaryAnnotation);
                        } else {
                            textArea_tree_dictionaryAnnotation.setText("");
                        }
                        break;
                    case 4:
                        // word が選択された
                        groupName = selectedTreePath.getPathComponent(1).toString();
                        group = controller.getDictionaryClippedGroupName(groupName);
                        textArea_tree_group.setText(group);
                        dictionaryName = selectedTreePath.getPathComponent(2).toString();
                        for (int i = 0; i < dictionaryPathList.size(); i++) {
                            WDVDictionaryInfo dictionaryInfo = dictionaryPathList.get(i);
                            if (dictionaryName.equals(dictionaryInfo.getName())) {
                                textArea_tree_dictionaryFileName.setText(dictionaryInfo.getClippedName());
                                break;
                            }
                        }
                        textArea_tree_dictionaryName.setText(dictionaryName);
                        dictionaryAnnotation = dictionaryAnnotationList.get(groupName + dictionaryName);
                        if (dictionaryAnnotation != null) {
                            textArea_tree_dictionaryAnnotation.setText(dictionaryAnnotation);
                        } else {
                            textArea_tree_dictionaryAnnotation.setText("");
                        }
                        if (tabbedPane_article.getTabCount() <= 0) {
                            createTabItem();
                        }
                        itemName = selectedTreePath.getPathComponent(3).toString();
                        WDVResult result = controller.findArticleByGroup(itemName, group);
                        addHistory(result);
                        setArticle(result);
                        break;
                    default:
                        break;
                }
            } catch (RuntimeException re) {
                controller.showErrorMessageDialog(false, re.toString());
            } finally {
                underAction = false;
            }
        }
    }

    /**
     * Closing the last visible window saves the configuration and exits; otherwise the window is
     * hidden. Activation reports this frame's index to the controller as the active one.
     */
    class WDVFrameWindowAdapter extends WindowAdapter {

        @Override
        public void windowClosing(WindowEvent we) {
            if (controller.getVisibleWindowCount() <= 1) {
                saveConfiguration();
                controller.setActiveFrameIndex(frameIndex);
                controller.exitApp();
            } else {
                setVisible(false);
            }
        }

        @Override
        public void windowActivated(WindowEvent we) {
            controller.setActiveFrameIndex(frameIndex);
        }
    }

    /**
     * Runs when the article tab selection changes. It refreshes the history buttons for the newly
     * selected tab and points textComponent at that tab's pane, so the edit menu and text search
     * act on the visible article.
     */
    class WDVFrameChangeListener implements ChangeListener {

        public void stateChanged(ChangeEvent ce) {
            changeButtonState();
            JScrollPane scrollPane_article = (JScrollPane) tabbedPane_article.getSelectedComponent();
            if (scrollPane_article != null) {
                JViewport viewport_article = scrollPane_article.getViewport();
                if (viewport_article != null) {
                    textComponent = (JEditorPane) viewport_article.getComponent(0);
                }
            }
            changeMenuState();
        }
    }
}
