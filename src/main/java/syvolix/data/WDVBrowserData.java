/*
 * Holds back/forward navigation state: a list of visited items, the index of the item now shown
 * (-1 until one is shown), and the last search result.
 */
package syvolix.data;

import java.util.ArrayList;

/**
 * WDVBrowserData オブジェクトは記事の閲覧履歴を保持するクラス。
 */
public class WDVBrowserData {
	/** 現在表示している記事の履歴リストでの位置インデックスを保持する。初期値は「-1」。 */
	private int currentPositionIndex = -1;
	/**
	 * 前方（戻る）、後方（進む）用の、記事のヒストリ。
	 */
	private ArrayList<WDVItem> articleHistory = new ArrayList<WDVItem>();

	/** 最後の検索結果。 */
	private WDVResult lastResult;

	public int getCurrentPositionIndex() {
		return currentPositionIndex;
	}

	public void setCurrentPositionIndex(int currentPositionIndex) {
		this.currentPositionIndex = currentPositionIndex;
	}

	/**
	 * Returns the stored list itself, so callers add to or trim the history directly on it.
	 */
	public ArrayList<WDVItem> getArticleHistory() {
		return articleHistory;
	}

	public void setArticleHistory(ArrayList<WDVItem> articleHistory) {
		this.articleHistory = articleHistory;
	}

	public WDVResult getLastResult() {
		return lastResult;
	}

	public void setLastResult(WDVResult lastResult) {
		this.lastResult = lastResult;
	}
}
