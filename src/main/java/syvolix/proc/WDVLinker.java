/*
 * Opens a URI taken from an article link, either in the program's own viewer through the inherited
 * controller or in an external browser chosen by operating system. When no external route is
 * available or it fails, the nested MessageViewer shows the URI in a read-only field so the user
 * can copy it. setConfiguration must be called before accessURI, which reads the configuration on
 * every call.
 */
package syvolix.proc;

import java.awt.Container;
import java.awt.Desktop;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.net.URI;

import javax.swing.JLabel;
import javax.swing.JTextField;

import syvolix.WDVTarget;
import syvolix.data.WDVConfiguration;
import syvolix.gui.WDVDummyMenuFrame;

/**
 * Web ブラウザから URI へアクセスするためのクラス。
 */
public class WDVLinker extends WDVTarget {
	/** 設定保管用インスタンス */
	private WDVConfiguration configuration;

	public WDVLinker(){
	}

	/**
	 * 設定ファイルを参照するための {@link WDVConfiguration} インスタンスを受け取る。
	 * @param configuration 設定保管用インスタンス
	 */
	public void setConfiguration(WDVConfiguration configuration) {
		this.configuration = configuration;
	}

	/**
	 * プログラム内のWebブラウザ、または外部プログラム Web ブラウザ等で URI にアクセスする。
	 * @param uri Web ブラウザで表示するウェブページ
	 */
	public void accessURI (String uri){
		/** 見出しに続く括弧・半角スペースで分割する */
		String[] uriParts = uri.split("[ (]");
		Runtime rtime = Runtime.getRuntime();
		String osname = System.getProperty ("os.name");
		if (configuration.canOpenUriInThisProgram() == true) {
			controller.setPage(uriParts[0]);
		} else if (osname.indexOf ("Mac") >= 0) {
			try{
				// The single-string exec splits on whitespace, which leaves the URI whole because
				// the split above already removed spaces.
				rtime.exec ("open " + uriParts[0]);
			} catch (IOException e){
				new MessageViewer().createAndShowGUI(uriParts [0]);
			}
		} else if (osname.indexOf ("Windows") >= 0) {
			try {
				// Catching Exception also covers a URI that cannot be parsed and an unsupported
				// Desktop action, both falling back to the message window.
				Desktop.getDesktop().browse(new URI(uriParts [0]));
			} catch (Exception e){
				new MessageViewer().createAndShowGUI(uriParts [0]);
			}
		} else {
			// Systems whose name contains neither Mac nor Windows always get the message window.
			new MessageViewer().createAndShowGUI(uriParts [0]);
		}
	}

	/**
	 * 外部ウェブブラウザが利用できないときに、URI を表示するウィンドウ。
	 */
	private class MessageViewer extends WDVDummyMenuFrame {
		private Container container;
		private JLabel label;
		private JTextField textField;
		/**
		 * デフォルトコンストラクタ。
		 */
		public MessageViewer() {
		}
		/**
		 * 外部ウェブブラウザが利用できないときに、URI を表示するウィンドウを作成する。
		 * @param message 外部ウェブブラウザで表示するウェブページ
		 */
		public void createAndShowGUI (String message){
			frame.setTitle("");
			container = frame.getContentPane();
			label = new JLabel("Web ブラウザ等で下記 URI にアクセスしてください：");
			textField = new JTextField(message);
			textField.setEditable (false);
			// Both rows share one set of constraints that differ only in gridy, so the label sits
			// above the field and both stretch across the 500-pixel frame.
			GridBagLayout gb = new GridBagLayout();
			GridBagConstraints c = new GridBagConstraints();
			c.insets = new Insets (1, 2, 1, 2);
			container.setLayout(gb);
			c.gridx = 0;
			c.gridy = 0;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 100;
			c.weighty = 0;
			c.anchor = GridBagConstraints.WEST;
			gb.setConstraints (label, c);
			container.add (label);
			c.gridx = 0;
			c.gridy = 1;
			gb.setConstraints(textField, c);
			container.add (textField);
			frame.setSize(500, 70);
			frame.setLocation (350, 350);
			frame.setVisible(true);
		}
	}
}
