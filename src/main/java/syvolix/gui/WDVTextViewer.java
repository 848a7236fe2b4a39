/*
 * Shows a text file read-only in a scrollable frame. createAndShowGUI builds the frame and calls
 * readFile, which fills the shared buffer that is then copied into the text area. The encoding is
 * UTF-8 unless the two-argument constructor supplies another.
 */
package syvolix.gui;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import syvolix.util.FileInformation;

/**
 * テキストファイルを表示します
 */
public class WDVTextViewer extends WDVDummyMenuFrame {

	/** 表示するファイルのパス */
	private String path = "";
	private String encoding = "UTF-8";

	private StringBuilder buffer = new StringBuilder();

	private Container container;

	private JScrollPane scrollPane;
	private JTextArea textArea;

	/**
	 * コンストラクタ
	 */
	public WDVTextViewer() {
		super();
	}

	/**
	 * コンストラクタ
	 * 
	 * @param path ファイルのパス
	 * @param encoding　文字エンコーディング
	 */
	public WDVTextViewer(String path, String encoding) {
		this();
		this.path = path;
		this.encoding = encoding;
	}

	/**
	 * 表示するファイルのパスを設定します
	 * 
	 * @param path
	 *            ファイルパス
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * ファイルを読み出す
	 */
	private void readFile(){
		// Clearing first keeps text from an earlier call out of the result.
		buffer.delete(0,buffer.length());
		String line;
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(
					path), this.encoding));

			// readLine strips each line terminator and a single "\n" is appended, so CRLF files
			// show plain newlines and the text ends with a newline whenever any line was read.
			while ((line = br.readLine()) != null) {
				buffer.append(line).append("\n");
			}

		} catch (Exception e) {
			// Any failure, such as a missing file or an unknown encoding name, shows a dialog and
			// leaves the buffer with the lines read so far.
			JOptionPane.showMessageDialog(null, "ファイル \"" + this.path
					+ "\" を開くのに失敗しました。");
			e.printStackTrace();
		}finally{
			if(br != null){
				try {
					br.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * テキストを表示する
	 */
	public void createAndShowGUI() {
		frame.setTitle(FileInformation.getFileName(this.path));

		// コンポーネント
		container = frame.getContentPane();
		textArea = new JTextArea();
		textArea.setEditable(false);
		// textAreaをスクロール可能にする
		scrollPane = new JScrollPane(textArea);

		// レイアウト
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		container.setLayout(gb);

		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 100;
		c.weighty = 100;
		c.anchor = GridBagConstraints.WEST;
		gb.setConstraints(scrollPane, c);
		container.add(scrollPane);

		// ファイルの読み込み
		this.readFile();
		// readFile handles its own errors, so the frame is still shown, with empty or partial
		// text, when reading failed.
		textArea.setText(buffer.toString());
		// テキストエリアの先頭へスクロールする
		textArea.setCaretPosition(0);

		frame.setSize(700, 500);
		frame.setLocation(30, 30);
		frame.setVisible(true);
	}

}
