/*
 * Reads one article from a Shift_JIS .dic dictionary file and renders it as a simple HTML
 * fragment. processArticleFromDicFile takes the path, title and start line from a WDVItem and
 * skips to that line. It then emits the title as a heading and converts each later line by its
 * leading marker until a blank or comment line or end of file. Bracketed lines become header divs,
 * arrow-like markers become link list items, box-drawing frames become preformatted blocks, and
 * other text becomes indented lines. The fields and the buffer are overwritten on every call.
 */
package syvolix.proc;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

import javax.swing.JOptionPane;

import syvolix.WDVTarget;
import syvolix.data.WDVItem;

/**
 * .dic 形式辞書から項目本文を取得するためのクラス。
 */
public class WDVDv5ArticleBuilder extends WDVTarget {
	/** 辞書ファイルのルートディレクトリ */
	private String dictionaryRootPath = "";
	/** 辞書ファイル(項目本文がある辞書)のパス */
	String dictionaryPath = "";
	/** 項目の見出し */
	String titleOfItem = "";
	/** 項目本文が存在する行 */
	int beginLineIndex = 0;

	/** 項目本文を組み立てるためのバッファ */
	StringBuilder buffer = new StringBuilder();

	public WDVDv5ArticleBuilder() {
	}

	/**
	 * 辞書ファイルのルートパスを指定する。
	 * @param dictionaryRootPath 辞書ファイルのルートパス
	 */
	public void setDictionaryRootPath(String dictionaryRootPath) {
		this.dictionaryRootPath = dictionaryRootPath;
	}

	/**
	 * .dic 形式辞書から項目本文を取得し、HTMLに変換して返す。
	 * @param item 項目
	 * @return 項目本文
	 */
	public String processArticleFromDicFile(WDVItem item) {
		// Clearing first lets one builder be reused; if the file fails to open, the cleared buffer
		// means an empty string is returned.
		buffer.delete(0, buffer.length());
		dictionaryPath = item.getDictionaryPath();
		titleOfItem = item.getTitle();
		beginLineIndex = item.getBeginLineIndex();
		LineNumberReader lnr = null;
		try {
			// The root path is joined to the item's path by plain concatenation, so any separator
			// between them must already be in one of the two strings.
			lnr = new LineNumberReader(new InputStreamReader(new FileInputStream(dictionaryRootPath + dictionaryPath), "SJIS"));
			String line;
			boolean isList = false;
			boolean isTable = false;
			buffer.append ("<body>");
			while ((line = lnr.readLine()) != null) {
				if (lnr.getLineNumber() < beginLineIndex){
					continue;
				} else if (lnr.getLineNumber() == beginLineIndex) {
					buffer.append(new StringBuilder("<h1>").append (titleOfItem).append ("</h1><br><hr><br>\n").toString());
					continue;
				}
				// 空行・コメント行で項目本文が終わる
				if (line.equals("") || line.startsWith("/")||line.startsWith("#")) {
					// An open list is closed before leaving so its anchor and item tags are
					// balanced.
					if (isList) {buffer.append ("</a></li></ul>\n<p>"); isList = false;}
					break;
				}
				// Trimming happens after the end test, so a line of only spaces does not end the
				// article.
				line = line.trim ();
				if (line.startsWith("[")) {
					buffer.append (new StringBuilder("<div class = \"header\">\n ").append(line).append ("\n</div>\n").toString());
				} else if (line.startsWith("→")|line.startsWith("★")|line.startsWith("◆")|line.startsWith("▽")|line.startsWith("＠")) {
					// Consecutive marked lines share one <ul>: the first opens it, and each later
					// one closes the previous anchor and item.
					if (!isList) { buffer.append ("</p>\n<ul>"); isList = true; }
					else {buffer.append ("</a></li>");}
					buffer.append ("<li>");
					if (line.startsWith("→")) {buffer.append ("【解説はこちら】　");}
					else if (line.startsWith("★")) {buffer.append ("【類義語・参照可能な語】　");}
					else if (line.startsWith("◆")) {buffer.append ("【反対語】　");}
					else if (line.startsWith("▽")) {buffer.append ("【参照可能なURI】　");}
					else if (line.startsWith("＠")) {buffer.append ("【ファイル (プラグイン)】　");}
					// The href keeps the marker character while the link text from substring(1)
					// drops it, so '→foo' becomes <a href = "→foo">foo.
					buffer.append(new StringBuilder("<a href = \"").append(line).append("\">").toString());
					String name = line.substring (1);
					buffer.append(name);
				} else if (line.startsWith("┏")) {
					if (isList) { buffer.append ("</a></li></ul>\n<p>"); isList = false; }
					buffer.append ("<pre>");
					isTable = true;
					buffer.append(line);
					buffer.append("\n");
					continue;
				} else if (line.startsWith("┗")) {
					buffer.append(line);
					buffer.append("</pre>");
					isTable = false;
					continue;
				} else {
					// Inside a ┏…┗ frame, lines are copied as they are with newlines so the
					// drawing keeps its layout in <pre>.
					if (isTable) {
						buffer.append(line);
						buffer.append("\n");
						continue;
					}
					if (line.startsWith("・")|line.startsWith("※")|line.startsWith("▼")) {
						if (isList) {buffer.append ("</a></li></ul>\n<p>"); isList = false;}
						buffer.append("<br>\n");
						buffer.append(line);
						buffer.append("<br>\n");
						continue;
					}
					if (isList) {
						// A plain line after a list item continues it: the text is inserted just
						// before the last "> to extend the href, and appended again to extend the
						// visible link text.
						int	index = buffer.lastIndexOf("\">");
						if (index > -1){
							buffer.insert(index, line);
						}
						buffer.append(line);
					} else {
						buffer.append("　");
						buffer.append(line);
						buffer.append("<br>\n");
					}
				}
			}
			// Also reached at end of file, where it closes a list still open.
			if (isList) {buffer.append ("</a></li></ul>\n");}
			buffer.append ("</body>");
		} catch (Exception e) {
			// On any failure a dialog names the full path, and whatever was built so far is still
			// returned.
			JOptionPane.showMessageDialog(null, new StringBuilder("辞書ファイル \"").append(dictionaryRootPath).append(dictionaryPath).append("\" を開くのに失敗しました。").toString());
		} finally {
			if (lnr != null) {
				try {
					lnr.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return buffer.toString();
	}
}
