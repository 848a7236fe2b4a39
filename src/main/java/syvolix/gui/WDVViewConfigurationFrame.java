/*
 * Builds a fixed-size options window whose two radio buttons choose whether plugins open in this
 * program or in another application, with OK and Cancel. setVisible reloads the buttons from the
 * configuration each time, and only OK writes the choice back through setOpenPluginInThisProgram,
 * so Cancel or closing the window discards a change. setConfiguration must come before createGUI,
 * which reads the frame's size and location from it, and createGUI must come before setVisible,
 * which uses the buttons it creates.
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

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import syvolix.data.WDVConfiguration;

/**
 * 表示の設定を行うフレーム
 */
public class WDVViewConfigurationFrame extends WDVDummyMenuFrame {

  private WDVConfiguration configuration;

  private ButtonGroup buttonGroup_plugin;

  private JLabel label_plugin;

  private JPanel panel_plugin;

  private JButton button_cancel;
  private JButton button_ok;

  /**
   * Index 0 means open in this program and index 1 means open elsewhere; buttonGroup_plugin makes
   * the two mutually exclusive.
   */
  private JRadioButton[] radioButton_plugin;

  private WDVViewConfFrameActionListener actionListener
      = new WDVViewConfFrameActionListener();
  private WDVViewConfFrameWindowAdapter windowAdapter
      = new WDVViewConfFrameWindowAdapter();

  /**
   * コンストラクタ
   */
  public WDVViewConfigurationFrame() {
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
    frame.setTitle("表示オプション");

    // コンポーネントの生成
    Container cnt = frame.getContentPane();

    // プラグインの設定の作成
    {
      label_plugin = new JLabel("プラグインを");

      radioButton_plugin = new JRadioButton[2];
      radioButton_plugin[0] = new JRadioButton("このアプリケーションで開く");
      radioButton_plugin[1]
          = new JRadioButton("他のアプリケーションで開く (推奨)");
      buttonGroup_plugin = new ButtonGroup();
      buttonGroup_plugin.add(radioButton_plugin[0]);
      buttonGroup_plugin.add(radioButton_plugin[1]);

      // レイアウト
      panel_plugin = new JPanel();
      panel_plugin.setBorder(BorderFactory.createLoweredBevelBorder());
      GridBagLayout gb_plugin = new GridBagLayout();
      GridBagConstraints c_plugin = new GridBagConstraints();
      panel_plugin.setLayout(gb_plugin);

      // The panel has its own GridBagLayout and constraints, separate from the content pane's, and
      // stacks the two buttons in one column.
      c_plugin.insets = new Insets(1, 10, 1, 10);
      c_plugin.gridx = 0;
      c_plugin.gridy = 0;
      c_plugin.gridwidth = 1;
      c_plugin.gridheight = 1;
      c_plugin.weightx = 100;
      c_plugin.fill = GridBagConstraints.HORIZONTAL;
      c_plugin.anchor = GridBagConstraints.WEST;
      gb_plugin.setConstraints(radioButton_plugin[0], c_plugin);
      panel_plugin.add(radioButton_plugin[0]);

      // Only gridy changes, so the second button keeps the first one's insets, weight, fill and
      // anchor.
      c_plugin.gridx = 0;
      c_plugin.gridy = 1;
      gb_plugin.setConstraints(radioButton_plugin[1], c_plugin);
      panel_plugin.add(radioButton_plugin[1]);
    }

    // ボタンの作成
    button_cancel = new JButton("キャンセル");
    button_ok = new JButton("OK");

    // レイアウト
    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    cnt.setLayout(gb);

    // 配置
    // 「プラグインを」
    c.insets = new Insets(1, 5, 1, 5);
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 100;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    gb.setConstraints(label_plugin, c);
    cnt.add(label_plugin);
    // プラグインのオプション
    c.gridx = 0;
    c.gridy = 1;
    c.gridwidth = 3;
    gb.setConstraints(panel_plugin, c);
    cnt.add(panel_plugin);
    // キャンセル
    c.fill = GridBagConstraints.NONE;
    // fill NONE and weightx 0 keep the buttons at their preferred size, and anchoring Cancel east
    // and OK west pulls them together.
    c.gridx = 1;
    c.gridy = 2;
    c.weightx = 0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.EAST;
    gb.setConstraints(button_cancel, c);
    cnt.add(button_cancel);
    // OK
    c.gridx = 2;
    c.gridy = 2;
    c.anchor = GridBagConstraints.WEST;
    gb.setConstraints(button_ok, c);
    cnt.add(button_ok);

    // OSによる調整: Mac, Windows以外では他のアプリケーションで開けない
    String osname = System.getProperty("os.name");
    // This is a case-sensitive substring test on os.name: a name such as "Linux", which contains
    // neither "Mac" nor "Windows", disables the second button.
    if(osname.indexOf("Mac") < 0 && osname.indexOf("Windows") < 0) {
      radioButton_plugin[1].setEnabled(false);
    }

    // リスナの登録
    button_cancel.addActionListener(actionListener);
    button_ok.addActionListener(actionListener);
    frame.addWindowListener(windowAdapter);
    // With OK as the default button, Enter confirms the window.
    frame.getRootPane().setDefaultButton(button_ok);

    // フレームの調整
    frame.setSize(configuration.getSizeOfViewConfFrame());
    frame.setResizable(false);
    frame.setLocation(configuration.getLocationOfViewConfFrame());
    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    frame.setVisible(false);
  }

  /**
   * フレームを表示する
   * 
   * @param flag
   *          フレームを表示させるかどうか
   */
  public void setVisible(boolean flag) {
    // Reselecting from the configuration on every call drops any unsaved choice, which is why
    // setVisible(false) alone is enough to cancel.
    radioButton_plugin[0].setSelected(configuration.canOpenPluginInThisProgram());
    radioButton_plugin[1].setSelected(! configuration.canOpenPluginInThisProgram());
    frame.setVisible(flag);
    if(flag)
      frame.toFront();
  }

  /**
   * このウィンドウをキャンセルする
   */
  private void cancel() {
    setVisible(false);
  }

  /**
   * アクションリスナ
   */
  class WDVViewConfFrameActionListener implements ActionListener {
    /**
     * アクション
     * 
     * @param ae
     *          アクションイベント
     */
    public void actionPerformed(ActionEvent ae) {
      Object source = ae.getSource();
      // OK stores whether button 0 is selected before hiding, and the hide then reloads the
      // buttons from the updated configuration.
      if(source == button_cancel) {
        // キャンセルボタンを押したとき
        cancel();
      } else if(source == button_ok) {
        // OKボタンを押したとき
        configuration.setOpenPluginInThisProgram(radioButton_plugin[0].isSelected());
        setVisible(false);
      }
    }
  }

  /**
   * ウインドウアダプタ
   */
  class WDVViewConfFrameWindowAdapter extends WindowAdapter {
    /**
     * ウインドウが閉じられる際の処理
     */
    @Override
    public void windowClosing(WindowEvent we) {
      // Because the default close operation does nothing, this handler is what hides the window,
      // with the same effect as Cancel.
      cancel();
    }
  }

}
