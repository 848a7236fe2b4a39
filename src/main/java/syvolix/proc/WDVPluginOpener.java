/*
 * Finds the plugin file named in an article link among known plugin paths and opens each match. A
 * match opens either in one of the program's viewers chosen by extension or with the operating
 * system's default application. Configuration, root path and path list are set beforehand;
 * openPlugin reads all three, and the configuration must be set before any match is found.
 */
package syvolix.proc;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import syvolix.data.WDVConfiguration;
import syvolix.gui.WDVCSVViewer;
import syvolix.gui.WDVMIDIPlayer;
import syvolix.gui.WDVPictureViewer;
import syvolix.gui.WDVTextViewer;
import syvolix.util.FileInformation;

/**
 * プラグインを開くためのクラス。
 */
public class WDVPluginOpener {
	/** 設定保管用インスタンス */
	private WDVConfiguration configuration;
	/** プラグインのルートディレクトリ */
	private String pluginRootPath = "";
	/** プラグインのルートディレクトリ以下のファイルパスのリスト */
	private ArrayList<String> pluginPathList = new ArrayList<String>();


	/**
	 * 設定ファイルを参照するための {@link WDVConfiguration} インスタンスを受け取る。
	 * @param configuration 設定保管用インスタンス
	 */
	public void setConfiguration(final WDVConfiguration configuration) {
		this.configuration = configuration;
	}

	/**
	 * プラグインのルートパスを指定する。
	 * @param pluginRootPath プラグインのルートパス
	 */
	public void setPluginRootPath(String pluginRootPath){
		this.pluginRootPath = pluginRootPath;
	}

	/**
	 * リストアップされたプラグインファイルのルートディレクトリ以下のパス(ファイル名)を指定する。
	 * @param pluginPathList プラグインファイルのルートディレクトリ以下のパス(ファイル名)
	 */
	public void setPluginPathList(ArrayList<String> pluginPathList){
		this.pluginPathList = pluginPathList;
	}

	/**
	 * 設定に従い、プログラム内のビューアで、またはファイルの拡張子に対応する
	 * Windows・Macintosh のプログラムでプラグインファイルを開く。<br>
	 */
	public void openPlugin(String pluginReference){
		// The reference is cut at the first space or '(' and a trailing alignment suffix is
		// stripped: 'map.png|right (x)' yields 'map.png', the 6 removed characters being the
		// length of '|right'.
		String[] filenameArray = pluginReference.split ("[ (]");
		/** 左右寄せ・中央寄せの指定を無視 */
		if (filenameArray[0].endsWith("|right")){
			filenameArray[0] = filenameArray[0].substring(0, (filenameArray[0].length() - 6)).trim();
		} else if (filenameArray[0].endsWith("|left")){
			filenameArray[0] = filenameArray[0].substring(0, (filenameArray[0].length() - 5)).trim();
		} else if (filenameArray[0].endsWith("|center")){
			filenameArray[0] = filenameArray[0].substring(0, (filenameArray[0].length() - 7)).trim();
		}

		//ファイル名全体で一致させるため、先頭に File.separator を付加しておく。
		String filename = File.separator + filenameArray[0];
		// The loop does not stop at the first hit, so every listed path ending in the name is
		// opened.
		for (int i = 0; i < pluginPathList.size(); i++) {
		String path = pluginPathList.get(i);
			if (path.endsWith(filename)) {
				path = pluginRootPath + path;
				Runtime rtime = Runtime.getRuntime();
				String osname = System.getProperty("os.name");
				if (configuration.canOpenPluginInThisProgram() == true) {
					String ext = FileInformation.getExtension(path);
					// Files with no extension are read as Shift_JIS text, like the listed text
					// extensions; an extension outside every branch opens nothing.
					if (ext == null || ext.equals("")) {
						WDVTextViewer textViewer = new WDVTextViewer(path, "SJIS");
						textViewer.createAndShowGUI();
					} else if (ext.equals("txt") | ext.equals("hed") | ext.equals("c") | ext.equals("pl")) {
						/** テキスト系のプラグインは Shift_JIS として読む */
						WDVTextViewer pluginTextViewer = new WDVTextViewer(path, "SJIS");
						pluginTextViewer.createAndShowGUI();
					} else if (ext.equals("csv")) {
						WDVCSVViewer pluginCsvViewer = new WDVCSVViewer(path);
						pluginCsvViewer.createAndShowGUI();
					} else if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif")) {
						WDVPictureViewer pluginPictureViewer = new WDVPictureViewer(path);
						pluginPictureViewer.createAndShowGUI();
					} else if (ext.equals("mid")) {
						WDVMIDIPlayer pluginMidiPlayer = new WDVMIDIPlayer(path);
						pluginMidiPlayer.createAndShowGUI();
					}
				} else {
					/** プログラム外のアプリケーションから処理する場合 */
					if (osname.indexOf("Mac") >= 0) {
						try {
							// Passing an argument array keeps a path containing spaces as one
							// argument to open.
							rtime.exec(new String[] {"open", path});
						} catch (IOException e) {
							JOptionPane.showMessageDialog(null, "ファイル " + path + " を開くのに失敗しました。");
							e.printStackTrace();
						}
					} else if (osname.indexOf ("Windows") >= 0) {
						try {
							/** ファイルのパス名とファイル名を分ける */
							String[] ret = FileInformation.separatePath(path);
							// The file is opened only when separatePath yields a path part and a
							// non-empty file name; otherwise nothing opens and no message is
							// shown.
							if (ret[0] != null && ret[1] != null && !ret[1].equals("")) {
								Desktop.getDesktop().open(new File(path));
							}
						} catch (IOException e) {
							JOptionPane.showMessageDialog(null, "ファイル " + path + " を開くのに失敗しました。");
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}
