/*
 * Holds the path, display name and short name of one dictionary file or group folder as a
 * serializable bean. Each field starts as an empty string, and each setter stores what it is
 * given, null included.
 */
package syvolix.data;

import java.io.Serializable;

/**
 * 辞書ファイルまたはグループディレクトリの情報（パス、名称、短縮名）を保持する。
 */
public class WDVDictionaryInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 辞書ルート以下のパス。先頭にセパレータが付く。 */
	private String path = "";

	/** 表示名。グループではグループリストの NAME=。 */
	private String name = "";

	/** 短縮名。辞書では拡張子を除いたファイル名、グループではグループコード。 */
	private String clippedName = "";

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClippedName() {
		return clippedName;
	}

	public void setClippedName(String clippedName) {
		this.clippedName = clippedName;
	}
}
