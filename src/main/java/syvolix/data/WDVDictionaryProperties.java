/*
 * Serializable record of one dictionary set. The root paths and the version start as empty
 * strings. The dictionary, plugin and directory path lists, the annotation map and the headword
 * list stay null until their setters are called. isAvailable is the only logic, and it decides
 * readiness from two of those lists.
 */
package syvolix.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 辞書セットの情報（パス、アノテーション、見出し語リスト）を保持する。
 */
public class WDVDictionaryProperties implements Serializable {
	/**
	 * Fixed, so saved dictionary-set data still deserializes while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/** 辞書の格納されているディレクトリを表すパス。 */
	private String dictionaryRootPath = "";

	/** プラグインの格納されているディレクトリを表すパス。 */
	private String pluginRootPath = "";

	/** バージョン。 */
	private String version = "";

	/**
	 * 各辞書データのパス
	 */
	private ArrayList<WDVDictionaryInfo> dictionaryPathList;

	/**
	 * プラグインのパス。
	 */
	private ArrayList<String> pluginPathList;

	/**
	 * ディレクトリのパス。
	 */
	private ArrayList<WDVDictionaryInfo> directoryPathList;

	/**
	 * 辞書アノテーション（辞書情報を表す文字列）の対応表。
	 */
	private HashMap<String, String> dictionaryAnnotationList;

	/**
	 * 見出し語（辞書アイテム）のリスト。
	 */
	private ArrayList<WDVItem> itemList;

	public String getDictionaryRootPath() {
		return dictionaryRootPath;
	}

	public void setDictionaryRootPath(String dictionaryRootPath) {
		this.dictionaryRootPath = dictionaryRootPath;
	}

	public String getPluginRootPath() {
		return pluginRootPath;
	}

	public void setPluginRootPath(String pluginRootPath) {
		this.pluginRootPath = pluginRootPath;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Returns the stored list itself, which is null if setDictionaryPathList was never called.
	 */
	public ArrayList<WDVDictionaryInfo> getDictionaryPathList() {
		return dictionaryPathList;
	}

	public void setDictionaryPathList(ArrayList<WDVDictionaryInfo> dictionaryPathList) {
		this.dictionaryPathList = dictionaryPathList;
	}

	public ArrayList<String> getPluginPathList() {
		return pluginPathList;
	}

	public void setPluginPathList(ArrayList<String> pluginPathList) {
		this.pluginPathList = pluginPathList;
	}

	public ArrayList<WDVDictionaryInfo> getDirectoryPathList() {
		return directoryPathList;
	}

	public void setDirectoryPathList(ArrayList<WDVDictionaryInfo> directoryPathList) {
		this.directoryPathList = directoryPathList;
	}

	public HashMap<String, String> getDictionaryAnnotationList() {
		return dictionaryAnnotationList;
	}

	public void setDictionaryAnnotationList(HashMap<String, String> dictionaryAnnotationList) {
		this.dictionaryAnnotationList = dictionaryAnnotationList;
	}

	public ArrayList<WDVItem> getItemList() {
		return itemList;
	}

	public void setItemList(ArrayList<WDVItem> itemList) {
		this.itemList = itemList;
	}

	/**
	 * この辞書セットが使用可能かチェックする。
	 * 条件は、辞書パスのリストと見出し語リストが空でないこと。
	 */
	public boolean isAvailable() {
		// Null is checked before size, so unset lists count as unavailable without throwing. For
		// example, two dictionary paths with an empty item list give false. The plugin and
		// directory lists and the annotation map do not affect the result.
		if (dictionaryPathList == null || itemList == null
				|| dictionaryPathList.size() <= 0 || itemList.size() <= 0)
			return false;
		return true;
	}
}
