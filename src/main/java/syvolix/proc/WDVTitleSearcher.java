/*
 * Searches an in-memory list of dictionary items by title and reading, and resolves link targets
 * to rendered articles. searchTitle filters items with one of four match modes. findArticleByGroup
 * collects items whose title equals a link word, then renders a single match, lists several as
 * links, or narrows them by dictionary group. findArticleByPath passes an item to the inherited
 * controller's .dv6 or .dic renderer by file extension. setItemList supplies the list, and result
 * order follows it.
 */
package syvolix.proc;

import java.util.ArrayList;

import syvolix.WDVTarget;
import syvolix.data.WDVItem;
import syvolix.data.WDVResult;
import syvolix.util.AlphaNumerics;
import syvolix.util.FileInformation;
import syvolix.util.WDVTextFormatter;

/**
 * 項目見出しの検索をするためのクラス。
 */
public class WDVTitleSearcher extends WDVTarget {
	/** 項目のリスト (項目見出しの保管用) */
	private ArrayList<WDVItem> itemList = new ArrayList<WDVItem>();

	/**
	 * 項目のリスト (項目見出しの保管用) セット。
	 * @param itemList 項目のリスト
	 */
	public void setItemList(ArrayList<WDVItem> itemList) {
		this.itemList = itemList;
	}

	/**
	 * 項目の情報をもとに、項目を検索する（引数で指定した方式に従う）。<br>
	 * @param keyword 検索する単語
	 * @param method 見出しの検索方式。0:部分一致 1:前方一致検索 2:後方一致検索 3:完全一致検索
	 * @return 見つかった項目見出し情報
	 */
	public ArrayList<WDVItem> searchTitle(String keyword, int method) {
		/** 検索した結果の保管用 */
		ArrayList<WDVItem> resultItemList = new ArrayList<WDVItem>();
		/** 小文字化したキーワードと、その全角・半角変換版 */
		String[] keywords = new String[3];
		// The keyword is lowercased and the yen sign turned into a backslash, then two
		// width-converted variants are added; an item matches if any of the three matches its
		// lowercased plain title or its spell string.
		keywords[0] = keyword.toLowerCase().replace('\u00a5', '\\');
		keywords[1] = AlphaNumerics.enToEm(keywords[0]);
		keywords[2] = AlphaNumerics.emToEn(keywords[0]);
		String spell = "";

		// Each item is added at most once because the inner loop breaks on its first hit; a method
		// outside 0 to 3 returns an empty list.
		switch (method) {
		case 0:
			for (int i = 0; i < itemList.size(); i++) {
				WDVItem item = itemList.get (i);
				spell = item.getSpell();
				String plainAndLowerCaseTitle = item.getPlainAndLowerCaseTitle();
				/** 検索キーワードの配列についてループ */
				for (int j = 0; j < keywords.length; j++) {
					if (plainAndLowerCaseTitle.indexOf(keywords[j]) != -1) {
						resultItemList.add(item);
						break;
					} else if (spell.indexOf(keywords[j]) != -1) {
						resultItemList.add(item);
						break;
					}
				}
			}
			break;
		// Prefix, suffix and exact modes test spell against the keyword with a comma before,
		// after, or on both sides: with spell ',abc,def,', 'de' matches by prefix, 'bc' by suffix,
		// and only 'abc' or 'def' exactly.
		case 1:
			for (int i = 0; i < itemList.size(); i++) {
				WDVItem item = itemList.get(i);
				spell = item.getSpell();
				String plainAndLowerCaseTitle = item.getPlainAndLowerCaseTitle();
				/** 検索キーワードの配列についてループ */
				for (int j = 0; j < keywords.length; j++) {
					if (plainAndLowerCaseTitle.startsWith(keywords[j])) {
						resultItemList.add(item);
						break;
					} else if (spell.indexOf("," + keywords[j]) != -1) {
						resultItemList.add(item);
						break;
					}
				}
			}
			break;
		case 2:
			for (int i = 0; i < itemList.size(); i++) {
				WDVItem item = itemList.get(i);
				spell = item.getSpell();
				String plainAndLowerCaseTitle = item.getPlainAndLowerCaseTitle();
				for (int j = 0; j < keywords.length; j++) {
					if (plainAndLowerCaseTitle.endsWith(keywords[j])) {
						resultItemList.add(item);
						break;
					} else if (spell.indexOf(keywords[j] + ",") != -1) {
						resultItemList.add(item);
						break;
					}
				}
			}
			break;
		case 3:
			for (int i = 0; i < itemList.size(); i++) {
				WDVItem item = itemList.get(i);
				spell = item.getSpell();
				String plainAndLowerCaseTitle = item.getPlainAndLowerCaseTitle();
				for (int j = 0; j < keywords.length; j++) {
					if (plainAndLowerCaseTitle.equals(keywords[j])) {
						resultItemList.add(item);
						break;
					}
					else if (spell.indexOf("," + keywords[j] + ",") != -1) {
						resultItemList.add(item);
						break;
					}
				}
			}
			break;
		}
		return resultItemList;
	}

	/**
	 * 見出しと辞書名をもとに、辞書ファイルから項目本文と項目情報（見出し・辞書ファイルのパス・本文行の行番号）を取得する。<br>
	 * @param word 見出し
	 * @param group 項目が含まれる辞書ファイルが所属するグループ
	 * @return 辞書ファイルから取得した項目本文と項目情報（見出し・辞書ファイルのパス・本文行の行番号）
	 */
	public WDVResult findArticleByGroup(String word, String group) {
		ArrayList<WDVItem> resultList = new ArrayList<WDVItem>();
		WDVItem keyItem = new WDVItem();
		keyItem.setTitle(word);
		WDVResult result = new WDVResult();
		// & is escaped, double quotes become #quot#, and angle brackets are escaped so the word
		// can sit inside an href attribute after the '$' in the search link.
		String hrefWord = WDVTextFormatter.changeToEscapedLtAndGt(word.replace("&", "&amp;").replace("\"", "#quot#"));
		for (int i = 0; i < itemList.size(); i++) {
			WDVItem item = itemList.get(i);
			// Candidates are found with WDVItem.equals against a key item carrying only the title,
			// scanning the whole list.
			if (keyItem.equals(item)) {
				resultList.add(item);
			}
		}
		if (resultList.size() < 1) {
			String formattedWord;
			formattedWord = WDVTextFormatter.changeToEscapedLtAndGt(word);
			formattedWord = WDVTextFormatter.formatToHtmlEscapeSequence(formattedWord);
			formattedWord = WDVTextFormatter.formatDecoration(formattedWord);
			result.setArticle("<body><p>\"" + formattedWord + "\" のリンク先が見つかりませんでした。</p>"
				+ "<p><a href = \"$" + hrefWord + "\">→ \"" + formattedWord + "\" で検索する</a></p> </body>");
		} else if (resultList.size() == 1) {
			WDVItem item = resultList.get(0);
			result = findArticleByPath(item);
		} else if (group.equals("")) {
			StringBuilder article = new StringBuilder();
			article.append("<body>\n<p>リンク先を選んでください。</p><ul>");
			for (int i = 0; i < resultList.size (); i++) {
				WDVItem item = resultList.get(i);
				String title = item.getTitle ();
				String formattedTitle = WDVTextFormatter.changeToEscapedLtAndGt (title);
				formattedTitle = WDVTextFormatter.formatToHtmlEscapeSequence (formattedTitle);
				formattedTitle = WDVTextFormatter.formatDecoration (formattedTitle);
				String groupName = controller.getDictionaryClippedGroupNameByPath(item.getDictionaryPath());
				article.append(new StringBuilder("<li><a href = \"★").append (title).append (" :").append (groupName).append ("\">").append (formattedTitle).append (" :").append (controller.getDictionaryGroupName(groupName)).append ("</a></li>").toString ());
			}
			article.append ("</ul></body>");
			result.setArticle (article.toString ());
		} else {
			for (int i = 0; i < resultList.size(); i++) {
				WDVItem item = resultList.get(i);
				String groupName = controller.getDictionaryClippedGroupNameByPath (item.getDictionaryPath ());
				// Returns the first match in list order whose clipped group name equals the
				// requested group; if none does, the not-found page below is built.
				if (groupName.equals (group)) {
					return findArticleByPath(item);
				}
			}
			/** 見つからなかった場合 */
			String formattedWord = WDVTextFormatter.changeToEscapedLtAndGt(word);
			result.setArticle("<body><p>\"" + formattedWord + "\" のリンク先が見つかりませんでした。</p>"
				+ "<p><a href = \"$" + hrefWord + "\">→ \"" + formattedWord + "\" で検索する</a></p> </body>");
		}
		return result;
	}

	/**
	 * 項目情報をもとに、辞書ファイルから項目本文と項目情報（見出し・辞書ファイルのパス・本文行の行番号）を取得する。<br>
	 * 辞書ファイルの拡張子に応じて .dv6 形式または .dic 形式の処理を呼び出す。
	 * @param item 項目
	 * @return 辞書ファイルから取得した項目本文と項目情報（見出し・辞書ファイルのパス・本文行の行番号）
	 */
	public WDVResult findArticleByPath(WDVItem item){
		WDVResult result = new WDVResult();
		result.setItem(item);
		String ext = FileInformation.getExtension(item.getDictionaryPath());
		// The extension test ignores case, so 'DIC' also selects the .dic renderer; the item is
		// set on the result in every case, even for the error article.
		if (ext.equalsIgnoreCase("dv6")){
			result.setArticle(controller.processArticleFromDv6File(item));
		} else if (ext.equalsIgnoreCase("dic")){
			result.setArticle(controller.processArticleFromDicFile(item));
		} else {
			result.setArticle("<body>\n<p>辞書ファイル \"" + item.getDictionaryPath() + "\" の拡張子が不正です。</p>\n</body>");
		}
		return result;
	}
}
