package syvolix.gui;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import syvolix.data.WDVConfiguration;

/**
 * ファイル位置設定フレームを作成するクラス。
 * 辞書ファイルおよびプラグインがどこにあるかを取得するためのダイアログを表示する。
 * ダイアログのボタンが押されたことは action listener で取得する。
 */
public class WDVFileSelectionFrame extends WDVDummyMenuFrame {
	/** テキストエリアの表示文字数上限 */
	private final static int limitOfInputStringLength = 60;
	/** 辞書ファイルのあるフォルダ */
	private String dirname_dictionary = "";
	/** プラグインのあるフォルダ */
	private String dirname_plugin = "";

	/** 設定定義オブジェクト */
	private WDVConfiguration configuration;

	/** レイヤーラベル 辞書フォルダ */
	private JLabel label_dictionary;
	/** レイヤーラベル プラグインフォルダ */
	private JLabel label_plugin;
	/** テキストエリア 辞書ファイルの場所表示 */
	private JTextArea textArea_dictionary;
	/** テキストエリア プラグインの場所表示 */
	private JTextArea textArea_plugin;
	/** ボタン 辞書ファイル選択 */
	private JButton button_dictionary;
	/** ボタン プラグイン選択 */
	private JButton button_plugin;
	/** ボタン キャンセル */
	private JButton button_cancel;
	/** ボタン OK */
	private JButton button_ok;

	/** ActionListener ... 本プログラムでの処理内容 */
	private WDVFileSFrameActionListener actionListener = new WDVFileSFrameActionListener();
	/** WindowAdapter    ... 本プログラムでの処理内容 */
	private WDVFileSFrameWindowAdapter windowAdapter = new WDVFileSFrameWindowAdapter();

	/**
	 * コンフィグオブジェクトをセットします。
	 * これはフレームサイズや位置を受け渡すためのオブジェクトです。
	 * @param configuration		設定定義オブジェクト
	 */
	public void setConfiguration(WDVConfiguration configuration) {
		this.configuration = configuration;
	}

	/**
	 * GUI を作成する。
	 */
	public void createGUI() {

		/**
		 * コントロールを作成する。
		 */
		// フレームのタイトル
		frame.setTitle("辞書とプラグインの場所を選択");
		// フレームから表示エリア取得
		Container cnt = frame.getContentPane();
		// ラベル 辞書・プラグイン
		label_dictionary = new JLabel("辞書の場所：");
		label_plugin = new JLabel("プラグインの場所：");
		// テキストエリア 辞書・プラグイン
		String dictionaryRoute = "すべての辞書フォルダを入れたフォルダを指定してください";
		// The width hint is in columns. setPath_dictionary and setPath_plugin cap the shown text
		// at the limit plus the three-character "..." prefix.
		textArea_dictionary = new JTextArea(dictionaryRoute, 1, limitOfInputStringLength+1);
		textArea_dictionary.setEditable(false);
		String pluginRoute = "すべてのプラグインフォルダを入れたフォルダを指定してください";
		textArea_plugin = new JTextArea(pluginRoute, 1, limitOfInputStringLength+1);
		textArea_plugin.setEditable(false);
		// ボタン ダイアログ表示系
		button_dictionary = new JButton("選択する");
		button_plugin = new JButton("選択する");
		// ボタン 終了
		button_cancel = new JButton("キャンセル");
		button_ok = new JButton("OK");

		/**
		 * frameに GridBagLayout をセットする。
		 */
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();  
		cnt.setLayout(gb);

		// label_dictionary の制約を設定
		c.insets = new Insets(1, 5, 1, 5);
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = c.WEST;
		// label_dictionary をセット
		gb.setConstraints(label_dictionary, c);
		cnt.add(label_dictionary);
		// textArea_dictionary の制約を設定
		c.fill = c.HORIZONTAL;
		c.gridx = 1;
		c.gridy = 0;
		c.weightx = 100.0d;
		// textArea_dictionary をセット
		gb.setConstraints(textArea_dictionary, c);
		cnt.add(textArea_dictionary);
		// button_dictionary の制約を設定
		c.fill = c.NONE;
		c.gridx = 2;
		c.gridy = 0;
		c.weightx = 0.0d;
		// button_dictionary をセット
		gb.setConstraints(button_dictionary, c);
		cnt.add(button_dictionary);
		// label_plugin の制約を設定
		c.gridx = 0;
		c.gridy = 1;
		// label_plugin をセット
		gb.setConstraints(label_plugin, c);
		cnt.add(label_plugin);
		// textArea_plugin の制約を設定
		c.fill = c.HORIZONTAL;
		c.gridx = 1;
		c.gridy = 1;
		c.weightx = 100.0d;
		// textArea_plugin をセット
		gb.setConstraints(textArea_plugin, c);
		cnt.add(textArea_plugin);
		// button_plugin の制約を設定
		c.fill = c.NONE;
		c.gridx = 2;
		c.gridy = 1;
		c.weightx = 0.0d;
		// button_plugin をセット
		gb.setConstraints(button_plugin, c);
		cnt.add(button_plugin);
		// button_cancel の制約を設定
		c.gridx = 1;
		c.gridy = 2;
		c.anchor = c.EAST;
		// button_cancel をセット
		gb.setConstraints(button_cancel, c);
		cnt.add(button_cancel);
		// button_ok の制約を設定
		c.gridx = 2;
		c.gridy = 2;
		c.anchor = c.WEST;
		// button_ok をセット
		gb.setConstraints(button_ok, c);
		cnt.add(button_ok);

		// ActionListener をセット
		button_dictionary.addActionListener(actionListener);
		button_plugin.addActionListener(actionListener);
		button_cancel.addActionListener(actionListener);
		button_ok.addActionListener(actionListener);
		// Closing the window runs cancel(). This relies on DO_NOTHING_ON_CLOSE, set below, so the
		// frame is only hidden through setVisible.
		frame.addWindowListener(windowAdapter);

		/**
		 * OK ボタンは無効化する。
		 * 有効にする条件は、両方のフォルダが選択状態にある時。
		 */
		button_ok.setEnabled(false);

		/**
		 * Window に対するデフォルトの設定を実施する。
		 */
		// 最初に画面に表示されるサイズを設定する
		frame.setSize(configuration.getSizeOfFileSelectionFrame());
		// サイズ変更不可
		frame.setResizable(false);
		// 画面上の位置を設定
		frame.setLocation(configuration.getLocationOfFileSelectionFrame());
		// 閉じる操作では何もしない（windowClosing で処理する）
		frame.setDefaultCloseOperation(frame.DO_NOTHING_ON_CLOSE);
		// 今は画面に表示しない
		frame.setVisible(false);
	}

	/**
	 * この画面の表示状態を切り替えます。
	 * パス表示エリアにはコントローラの辞書・プラグイン参照先を表示し、
	 * 両方のフォルダが選択済みなら OK ボタンを有効にします。
	 * @param visible ... false なら画面を非表示に、true なら画面を表示に切り替える。
	 */
	public void setVisible(boolean visible) {
		// The text areas are refilled from the controller on every call, including when hiding.
		setPath_dictionary(controller.getDictionaryRootPath());
		setPath_plugin(controller.getPluginRootPath());
		// OK is only ever enabled, here and in the listener, and never disabled again. The check
		// uses the folders picked in this dialog, not the controller paths shown above.
		if(dirname_dictionary==null || dirname_dictionary.equals("") || dirname_plugin==null || dirname_plugin.equals("")) {
			// 辞書の場所が選択されていない。
			// OK ボタンは使用不可にしておく。
		} else {
			// 辞書フォルダが選択されている。
			// OK ボタンは使用可能にしておく。
			button_ok.setEnabled(true);
			// Enter のデフォルトを OK ボタンにして、
			// Enter を押すだけでもとの画面に戻れるようにしておく。
			frame.getRootPane().setDefaultButton(button_ok);
		}
		// 画面の表示状態を変える。
		frame.setVisible(visible);
		if(visible) {
			controller.setMessage("辞書を読み込んでいます・・・", false, false);
			frame.toFront();
		}
	}

	/**
	 * Hides without passing anything to the controller. Folders picked so far stay in
	 * dirname_dictionary and dirname_plugin for a later OK.
	 */
	private void cancel() {
		if(controller.isSearchAvailable()) {
			controller.setMessage("検索・閲覧できます。", true, false);
		} else {
			controller.setMessage("辞書が選択されていません。検索・閲覧はできません。", false, true);
		}
		// キャンセルボタンが押された、あるいは Window が閉じられたとき呼び出される
		this.setVisible(false);
	}

	private void setPath_dictionary(String path_dictionary) {
		// Keeps the tail of a long path, where the folder name is. For example, a 75-character
		// path shows "..." plus its last 60 characters, 63 in all.
		if(path_dictionary.length() > limitOfInputStringLength) {
			path_dictionary = "..." + path_dictionary.substring(path_dictionary.length()-limitOfInputStringLength);
		}
		textArea_dictionary.setText(path_dictionary);
	}

	private void setPath_plugin(String path_plugin) {
		if(path_plugin.length() > limitOfInputStringLength) {
			path_plugin = "..." + path_plugin.substring(path_plugin.length()-limitOfInputStringLength);
		}
		textArea_plugin.setText(path_plugin);
	}

	/** WDVFileSFrameActionListener ... 動作を定義したクラス */
	class WDVFileSFrameActionListener implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			// 発生元のコンポーネントを取得
			Object source = ae.getSource();

			// どのコンポーネントが引き起こしたイベントかの振り分け処理が始まる
			if(source == button_dictionary) {
				try {
					// フォルダを選択するダイアログを表示する。
					JFileChooser fc = new JFileChooser();
					fc.setFileSelectionMode(fc.DIRECTORIES_ONLY);
					// A null parent places the chooser independently of this frame.
					if(fc.showOpenDialog(null)==fc.APPROVE_OPTION) {
						File dir_dictionary = fc.getSelectedFile();
						// getCanonicalPath may throw IOException. In that case the message below
						// is shown and the previous folder is kept.
						dirname_dictionary = dir_dictionary.getCanonicalPath();
						setPath_dictionary(dir_dictionary.getCanonicalPath());
					}
				} catch(Exception e) {
					JOptionPane.showMessageDialog(null, "ファイルの読み込みに失敗しました。");
					e.printStackTrace();
				}
				// Checked after every choice, including a cancelled chooser, so OK becomes usable
				// once both folders are set.
				if(dirname_dictionary==null || dirname_dictionary.equals("") || dirname_plugin==null || dirname_plugin.equals("")) {
					// 辞書の場所が選択されていない。
					// OK ボタンは使用不可にしておく。
				} else {
					// 辞書フォルダが選択されている。
					// OK ボタンは使用可能にしておく。
					button_ok.setEnabled(true);
					// Enter のデフォルトを OK ボタンにして、
					// Enter を押すだけでもとの画面に戻れるようにしておく。
					frame.getRootPane().setDefaultButton(button_ok);
				}

			} else if(source == button_plugin) {
				try {
					// フォルダを選択するダイアログを表示する。
					JFileChooser fc = new JFileChooser();
					fc.setFileSelectionMode(fc.DIRECTORIES_ONLY);
					if(fc.showOpenDialog(null)==fc.APPROVE_OPTION) {
						File dir_plugin = fc.getSelectedFile();
						dirname_plugin = dir_plugin.getCanonicalPath();
						setPath_plugin(dir_plugin.getCanonicalPath());
					}
				} catch(Exception e) {
					JOptionPane.showMessageDialog(null, "ファイルの読み込みに失敗しました。");
					e.printStackTrace();
				}
				if(dirname_dictionary==null || dirname_dictionary.equals("") || dirname_plugin==null || dirname_plugin.equals("")) {
					// 辞書の場所が選択されていない。
					// OK ボタンは使用不可にしておく。
				} else {
					// 辞書フォルダが選択されている。
					// OK ボタンは使用可能にしておく。
					button_ok.setEnabled(true);
					// Enter のデフォルトを OK ボタンにして、
					// Enter を押すだけでもとの画面に戻れるようにしておく。
					frame.getRootPane().setDefaultButton(button_ok);
				}

			} else if(source == button_cancel) {
				cancel();

			} else if(source == button_ok) {
				// Hides first. setVisible(false) therefore still shows the controller's old paths,
				// because the new ones are passed only after it.
				setVisible(false);
				if(dirname_dictionary==null || dirname_dictionary.equals("") || dirname_plugin==null || dirname_plugin.equals("")) {
					// 場所が揃っていないので何もしない。
				} else {
					// 新しく指定された辞書の場所をコントローラに渡す。
					controller.setDictionaryRootPath(dirname_dictionary);
					controller.setPluginRootPath(dirname_plugin);
					// 辞書の読み込みを開始させる。
					controller.loadDictionary();
				}

			}
		}
	}
	/** WindowAdapter ... 辞書選択画面独自の WindowAdapter */
	class WDVFileSFrameWindowAdapter extends WindowAdapter {
		@Override
		public void windowClosing(WindowEvent we) {
			// Closing through the window frame is treated exactly like the cancel button.
			cancel();
		}
	}
}
