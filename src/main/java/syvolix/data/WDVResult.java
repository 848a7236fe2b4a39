/*
 * Pairs a found headword with its HTML article text and wraps that text in a complete HTML
 * document styled for one of five font-size levels. The constructor prepares all five style sheets
 * up front. getStyledArticle picks one by clamping the requested level to 0–4, the same range
 * WDVConfiguration.setFontSize keeps. A result with no item counts as unsuccessful. The article
 * defaults to an empty string, so wrapping never meets null unless null is set explicitly.
 */
package syvolix.data;

/**
 * 1個の検索結果を表すクラス。
 */
public class WDVResult {
	/**
	 * 検索でヒットした辞書アイテム。見つからなかった場合は null。
	 */
	private WDVItem item;

	/** 記事本文（HTML）。 */
	private String article = "";

	/**
	 * フォントサイズ(0-4)ごとのスタイル・シート。
	 */
	String[] style = new String[5];

	/**
	 * Index 0 is the smallest size. From level 0 to 4, paragraph, list, table and pre text grows
	 * 10, 12, 13, 15 and 18pt, h1 grows from 18 to 35pt, and the .header class grows from 6 to
	 * 14pt.
	 */
	public WDVResult() {
		style[0] = "<style type=\"text/css\"> "
				+ "h1 { font-size: 18pt; font-weight: bold; font-family: sans-serif} "
				+ "h2 { font-size: 15pt; font-family: sans-serif} "
				+ "h3 { font-size: 14pt; font-family: sans-serif} "
				+ "h4 { font-size: 12pt; font-family: sans-serif} "
				+ "h5 { font-size: 11pt; font-family: sans-serif} "
				+ "h6 { font-size: 10pt; font-family: sans-serif} "
				+ "p { font-size: 10pt; font-family: sans-serif} "
				+ "ul { font-size: 10pt; font-family: sans-serif} "
				+ "ol { font-size: 10pt; font-family: sans-serif} "
				+ "dl { font-size: 10pt; font-family: sans-serif} "
				+ "table { font-size: 10pt; font-family: sans-serif} "
				+ "pre { font-size: 10pt; font-family: monospace;} "
				+ ".header { font-size: 6pt; color: #696969; font-family: sans-serif} "
				+ "</style>";
		style[1] = "<style type=\"text/css\"> "
				+ "h1 { font-size: 21pt; font-weight: bold; font-family: sans-serif} "
				+ "h2 { font-size: 17pt; font-family: sans-serif} "
				+ "h3 { font-size: 16pt; font-family: sans-serif} "
				+ "h4 { font-size: 14pt; font-family: sans-serif} "
				+ "h5 { font-size: 13pt; font-family: sans-serif} "
				+ "h6 { font-size: 12pt; font-family: sans-serif} "
				+ "p { font-size: 12pt; font-family: sans-serif} "
				+ "ul { font-size: 12pt; font-family: sans-serif} "
				+ "ol { font-size: 12pt; font-family: sans-serif} "
				+ "dl { font-size: 12pt; font-family: sans-serif} "
				+ "table { font-size: 12pt; font-family: sans-serif} "
				+ "pre { font-size: 12pt; font-family: monospace;} "
				+ ".header { font-size: 8pt; color: #696969; font-family: sans-serif} "
				+ "</style>";
		style[2] = "<style type=\"text/css\"> "
				+ "h1 { font-size: 24pt; font-weight: bold; font-family: sans-serif} "
				+ "h2 { font-size: 19pt; font-family: sans-serif} "
				+ "h3 { font-size: 17pt; font-family: sans-serif} "
				+ "h4 { font-size: 15pt; font-family: sans-serif} "
				+ "h5 { font-size: 14pt; font-family: sans-serif} "
				+ "h6 { font-size: 13pt; font-family: sans-serif} "
				+ "p { font-size: 13pt; font-family: sans-serif} "
				+ "ul { font-size: 13pt; font-family: sans-serif} "
				+ "ol { font-size: 13pt; font-family: sans-serif} "
				+ "dl { font-size: 13pt; font-family: sans-serif} "
				+ "table { font-size: 13pt; font-family: sans-serif} "
				+ "pre { font-size: 13pt; font-family: monospace;} "
				+ ".header { font-size: 10pt; color: #696969; font-family: sans-serif} "
				+ "</style>";
		style[3] = "<style type=\"text/css\"> "
				+ "h1 { font-size: 29pt; font-weight: bold; font-family: sans-serif} "
				+ "h2 { font-size: 21pt; font-family: sans-serif} "
				+ "h3 { font-size: 19pt; font-family: sans-serif} "
				+ "h4 { font-size: 17pt; font-family: sans-serif} "
				+ "h5 { font-size: 16pt; font-family: sans-serif} "
				+ "h6 { font-size: 15pt; font-family: sans-serif} "
				+ "p { font-size: 15pt; font-family: sans-serif} "
				+ "ul { font-size: 15pt; font-family: sans-serif} "
				+ "ol { font-size: 15pt; font-family: sans-serif} "
				+ "dl { font-size: 15pt; font-family: sans-serif} "
				+ "table { font-size: 15pt; font-family: sans-serif} "
				+ "pre { font-size: 15pt; font-family: monospace;} "
				+ ".header { font-size: 12pt; color: #696969; font-family: sans-serif} "
				+ "</style>";
		// Only this largest level also sets border-collapse:collapse on tables.
		style[4] = "<style type=\"text/css\"> "
				+ "h1 { font-size: 35pt; font-weight: bold; font-family: sans-serif} "
				+ "h2 { font-size: 25pt; font-family: sans-serif} "
				+ "h3 { font-size: 23pt; font-family: sans-serif} "
				+ "h4 { font-size: 20pt; font-family: sans-serif} "
				+ "h5 { font-size: 19pt; font-family: sans-serif} "
				+ "h6 { font-size: 18pt; font-family: sans-serif} "
				+ "p { font-size: 18pt; font-family: sans-serif} "
				+ "ul { font-size: 18pt; font-family: sans-serif} "
				+ "ol { font-size: 18pt; font-family: sans-serif} "
				+ "dl { font-size: 18pt; font-family: sans-serif} "
				+ "table { font-size: 18pt; border-collapse:collapse; font-family: sans-serif} "
				+ "pre { font-size: 18pt; font-family: monospace;} "
				+ ".header { font-size: 14pt; color: #696969; font-family: sans-serif} "
				+ "</style>";
	}

	/** 辞書アイテムがセットされていれば検索成功とみなす。 */
	public boolean isSuccessful() {
		// Only the item decides success, so a non-empty article with a null item still reports
		// false.
		if (item == null)
			return false;
		return true;
	}

	/**
	 * Passing null makes isSuccessful report a failed search.
	 */
	public void setItem(WDVItem item) {
		this.item = item;
	}

	public WDVItem getItem() {
		return item;
	}

	/**
	 * Stored as given and inserted verbatim later with no escaping, so it must already be HTML
	 * markup.
	 */
	public void setArticle(String article) {
		this.article = article;
	}

	/**
	 * フォントサイズ(0-4の範囲に丸める)に応じたスタイル・シートを付けた HTML を返す。
	 */
	public String getStyledArticle(int fontSize) {
		// For example, fontSize -1 uses style[0] and 9 uses style[4], so the array index always
		// stays in bounds.
		if (fontSize < 0)
			fontSize = 0;
		else if (fontSize > 4)
			fontSize = 4;
		// Produces "<html><head>", the style element and "</head>", followed by the article and
		// "</html>". No body tag is added, so any body element must come from the article text.
		return new StringBuilder("<html><head>")
				.append(style[fontSize]).append("</head>")
				.append(this.article).append("</html>")
				.toString();
	}

}
