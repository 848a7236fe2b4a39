/*
 * Builds a small search window with a keyword field, a message label and previous/next buttons,
 * and keeps it hidden until setVisible is called. Pressing a button copies the field's text into
 * keyWordForTextSearch and then calls the controller's searchText, with true for next and false
 * for previous, so the keyword can be read back through getKeyWordForTextSearch. setConfiguration
 * must be called before createGUI, because the frame's size and location come from the
 * configuration, and each show or hide writes them back through saveConfiguration.
 */
package syvolix.gui;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import syvolix.data.WDVConfiguration;

/**
 * 検索画面
 */
public class WDVSearchFrame extends WDVDummyMenuFrame {

  /** 検索のキーワード */
  private String keyWordForTextSearch = "";

  private JLabel label_search;
  private JLabel label_message;
  private JTextField textField_keyWord;
  private JButton button_previous;
  private JButton button_next;

  /**
   * Gives the frame its initial size and location and gets them back on every setVisible call; it
   * must be set before createGUI runs.
   */
  private WDVConfiguration configuration;

  /**
   * One listener instance serves both buttons and tells them apart by the event source.
   */
  private WDVSearchFrameActionListener actionListener
      = new WDVSearchFrameActionListener();
  private WDVSearchFrameWindowAdapter windowAdapter
      = new WDVSearchFrameWindowAdapter();

  /**
   * コンストラクタ
   */
  public WDVSearchFrame() {
    super();
  }

  /**
   * 設定をセットする
   * 
   * @param configuration
   *          設定
   */
  public void setConfiguration(WDVConfiguration configuration) {
    this.configuration = configuration;
  }

  /**
   * GUIの作成
   */
  public void createGUI() {
    frame.setTitle("検索");

    // コンポーネントの生成
    Container cnt = frame.getContentPane();

    label_search = new JLabel("検索：");
    textField_keyWord = new JTextField("");
    textField_keyWord.setEditable(true);
    label_message = new JLabel("");
    button_previous = new JButton("前へ");
    button_next = new JButton("次へ");

    // レイアウト
    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    cnt.setLayout(gb);

    // 1行目
    // 「検索：」
    c.insets = new Insets(1, 5, 1, 5);
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    gb.setConstraints(label_search, c);
    cnt.add(label_search);
    // 検索文字列
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 1;
    c.gridy = 0;
    // Because c is reused, weightx 100 stays set for the message label in the next row too; only
    // the buttons reset it to 0, so extra width goes to the field and the label.
    c.weightx = 100;
    // The field spans columns 1 to 4, the same four columns that the second row uses for the
    // message and the buttons.
    c.gridwidth = 4;
    gb.setConstraints(textField_keyWord, c);
    cnt.add(textField_keyWord);
    // 2行目
    // メッセージ
    c.gridx = 0;
    c.gridy = 1;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    gb.setConstraints(label_message, c);
    cnt.add(label_message);
    // 「前へ」
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 3;
    c.gridy = 1;
    c.weightx = 0;
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.EAST;
    gb.setConstraints(button_previous, c);
    cnt.add(button_previous);
    // 「次へ」
    c.fill = GridBagConstraints.NONE;
    c.gridx = 4;
    c.gridy = 1;
    c.anchor = GridBagConstraints.WEST;
    gb.setConstraints(button_next, c);
    cnt.add(button_next);

    // リスナの登録
    button_previous.addActionListener(actionListener);
    button_next.addActionListener(actionListener);
    frame.addWindowListener(windowAdapter);

    // フレームの調整
    frame.setSize(configuration.getSizeOfSearchFrame());
    frame.setLocation(configuration.getLocationOfSearchFrame());
    // With DO_NOTHING_ON_CLOSE the close box only fires windowClosing, which hides the frame
    // through setVisible(false), so the built components survive and can be shown again.
    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    // Making next the default button lets Enter in the keyword field start a forward search.
    frame.getRootPane().setDefaultButton(button_next);

    textField_keyWord.requestFocusInWindow();
    frame.setVisible(false);
  }

  /**
   * フレームを表示する
   * 
   * @param flag
   *          フレームを表示させるかどうか
   */
  public void setVisible(boolean flag) {
    frame.setVisible(flag);
    // The message is cleared and the current location and size are saved on both showing and
    // hiding, so a moved or resized frame is remembered.
    setLabel_message("");
    saveConfiguration();
  }

  /**
   * テキスト検索のキーワードを取得する
   * 
   * @return キーワード
   */
  public String getKeyWordForTextSearch() {
    // Returns the text captured at the last button press, not the field's live contents.
    return keyWordForTextSearch;
  }

  /**
   * テキスト検索のキーワードをセットする
   * 
   * @param keyWordForTextSearch
   *          キーワード
   */
  public void setKeyWordForTextSearch(String keyWordForTextSearch) {
    this.keyWordForTextSearch = keyWordForTextSearch;
  }

  /**
   * メッセージラベルのメッセージを設定する
   * 
   * @param message
   *          メッセージ
   */
  public void setLabel_message(String message) {
    label_message.setText(message);
  }

  /**
   * 現在の設定を保存する
   */
  public void saveConfiguration() {
    // 座標，大きさの保存
    configuration.setLocationOfSearchFrame(frame.getLocation());
    configuration.setSizeOfSearchFrame(frame.getSize());
    // コントローラーに保存させる
    controller.saveConfiguration();
  }

  /**
   * アクションリスナ
   */
  class WDVSearchFrameActionListener implements ActionListener {
    /**
     * アクション
     * 
     * @param ae
     *          アクションイベント
     */
    public void actionPerformed(ActionEvent ae) {
      // Each press stores the field text before searching, so searchText sees the keyword just
      // typed.
      Object source = ae.getSource();
      if(source == button_previous) {
        setKeyWordForTextSearch(textField_keyWord.getText());
        controller.searchText(false);
      } else if(source == button_next) {
        setKeyWordForTextSearch(textField_keyWord.getText());
        controller.searchText(true);
      }
    }
  }

  class WDVSearchFrameWindowAdapter extends WindowAdapter {
    /**
     * ウインドウが閉じられる際の処理
     */
    @Override
    public void windowClosing(WindowEvent we) {
      setVisible(false);
    }
  }

}
