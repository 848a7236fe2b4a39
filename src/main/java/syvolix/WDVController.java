/*
 * Coordinates a dictionary viewer: it builds every processor and window, hands most of them a
 * reference back to itself, and routes each window's request to the matching processor. Two
 * serialized files in the working directory carry state between runs, one holding the
 * WDVConfiguration and one the WDVDictionaryProperties index of dictionaries, plugins and items.
 * Startup reads both. When the index is usable, a background thread pushes its lists into every
 * frame; otherwise the file selection window opens. loadDictionary rebuilds and rewrites the index
 * on a worker thread before the same push. Progress, message and button calls go to every frame in
 * frameList, while text search, page display and the Mac shutdown hook use only the frame at
 * activeFrameIndex.
 */
package syvolix;

import java.awt.Point;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JOptionPane;

import syvolix.data.WDVConfiguration;
import syvolix.data.WDVDictionaryInfo;
import syvolix.data.WDVDictionaryProperties;
import syvolix.data.WDVItem;
import syvolix.data.WDVResult;
import syvolix.gui.WDVFileSelectionFrame;
import syvolix.gui.WDVFrame;
import syvolix.gui.WDVSearchFrame;
import syvolix.gui.WDVStatusFrame;
import syvolix.gui.WDVTextViewer;
import syvolix.gui.WDVViewConfigurationFrame;
import syvolix.proc.WDVDictionaryScanner;
import syvolix.proc.WDVDictionarySearcher;
import syvolix.proc.WDVDictionatyIdentifier;
import syvolix.proc.WDVDv5ArticleBuilder;
import syvolix.proc.WDVDv6ArticleBuilder;
import syvolix.proc.WDVLinker;
import syvolix.proc.WDVPluginOpener;
import syvolix.proc.WDVTitleSearcher;
import syvolix.util.FileInformation;

public class WDVController {
	/**
	 * Compile-time switch; when true, startup shows the status window so the text sent through
	 * addStatusInfo can be seen.
	 */
	public static final boolean debug = false;
	// 設定情報保存ファイル名
	private final String configurationFileName = "configuration.ser";
	// 設定情報保存ファイルパス
	private String configurationFilePath = "";
	// プロパティ情報保存ファイル名
	private final String propertyFileName = "index.ser";
	// プロパティ情報保存ファイルパス
	private String propertyFilePath = "";
	// フレームのリスト
	private ArrayList<WDVFrame> frameList = new ArrayList<WDVFrame>();
	// 最後に対応のあったフレーム
	private int activeFrameIndex;

	/**
	 * Each processor and window below stays null until startup creates it, so startup must run
	 * before any other method here.
	 */
	private WDVDictionarySearcher dictionarySearcher;
	private WDVFileSelectionFrame fileSelectionFrame;
	private WDVSearchFrame searchFrame;
	private WDVViewConfigurationFrame viewConfFrame;
	private WDVDv5ArticleBuilder dv5ArticleBuilder;
	private WDVDv6ArticleBuilder dv6ArticleBuilder;
	private WDVLinker linker;
	private WDVDictionatyIdentifier dictionatyIdentifier;
	private WDVTitleSearcher titleSearcher;
	private WDVDictionaryScanner dictionaryScanner;
	private WDVPluginOpener pluginOpener;
	/**
	 * Replaced by whatever index.ser deserializes to, even when the root check that follows
	 * rejects it; the getters and setters further down read and write this object directly.
	 */
	private WDVDictionaryProperties dictionaryProperties;
	/**
	 * Null until startup either deserializes it or creates a new one; the same reference is then
	 * handed to the first frame, the three setup windows, the linker and the plugin opener.
	 */
	private WDVConfiguration configuration;
	private WDVStatusFrame statusFrame;

	/*****************************************************
	 *
	 * 初期化関数
	 *
	 *****************************************************/
	/**
	 * 主窓と各種処理部のインスタンスを作成する。
	 */
	public void startup() {
		// The first frame takes index 0 but joins frameList only after createGUI further down, so
		// nothing before that point broadcasts to frames.
		WDVFrame frame = new WDVFrame();
		frame.setController(this);
		frame.setFrameIndex(0);
		activeFrameIndex = 0;
		dictionarySearcher = new WDVDictionarySearcher();
		dictionarySearcher.setController(this);
		fileSelectionFrame = new WDVFileSelectionFrame();
		fileSelectionFrame.setController(this);
		searchFrame = new WDVSearchFrame();
		searchFrame.setController(this);
		viewConfFrame = new WDVViewConfigurationFrame();
		viewConfFrame.setController(this);
		dv5ArticleBuilder = new WDVDv5ArticleBuilder();
		dv5ArticleBuilder.setController(this);
		dv6ArticleBuilder = new WDVDv6ArticleBuilder();
		dv6ArticleBuilder.setController(this);
		linker = new WDVLinker();
		linker.setController(this);
		dictionatyIdentifier = new WDVDictionatyIdentifier();
		dictionatyIdentifier.setController(this);
		titleSearcher = new WDVTitleSearcher();
		titleSearcher.setController(this);
		dictionaryScanner = new WDVDictionaryScanner();
		dictionaryScanner.setController(this);
		// Unlike the other processors, the plugin opener, the properties object and the status
		// frame get no controller reference.
		pluginOpener = new WDVPluginOpener();
		dictionaryProperties = new WDVDictionaryProperties();
		statusFrame = new WDVStatusFrame();
		// The status GUI is built before the configuration read because both outcomes below report
		// through addStatusInfo.
		statusFrame.createGUI();
		if (debug) {
			statusFrame.setVisible(true);
		}
		// Both files sit in the working directory, e.g. a user.dir of /work gives
		// /work/configuration.ser and /work/index.ser; getConfiguration and
		// getDictionaryProperties depend on these paths being set first.
		configurationFilePath = System.getProperty("user.dir") + File.separator + configurationFileName;
		propertyFilePath = System.getProperty("user.dir") + File.separator + propertyFileName;

		// 設定情報ファイルの読み込み
		if (getConfiguration()) {
			addStatusInfo("ファイルの取得が成功しました。");
		} else {
			// 読み込みに失敗したら、新規作成
			configuration = new WDVConfiguration();
			addStatusInfo("ファイルが存在しない、またはファイルの取得に失敗しました。");
		}
		// The match is case sensitive, so only os.name values containing "Mac" or "Windows" keep
		// opening files externally; on any other system the in-program viewer is forced on,
		// whatever the saved file held.
		String osname = System.getProperty("os.name");
		// Windows, Mac以外の場合、プラグインはプログラム内の問合せウィンドウを開く
		if (osname.indexOf("Mac") < 0 && osname.indexOf("Windows") < 0) {
			configuration.setOpenPluginInThisProgram(true);
		}
		// 設定情報を各処理部に設定
		frame.setConfiguration(configuration);
		fileSelectionFrame.setConfiguration(configuration);
		searchFrame.setConfiguration(configuration);
		viewConfFrame.setConfiguration(configuration);
		linker.setConfiguration(configuration);
		pluginOpener.setConfiguration(configuration);

		// フレームの生成
		frame.createGUI();
		frame.setVisible(true);
		frameList.add(frame);

		fileSelectionFrame.createGUI();
		viewConfFrame.createGUI();
		searchFrame.createGUI();

		// プロパティ情報ファイルの読み込み
		setMessage("辞書を読み込んでいます。しばらくお待ちください。", false, false);
		setProgressBarValue(0);
		setProgressBarVisible(true);
		setButton_search_setDictionaryEnable(false);
		// A usable index is pushed to the frames on a separate thread, so startup returns before
		// the tree is built; on false the frames are left with search off and the button
		// re-enabled so a dictionary can be chosen.
		if (getDictionaryProperties()) {
			loadDictionaryProperties();
		} else {
			fileSelectionFrame.setVisible(true);
			setMessage("辞書が選択されていません。検索・閲覧はできません。", false, true);
			setProgressBarValue(0);
			setProgressBarVisible(false);
			setButton_search_setDictionaryEnable(true);
		}

		// 終了処理時、設定情報を保存
		if (osname.indexOf("Mac") >= 0) {
			Runtime.getRuntime().addShutdownHook(new Thread() {
				@Override
				public void run() {
					WDVFrame frame = frameList.get(activeFrameIndex);
					frame.saveConfiguration();
				}
			});
		}
	}

	/**
	 * 検索結果表示用のフレームを新規作成する。非表示のフレームがあれば、それを再表示する。
	 */
	public void createNewFrame() {
		// ローケーションを作成
		Point location = configuration.getLocationOfFrame();
		// Shifts the stored frame position 30 pixels right and down, e.g. (100, 80) becomes (130,
		// 110), so a new window does not land exactly on the old one.
		location.translate(30, 30);
		WDVFrame frame_existing;
		// A hidden frame is reused before any new one is made; the shown code never removes
		// frames, so each frame's index stays equal to its position in frameList.
		for (int i = 0; i < frameList.size(); i++) {
			frame_existing = frameList.get(i);
			if (!frame_existing.isVisible()) {
				frame_existing.setLocation(location);
				frame_existing.setVisible(true);
				return;
			}
		}

		WDVFrame frame = new WDVFrame();
		frame.setController(this);
		// The size before the add at the end is exactly the position this frame will take.
		frame.setFrameIndex(frameList.size());
		frame.setConfiguration(configuration);

		// フレームを生成
		frame.createGUI();
		frame.setLocation(location);
		frame.setVisible(true);
		// 設定ファイルを保存
		frame.saveConfiguration();

		// Frame 0 decides whether a dictionary is loaded; if it is, the new frame copies the lists
		// from dictionaryProperties itself instead of waiting for a loader thread.
		frame_existing = frameList.get(0);
		if (frame_existing.isSearchAvailable()) {
			frame.setDictionaryAnnotationList(dictionaryProperties.getDictionaryAnnotationList());
			frame.setDirectoryPathList(dictionaryProperties.getDirectoryPathList());
			frame.setDictionaryPathList(dictionaryProperties.getDictionaryPathList());
			frame.setItemList(dictionaryProperties.getItemList());
			frame.makeTreeNode();
			frame.setSearchAvailable(true);
			frame.setMessage("検索・閲覧できます。", true, false);
			// This broadcast runs before the add below, so it reaches only the frames already in
			// the list.
			setButton_search_setDictionaryEnable(true);
		} else {
			frame.setMessage("辞書が選択されていません。検索・閲覧はできません。", false, true);
		}
		// Added last, so earlier broadcasts in this method skip the new frame.
		frameList.add(frame);
	}

	/**
	 * 最後に操作があったフレームのインデクスをセットする。
	 * 
	 * @param activeFrameIndex
	 *            フレームのインデクス
	 */
	public void setActiveFrameIndex(int activeFrameIndex) {
		// There is no range check; the value must be a valid frameList index because searchText,
		// setPage and the shutdown hook look it up directly.
		this.activeFrameIndex = activeFrameIndex;
	}

	/**
	 * 表示されているフレームの数を返す。
	 * 
	 * @return 表示されているフレームの数
	 */
	public int getVisibleWindowCount() {
		// Hidden frames are kept in frameList for reuse but are not counted here.
		int count = 0;
		WDVFrame frame_existing;
		for (int i = 0; i < frameList.size(); i++) {
			frame_existing = frameList.get(i);
			if (frame_existing.isVisible()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 設定情報を初期化する。
	 */
	public void resetConfiguration() {
		configuration.resetConfiguration();
	}

	/*****************************************************
	 *
	 * 設定情報取得・保存処理
	 *
	 *****************************************************/
	/**
	 * 設定情報ファイルを読み込みで、WDVConfigurationオブジェクトに格納する。
	 * 
	 * @return 成功( true ), または失敗( false )
	 */
	private boolean getConfiguration() {
		// Returns false without opening anything when the file is missing or unreadable, and also
		// on an I/O or class-resolution failure; startup then substitutes a new WDVConfiguration.
		File file = new File(configurationFilePath);
		ObjectInputStream inObject = null;

		if (!file.canRead())
			return false;

		try {
			inObject = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
			configuration = (WDVConfiguration) inObject.readObject();
		} catch (IOException e) {
			return false;
		} catch (ClassNotFoundException e) {
			return false;
		} finally {
			// Closing the outer stream also closes the buffered and file streams it wraps; a
			// failure here is only printed and does not change the result.
			if (inObject != null) {
				try {
					inObject.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * WDVConfigurationオブジェクトの内容を設定情報ファイルに保存する。
	 */
	public void saveConfiguration() {
		// Overwrites the file with the whole serialized configuration on every call; exitApp calls
		// this just before exiting.
		File file = new File(configurationFilePath);
		ObjectOutputStream outObject = null;
		try {
			outObject = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			outObject.writeObject(configuration);
		} catch (IOException e) {
			// 保存に失敗しても処理を続ける
		} finally {
			if (outObject != null) {
				try {
					outObject.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/*****************************************************
	 *
	 * プロパティ情報取得・保存処理
	 *
	 *****************************************************/
	/**
	 * プロパティ情報ファイルを読み込みで、 WDVDictionaryPropertiesオブジェクトに格納する。
	 * 
	 * @return true or false
	 */
	private boolean getDictionaryProperties() {
		// After any false return, startup's else branch resets the bar and re-enables the button
		// again.
		setButton_search_setDictionaryEnable(false);
		setProgressBarValue(0);
		setProgressBarVisible(true);

		File file = new File(propertyFilePath);
		ObjectInputStream inObject = null;

		if (!file.canRead()) {
			setButton_search_setDictionaryEnable(true);
			setProgressBarVisible(false);
			return false;
		}

		try {
			inObject = new ObjectInputStream(new FileInputStream(file));
			setProgressBarValue(2);
			// Progress moves 2 then 7 around the read, on the same 0 to 10 scale the property
			// loader completes.
			dictionaryProperties = (WDVDictionaryProperties) inObject.readObject();
			setProgressBarValue(7);
			String rootPath = dictionaryProperties.getDictionaryRootPath();
			// An empty root path and a root that is no longer a directory both mean no dictionary,
			// e.g. after the dictionary folder has been moved.
			if (rootPath.equals("")) {
				setButton_search_setDictionaryEnable(true);
				setProgressBarValue(0);
				setProgressBarVisible(false);
				return false;
			}
			File root = new File(rootPath);
			if (!root.isDirectory()) {
				setButton_search_setDictionaryEnable(true);
				setProgressBarValue(0);
				setProgressBarVisible(false);
				return false;
			}
		} catch (IOException e) {
			return false;
		} catch (ClassNotFoundException e) {
			return false;
		} finally {
			if (inObject != null) {
				try {
					inObject.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * 辞書を読み込み、プロパティ情報を作成・保存するスレッドを開始する。
	 */
	public void loadDictionary() {
		// Every frame is marked unavailable for search before the worker starts; loadProperties
		// marks each one available again at the end.
		WDVFrame frame;
		for (int i = 0; i < frameList.size(); i++) {
			frame = frameList.get(i);
			frame.setSearchAvailable(false);
		}
		setMessage("辞書を読み込んでいます。しばらくお待ちください。", false, false);
		setProgressBarValue(0);
		setProgressBarVisible(true);
		setButton_search_setDictionaryEnable(false);
		Thread thread_loadDictionary = new Thread(new WDVDictionaryLoader());
		thread_loadDictionary.start();

	}

	/**
	 * Runs in a fixed order: build the lists, write index.ser, then push to the frames only if
	 * isAvailable; when it is not, the frames keep search off and the bar is hidden.
	 */
	private class WDVDictionaryLoader implements Runnable {
		public void run() {
			// 辞書とプラグインのリストを作成
			makeProperties();
			// 辞書、プラグインのリストを保存
			saveProperties();
			// プロパティ情報が利用可能な場合
			if (dictionaryProperties.isAvailable()) {
				loadDictionaryProperties();
			} else {
				setMessage("辞書が選択されていません。検索・閲覧はできません。", false, true);
				setProgressBarValue(0);
				setProgressBarVisible(false);
				setButton_search_setDictionaryEnable(true);

			}
		}

		/**
		 * Root paths come from dictionaryProperties, which this controller's setDictionaryRootPath
		 * and setPluginRootPath write into. The scanner gets the dictionary path list read after
		 * makeDictionaryAndPluginPathList returns, so it sees whatever list is in the properties
		 * at that point. Progress here runs 1, 2, 3, 4, 7.
		 */
		private void makeProperties() {
			dictionarySearcher.setDictionaryRootPath(dictionaryProperties.getDictionaryRootPath());
			dictionarySearcher.setPluginRootPath(dictionaryProperties.getPluginRootPath());
			// 辞書とプラグインのリストを作成
			setMessage("辞書を読み込んでいます。しばらくお待ちください。", false, false);
			setProgressBarValue(1);
			dictionarySearcher.makeDictionaryAndPluginPathList();
			setProgressBarValue(2);
			// 辞書の項目リストを作成
			dictionaryScanner.setDictionaryRootPath(dictionaryProperties.getDictionaryRootPath());
			setProgressBarValue(3);
			dictionaryScanner.setDictionaryPathList(dictionaryProperties.getDictionaryPathList());
			setProgressBarValue(4);
			dictionaryScanner.makeItemList();
			setProgressBarValue(7);
		}

		/**
		 * The whole index is written to index.ser, which startup reads next time. On a write
		 * failure the bar is hidden and the button re-enabled, but run still goes on to the
		 * availability check.
		 */
		private void saveProperties() {
			File file = new File(propertyFilePath);
			ObjectOutputStream outObject = null;
			try {
				outObject = new ObjectOutputStream(new FileOutputStream(file));
				outObject.writeObject(dictionaryProperties);
				setMessage("辞書を読み込んでいます。しばらくお待ちください。", false, false);
				setProgressBarValue(8);
			} catch (IOException e) {
				e.printStackTrace();
				setProgressBarValue(0);
				setProgressBarVisible(false);
				setButton_search_setDictionaryEnable(true);
			} finally {
				if (outObject != null) {
					try {
						outObject.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Starts the push on its own thread, so the caller, whether startup or the dictionary loader,
	 * returns at once.
	 */
	private void loadDictionaryProperties() {
		setMessage("辞書を読み込んでいます。しばらくお待ちください。", false, false);
		Thread thread_loadProperties = new Thread(new WDVDictionaryPropertyLoader());
		thread_loadProperties.start();
	}

	/**
	 * プロパティ読み込みタスク
	 * <p>
	 * 配列とHashMapの情報を読み込む。 <br/>
	 * ツリーを作成する。
	 */
	private class WDVDictionaryPropertyLoader implements Runnable {
		public void run() {
			loadProperties();
		}

		/**
		 * For each frame present when the loop runs, the shared processors are given the root
		 * paths and lists, and the frame gets the lists and rebuilds its tree. The processor
		 * settings repeat on every pass with the same values. A frame made later by createNewFrame
		 * copies the lists itself.
		 */
		private void loadProperties() {
			WDVFrame frame;
			for (int i = 0; i < frameList.size(); i++) {
				frame = frameList.get(i);
				titleSearcher.setItemList(dictionaryProperties.getItemList());
				dv5ArticleBuilder.setDictionaryRootPath(dictionaryProperties.getDictionaryRootPath());
				dv6ArticleBuilder.setDictionaryRootPath(dictionaryProperties.getDictionaryRootPath());
				pluginOpener.setPluginRootPath(dictionaryProperties.getPluginRootPath());
				pluginOpener.setPluginPathList(dictionaryProperties.getPluginPathList());
				frame.setDictionaryAnnotationList(dictionaryProperties.getDictionaryAnnotationList());
				frame.setDirectoryPathList(dictionaryProperties.getDirectoryPathList());
				frame.setDictionaryPathList(dictionaryProperties.getDictionaryPathList());
				frame.setItemList(dictionaryProperties.getItemList());
				frame.makeTreeNode();
				frame.setSearchAvailable(true);
				frame.setMessage("検索・閲覧できます。", true, false);
			}
			// The bar is set to 10, hidden, then returned to 0, so the next load starts from an
			// empty bar.
			setButton_search_setDictionaryEnable(true);
			setProgressBarValue(10);
			setProgressBarVisible(false);
			setProgressBarValue(0);
		}
	}

	/*****************************************************
	 *
	 * 辞書ファイル選択画面
	 *
	 *****************************************************/

	/**
	 * 辞書ファイル選択画面を開く。
	 * 
	 * @param visible
	 *            表示( true ), または非表示( false )
	 */
	public void showFileSelectionFrame(boolean visible) {
		fileSelectionFrame.setVisible(visible);
	}

	public void showViewConfFrame(boolean visible) {
		viewConfFrame.setVisible(visible);
	}

	public void showSearchFrame(boolean visible) {
		searchFrame.setVisible(visible);
	}

	/**
	 * Acts only on the frame at activeFrameIndex and passes the position flag through unchanged.
	 */
	public void searchText(boolean position) {
		WDVFrame frame = frameList.get(activeFrameIndex);
		frame.searchText(position);
	}

	/**
	 * The keyword is read from the search window, not from any frame.
	 */
	public String getKeyWordForTextSearch() {
		return searchFrame.getKeyWordForTextSearch();
	}

	public void setSearchFrameLabel_message(String message) {
		searchFrame.setLabel_message(message);
	}

	/*****************************************************
	 *
	 * dv5 辞書項目表示処理
	 *
	 *****************************************************/
	/**
	 * 辞書項目を.dicファイルから読み込み（dv5)、解読処理をした文字列を返す。
	 * 
	 * @param item
	 *            辞書項目
	 * @return 解読後の文字列
	 */
	public String processArticleFromDicFile(WDVItem item) {
		// Both builders take their dictionary root from loadProperties, so the index must be
		// pushed before an article can be built.
		return dv5ArticleBuilder.processArticleFromDicFile(item);
	}

	public String processArticleFromDv6File(WDVItem item) {
		return dv6ArticleBuilder.processArticleFromDv6File(item);
	}

	/**
	 * <p>
	 * WDVLinkerオブジェクトの accessURIを呼び出す。
	 * <p>
	 * 
	 * @param str
	 *            記述リンクのリソース
	 * 
	 *
	 * @see WDVLinker#accessURI(String)
	 */
	public void accessURI(String str) {
		linker.accessURI(str);
	}

	/*****************************************************
	 *
	 * 辞書識別処理
	 *
	 *****************************************************/
	/**
	 * WDVDictionatyIdentifierオブジェクトの getDictionaryClippedGroupNameByPathを呼び出す。
	 * 
	 * @param path
	 *            辞書ファイルパス<br/>
	 *            例）/*.dic
	 * @return 辞書グループ名
	 */
	public String getDictionaryClippedGroupNameByPath(String path) {
		return dictionatyIdentifier.getDictionaryClippedGroupNameByPath(path);
	}

	/**
	 * WDVDictionatyIdentifierオブジェクトの getDictionaryClippedGroupNameを呼び出す。
	 * 
	 * @param str
	 *            辞書ファイルパス
	 * @return str にあらかじめ設定された辞書名
	 */
	public String getDictionaryClippedGroupName(String str) {
		return dictionatyIdentifier.getDictionaryClippedGroupName(str);
	}

	/**
	 * <p>
	 * WDVDictionatyIdentifierオブジェクトの getDictionaryGroupName呼び出す。
	 * <p>
	 * 
	 * @param group
	 *            所属する辞書グループ
	 * 
	 *
	 * @see WDVDictionatyIdentifier#getDictionaryGroupName(String)
	 */
	public String getDictionaryGroupName(String group) {
		return dictionatyIdentifier.getDictionaryGroupName(group);
	}

	/*****************************************************
	 *
	 * 見出し語検索処理
	 *
	 *****************************************************/
	/**
	 * <p>
	 * WDVTitleSearcherオブジェクトの searchTitleを呼び出す。
	 * <p>
	 * 
	 * @param frameIndex
	 *            検索結果を表示するフレームのインデクス
	 * @param keyword
	 *            検索キーワード
	 * @param method
	 *            サーチモード
	 * @see WDVTitleSearcher#searchTitle(String, int)
	 */
	public void searchTitle(int frameIndex, String keyword, int method) {
		// frameIndex comes from the calling frame rather than activeFrameIndex; the result count
		// is set on the label before the list itself is handed over.
		ArrayList<WDVItem> resultItemList = titleSearcher.searchTitle(keyword, method);
		WDVFrame frame = frameList.get(frameIndex);
		frame.setSearchResultLabel(resultItemList.size());
		frame.setResultItemList(resultItemList);
	}

	/**
	 * <p>
	 * WDVTitleSearcherオブジェクトの findArticleByGroupを呼び出す。
	 * <p>
	 * 
	 * @param word
	 *            見出し語名
	 * @param group
	 *            辞書グループ名
	 * 
	 * @see WDVTitleSearcher#findArticleByGroup(String, String)
	 */
	public WDVResult findArticleByGroup(String word, String group) {
		return titleSearcher.findArticleByGroup(word, group);
	}

	/**
	 * <p>
	 * WDVTitleSearcherオブジェクトの findArticleByPathを呼び出す。
	 * <p>
	 * 
	 * @param item
	 *            辞書項目
	 * 
	 * @see WDVTitleSearcher#findArticleByPath(WDVItem)
	 */
	public WDVResult findArticleByPath(WDVItem item) {
		return titleSearcher.findArticleByPath(item);
	}

	/*****************************************************
	 *
	 * プラグイン開閉処理
	 *
	 *****************************************************/
	/**
	 * プラグインファイルを開く。 処理はWDVPluginOpenerを呼び出して実行する。
	 * 
	 * @param str
	 *            WDVPluginOpenerオブジェクトに渡す記述
	 * @see WDVPluginOpener
	 */
	public void openPlugin(String str) {
		pluginOpener.openPlugin(str);
	}

	/*****************************************************
	 *
	 * その他
	 *
	 *****************************************************/
	public String getDictionaryRootPath() {
		// These accessors forward straight to dictionaryProperties, so they act on whichever
		// object startup or a reload last stored there; nothing in them writes index.ser, which
		// happens only in saveProperties.
		return dictionaryProperties.getDictionaryRootPath();
	}

	public void setDictionaryRootPath(String dictionaryRootPath) {
		dictionaryProperties.setDictionaryRootPath(dictionaryRootPath);
	}

	public String getPluginRootPath() {
		return dictionaryProperties.getPluginRootPath();
	}

	public void setPluginRootPath(String pluginRootPath) {
		dictionaryProperties.setPluginRootPath(pluginRootPath);
	}

	public String getVersion() {
		return dictionaryProperties.getVersion();
	}

	public void setVersion(String version) {
		dictionaryProperties.setVersion(version);
	}

	public ArrayList<WDVDictionaryInfo> getDictionaryPathList() {
		return dictionaryProperties.getDictionaryPathList();
	}

	public void setDictionaryPathList(ArrayList<WDVDictionaryInfo> dictionaryPathList) {
		dictionaryProperties.setDictionaryPathList(dictionaryPathList);
	}

	public ArrayList<String> getPluginPathList() {
		return dictionaryProperties.getPluginPathList();
	}

	public void setPluginPathList(ArrayList<String> pluginPathList) {
		dictionaryProperties.setPluginPathList(pluginPathList);
	}

	public ArrayList<WDVDictionaryInfo> getDirectoryPathList() {
		return dictionaryProperties.getDirectoryPathList();
	}

	public void setDirectoryPathList(ArrayList<WDVDictionaryInfo> directoryPathList) {
		dictionaryProperties.setDirectoryPathList(directoryPathList);
	}

	public HashMap<String, String> getDictionaryAnnotationList() {
		return dictionaryProperties.getDictionaryAnnotationList();
	}

	public void setDictionaryAnnotationList(HashMap<String, String> dictionaryAnnotationList) {
		dictionaryProperties.setDictionaryAnnotationList(dictionaryAnnotationList);
	}

	public ArrayList<WDVItem> getItemList() {
		return dictionaryProperties.getItemList();
	}

	public void setItemList(ArrayList<WDVItem> itemList) {
		dictionaryProperties.setItemList(itemList);
	}

	public void addStatusInfo(String info) {
		statusFrame.addStatusInfo(info);
	}

	public boolean isSearchAvailable() {
		// Frame 0 alone decides; startup always creates it and frames are never removed, so index
		// 0 exists after startup.
		return (frameList.get(0)).isSearchAvailable();
	}

	public void setMessage(String message, boolean showItemListSize, boolean alarm) {
		// Each of these broadcasts loops over every frame in the list, hidden ones included.
		for (int i = 0; i < frameList.size(); i++) {
			(frameList.get(i)).setMessage(message, showItemListSize, alarm);
		}
	}

	public void setButton_search_setDictionaryEnable(boolean enable) {
		for (int i = 0; i < frameList.size(); i++) {
			(frameList.get(i)).setButton_search_setDictionaryEnable(enable);
		}
	}

	public void setProgressBarVisible(boolean visible) {
		for (int i = 0; i < frameList.size(); i++) {
			(frameList.get(i)).setProgressBarVisible(visible);
		}
	}

	public void setProgressBarIndeterminate(boolean indeterminate) {
		for (int i = 0; i < frameList.size(); i++) {
			(frameList.get(i)).setProgressBarIndeterminate(indeterminate);
		}
	}

	public void setProgressBarValue(int value) {
		for (int i = 0; i < frameList.size(); i++) {
			(frameList.get(i)).setProgressBarValue(value);
		}
	}

	public void resetArticles() {
		for (int i = 0; i < frameList.size(); i++) {
			(frameList.get(i)).resetArticles();
		}
	}

	/**
	 * Shows the page only in the frame at activeFrameIndex.
	 */
	public void setPage(String uri) {
		WDVFrame frame = frameList.get(activeFrameIndex);
		frame.setPage(uri);
	}

	public void showErrorMessageDialog(boolean force, String message) {
		// Nothing is shown when force is false, so a caller passes false to suppress the dialog.
		if (force) {
			JOptionPane.showMessageDialog(null, message);
		}
	}

	/**
	 * 辞書ファイルを開く。
	 * 
	 * @param item
	 *            開く辞書ファイルを含む辞書項目
	 */
	public void openDictionaryFile(WDVItem item) {
		String path = dictionaryProperties.getDictionaryRootPath() + item.getDictionaryPath();
		Runtime rtime = Runtime.getRuntime();
		String osname = System.getProperty("os.name");
		// The in-program flag takes precedence over the OS checks; if it is off on a system that
		// is neither Mac nor Windows, no branch runs and the call does nothing.
		if (configuration.canOpenPluginInThisProgram()) {
			// The in-program viewer reads .dic files as Shift_JIS and any other extension as
			// UTF-8.
			WDVTextViewer pluginTextViewer = new WDVTextViewer(path, "dic".equals(FileInformation.getExtension(path)) ? "SJIS" : "UTF-8");
			pluginTextViewer.createAndShowGUI();
		} else if (osname.indexOf("Mac") >= 0) {
			try {
				// パスを一つの引数として渡す
				rtime.exec(new String[] { "open", "-e", path });
			} catch (IOException e) {
				JOptionPane.showMessageDialog(null, "辞書ファイル " + path + " を開くのに失敗しました。");
				e.printStackTrace();
			}
		} else if (osname.indexOf("Windows") >= 0) {
			try {
				// separatePath is expected to give the directory at index 0 and the file name at
				// index 1; a null part or an empty name starts nothing. The empty quoted string
				// fills start's window-title slot, so the quoted directory after /D is not taken
				// as the title.
				String[] ret = FileInformation.separatePath(path);
				if (ret[0] != null && ret[1] != null && !ret[1].equals("")) {
					// ディレクトリとファイル名をそれぞれ引用符で囲んだ引数として渡す
					rtime.exec(new String[] { "cmd", "/c", "start", "\"\"", "/D", "\"" + ret[0] + "\"",
							"\"" + ret[1] + "\"" });
				}
			} catch (IOException e) {
				JOptionPane.showMessageDialog(null, "辞書ファイル " + path + " を開くのに失敗しました。");
				e.printStackTrace();
			}
		}
	}

	/**
	 * プログラムを終了する。
	 */
	public void exitApp() {
		// The configuration is saved first because System.exit does not return; on Mac the
		// shutdown hook then saves again through the active frame.
		saveConfiguration();
		System.exit(0);
	}
}
