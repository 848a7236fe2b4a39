/*
 * Keeps window positions and sizes, split-pane divider positions, two open-in-this-program flags
 * and a font-size level as one serializable settings object. The constructor and
 * resetConfiguration share one set of defaults, so a new object and a reset object hold the same
 * values. The plugin flag's default depends on the running OS, and setFontSize clamps its input to
 * 0–4. Getters hand out the stored Point and Dimension objects themselves, so changing one of them
 * changes the configuration.
 */
package syvolix.data;

import java.awt.Dimension;
import java.awt.Point;
import java.io.Serializable;

/**
 * 画面配置や表示設定を保持する WDVConfiguration クラス。
 */
public class WDVConfiguration implements Serializable {
	/**
	 * Fixed value, so saved settings still deserialize as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/** 親フレーム（メイン・フレーム）の配置された座標データ。 */
	private Point locationOfFrame;
	/** 親フレーム（メイン・フレーム）の大きさ。 */
	private Dimension sizeOfFrame;
	/**
	 * 検索部分を分ける「ディバイダ」(divider; border) の位置。
	 */
	private int dividerLocation_search;
	/**
	 * フレームを分ける「ディバイダ」(divider; border) の位置。
	 */
	private int dividerLocation_frame;

	/** 「ファイル選択」フレームの配置された座標。 */
	private Point locationOfFileSelectionFrame;
	/** 「ファイル選択」フレームの大きさ。 */
	private Dimension sizeOfFileSelectionFrame;

	/** 「表示設定」フレームの配置された座標。 */
	private Point locationOfViewConfFrame;
	/** 「表示設定」フレームの大きさ。 */
	private Dimension sizeOfViewConfFrame;

	/** 「サーチパネル」フレームの配置された座標。 */
	private Point locationOfSearchFrame;
	/** 「サーチパネル」フレームの大きさ。 */
	private Dimension sizeOfSearchFrame;

	/**
	 * プラグインをこのプログラムで開くかどうか。
	 * OSが「MacOS」または「Windows」の場合は「false」、それ以外の場合は「true」で初期化する。
	 */
	private boolean openPluginInThisProgram;

	/**
	 * URIをこのプログラムで開くかどうか。
	 * OSに関わらず「false」で初期化する。
	 */
	private boolean openUriInThisProgram;

	/**
	 * フォントサイズ(0-4)。
	 */
	private int fontSize;

	/**
	 * Delegating here means the defaults are defined only in resetConfiguration.
	 */
	public WDVConfiguration() {
		resetConfiguration();
	}

	/**
	 * すべての設定値を初期値に戻す。
	 */
	public void resetConfiguration() {
		// Each reset builds new Point and Dimension objects, so references obtained before a reset
		// keep their old values.
		locationOfFrame = new Point(0, 0);
		sizeOfFrame = new Dimension(1020, 720);
		dividerLocation_search = 95;
		dividerLocation_frame = 350;
		locationOfFileSelectionFrame = new Point(50, 30);
		sizeOfFileSelectionFrame = new Dimension(920, 120);
		locationOfViewConfFrame = new Point(50, 30);
		sizeOfViewConfFrame = new Dimension(400, 150);
		locationOfSearchFrame = new Point(300, 300);
		sizeOfSearchFrame = new Dimension(400, 110);

		// プレスターの主枠で開くかそうでないか、OSによって設定を変える
		String osname = System.getProperty("os.name");
		// Substring test on the OS name: a name such as "Linux" contains neither word and takes
		// this branch with the plugin flag true, while "Mac OS X" or any name containing "Windows"
		// takes the else branch with false.
		if (osname.indexOf("Mac") < 0 && osname.indexOf("Windows") < 0) {
			// プラグインはプレスターの主枠で開くモードがデフォルト
			openPluginInThisProgram = true;
			// The URI flag is false in both branches; only the plugin flag varies by OS.
			openUriInThisProgram = false;
		} else {
			// デフォルト・プログラムで開くモードがデフォルト
			openPluginInThisProgram = false;
			openUriInThisProgram = false;
		}

		// Level 2 is the middle of the 0–4 range that WDVResult.getStyledArticle uses to pick its
		// style sheet.
		fontSize = 2;
	}

	public Point getLocationOfFrame() {
		return locationOfFrame;
	}

	public void setLocationOfFrame(Point locationOfFrame) {
		this.locationOfFrame = locationOfFrame;
	}

	public Dimension getSizeOfFrame() {
		return sizeOfFrame;
	}

	public void setSizeOfFrame(Dimension sizeOfFrame) {
		this.sizeOfFrame = sizeOfFrame;
	}

	public int getDividerLocation_search() {
		return dividerLocation_search;
	}

	public void setDividerLocation_search(int dividerLocation_search) {
		this.dividerLocation_search = dividerLocation_search;
	}

	public int getDividerLocation_frame() {
		return dividerLocation_frame;
	}

	public void setDividerLocation_frame(int dividerLocation_frame) {
		this.dividerLocation_frame = dividerLocation_frame;
	}

	/**
	 * The file-selection and view-settings values have no setters, so they change only by mutating
	 * the returned object or through resetConfiguration.
	 */
	public Point getLocationOfFileSelectionFrame() {
		return locationOfFileSelectionFrame;
	}

	public Dimension getSizeOfFileSelectionFrame() {
		return sizeOfFileSelectionFrame;
	}

	public Point getLocationOfViewConfFrame() {
		return locationOfViewConfFrame;
	}

	public Dimension getSizeOfViewConfFrame() {
		return sizeOfViewConfFrame;
	}

	public Point getLocationOfSearchFrame() {
		return locationOfSearchFrame;
	}

	public void setLocationOfSearchFrame(Point locationOfSearchFrame) {
		this.locationOfSearchFrame = locationOfSearchFrame;
	}

	public Dimension getSizeOfSearchFrame() {
		return sizeOfSearchFrame;
	}

	public void setSizeOfSearchFrame(Dimension sizeOfSearchFrame) {
		this.sizeOfSearchFrame = sizeOfSearchFrame;
	}

	public boolean canOpenPluginInThisProgram() {
		return openPluginInThisProgram;
	}

	public void setOpenPluginInThisProgram(boolean openPluginInThisProgram) {
		this.openPluginInThisProgram = openPluginInThisProgram;
	}

	public boolean canOpenUriInThisProgram() {
		return openUriInThisProgram;
	}

	public void setOpenUriInThisProgram(boolean openUriInThisProgram) {
		this.openUriInThisProgram = openUriInThisProgram;
	}

	/**
	 * Out-of-range values are clamped rather than rejected: -3 becomes 0, 7 becomes 4, and 3 is
	 * stored as is.
	 */
	public void setFontSize(int fontSize) {
		if (fontSize < 0) fontSize = 0;
		else if (fontSize > 4) fontSize = 4;
		this.fontSize = fontSize;
	}

	public int getFontSize() {
		return fontSize;
	}
}
