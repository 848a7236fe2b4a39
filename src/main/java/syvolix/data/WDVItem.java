/*
 * Describes one headword: its ID, the path of the dictionary holding it, the title as written and
 * a normalized lower-case form, a reading, and the line where its article begins. Equality is
 * decided by title alone, with one leading backslash ignored. Two items from different
 * dictionaries or with different IDs can therefore compare equal.
 */
package syvolix.data;

import java.io.Serializable;

public class WDVItem implements Serializable {
	private static final long serialVersionUID = 1L;

	/** この辞書アイテムのID。 */
	private int itemID;

	/** 辞書のパス。 */
	private String dictionaryPath;

	/** 見出しの表記そのまま。 */
	private String title;

	/** 見出し語を正規化し、小文字にした形。 */
	private String plainAndLowerCaseTitle;

	/** 読み。 */
	private String spell;

	/**
	 * 定義（記事）の開始行。
	 */
	private int beginLineIndex;

	public int getItemID() {
		return itemID;
	}

	public void setItemID(int itemID) {
		this.itemID = itemID;
	}

	public String getDictionaryPath() {
		return dictionaryPath;
	}

	public void setDictionaryPath(String path) {
		dictionaryPath = path;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPlainAndLowerCaseTitle() {
		return plainAndLowerCaseTitle;
	}

	public void setPlainAndLowerCaseTitle(String plainTitle) {
		this.plainAndLowerCaseTitle = plainTitle;
	}

	public String getSpell() {
		return spell;
	}

	public void setSpell(String spell) {
		this.spell = spell;
	}

	public void setBeginLineIndex(int beginLineIndex) {
		this.beginLineIndex = beginLineIndex;
	}

	/**
	 * 定義（記事）の開始行。
	 */
	public int getBeginLineIndex() {
		return beginLineIndex;
	}

	/**
	 * Gives "EMPTY" unless both path and title are set. For example, ID 5 with path a.txt and
	 * title cat yields "ID: 5, PATH: a.txt, TITLE: cat".
	 */
	public String toString() {
		String ret = "EMPTY";
		if (dictionaryPath != null && title != null)
			ret = new StringBuilder("ID: ").append(itemID)
					.append(", PATH: ").append(dictionaryPath)
					.append(", TITLE: ").append(title).toString();
		return ret;
	}

	/**
	 * 「タイトル」が同じ場合「true」を返す。
	 * 先頭に「逃げ文字」（バックスラッシュ）がついているかどうかは区別しない。
	 */
	public boolean equals(Object obj) {
		// Both titles must be non-null, since startsWith is called on each of them without a
		// check.
		if (obj instanceof WDVItem) {
			String keyTitle = ((WDVItem) obj).getTitle();
			String unescapedKeyTitle = null;
			if (keyTitle.startsWith("\\"))
				unescapedKeyTitle = keyTitle.substring(1);
			String thisTitle = this.getTitle();
			String unescapedThisTitle = null;
			if (thisTitle.startsWith("\\"))
				unescapedThisTitle = thisTitle.substring(1);

			// Titleが同じか、先頭の「逃げ文字」を取った後のタイトル文字列で同じか
			if (keyTitle.equals(thisTitle)) return true;
			// Matches a key titled \cat against this title cat; the reverse case, with the
			// backslash on this title, is checked separately.
			if (unescapedKeyTitle != null && unescapedKeyTitle.equals(thisTitle)) return true;
			if (unescapedKeyTitle != null && unescapedThisTitle != null && unescapedKeyTitle.equals(unescapedThisTitle)) return true;
			if (unescapedThisTitle != null && unescapedThisTitle.equals(keyTitle)) return true;
		}
		return false;
	}
}
