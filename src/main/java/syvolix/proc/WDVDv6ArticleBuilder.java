package syvolix.proc;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;

import syvolix.WDVTarget;
import syvolix.data.WDVItem;
import syvolix.util.WDVTextFormatter;

/**
 * dv6 形式の記事を解釈し、ブラウザで表示すべきhtml文字列に変換するクラス。
 */
public class WDVDv6ArticleBuilder extends WDVTarget {

	// 辞書ファイルが格納されているルートディレクトリ名
	private String dictionaryRootPath = "";

	/**
	 * Per-call values copied from the WDVItem at the start of processArticleFromDv6File; the file
	 * opened is dictionaryRootPath + dictionaryPath, joined with no separator added.
	 */
	String dictionaryPath = "";
	String titleOfItem = "";
	/**
	 * Compared with LineNumberReader.getLineNumber(), which reports 1 after the first readLine, so
	 * this is the 1-based number of the entry's title line.
	 */
	int beginLineIndex = 0;
	
	// 記事内に登場するhyper link情報が入った文字列リスト
	ArrayList<String> hyperLinkList;

	// 記事変換の作業用
	private StringBuilder buffer;
	/**
	 * Scratch text for tables: the simplified table builds its rows here by inserting at the
	 * front, while the full table starts with its opening table tag here and appends rows.
	 */
	private StringBuilder tableBuffer;
	/**
	 * Raw rows of the table being read, held until a non-table line ends it; emptied by both
	 * finalize methods.
	 */
	private ArrayList<String> tableRows;

	// 定数
	private static final int MAX_TABLE_COLUMN = 32;

	// リストレイヤ名称
	private static final int not_list = 0;
	/**
	 * Codes stored in layerName; finalizeList switches on them to choose the closing tag, and 0
	 * (not_list) matches no case so nothing is closed for it.
	 */
	private static final int unorderd_list = 4;
	private static final int ordered_list = 5;
	private static final int simplified_definition_list = 6;
	private static final int full_definition_list = 7;

	/**
	 * List code per indent level; ten slots cover levels 0 to 9, which is the range the clamp to
	 * max_indent keeps currentIndentCount in.
	 */
	private int[] layerName = new int[10];

	// インデントレベル
	private int previousIndentCount = 0;
	/**
	 * Number of leading tabs on the line being handled, clamped to max_indent; previousIndentCount
	 * holds the value from the line before, and the pair decides when finalizeList runs.
	 */
	private int currentIndentCount = 0;
	private final int max_indent = 9;

	// 行末が\\の行（次行へ継続する行）の保存用
	private String previousLine = "";

	// フラグ
	private boolean insideOfBody = false;
	/**
	 * Each flag marks a block that is open; the dispatch in the read loop offers a line to an open
	 * block before treating it as the start of a new one.
	 */
	private boolean insideOfUnorderedList = false;
	private boolean insideOfOrderedList = false;
	private boolean insideOfSimplifiedDefinitionList = false;
	private boolean insideOfFullDefinitionList = false;
	private boolean insideOfSimplifiedTable = false;
	private boolean insideOfFullTable = false;
	/**
	 * Set by a //LINK line and never cleared within one call, so every later unordered-list row
	 * gets a relation label.
	 */
	private boolean insideOfLink = false;
    /**
     * Set when a terminating line is read; the loop condition tests it only after the next
     * readLine, so the terminating line itself still runs through the dispatch as an empty string.
     */
    private boolean finish = false;


	/**
	 * 作業用バッファ等を初期化する。
	 */
	public WDVDv6ArticleBuilder() {

		// These buffers are reused across calls and cleared at the start of each
		// processArticleFromDv6File.
		this.buffer = new StringBuilder();
		this.tableBuffer = new StringBuilder();
		this.tableRows = new ArrayList<String>();
		this.hyperLinkList = new ArrayList<String>();
	}

    /**
     * 辞書ファイルルートディレクトリを設定する。
     * @param dictionaryRootPath
     */
	public void setDictionaryRootPath(String dictionaryRootPath) {
		this.dictionaryRootPath = dictionaryRootPath;
	}


	////////////////////////////////////////////////////////////////
	// 記事文字列を構築する部分

	/**
	 * bodyタグを挿入する(文章開始)
	 */
	private void startArticle(String title) {

		// body文字列開始タグ追加
		buffer.append("<body>\n");
	}

	/**
	 * リンクテキスト文字列から、リンク先文字列と表示文字列の配列を生成する。
	 * @param text
	 */
	private String[] createHrefText(String text) {

		// Returns {target, display text}. The target is built in locus with a leading mark: "＠"
		// for "//" paths, "→" for internal paths or plain words, "▽" for scheme-like external
		// links.
		String[] ret = {"", ""};
		String annotation = "";
		String annotationRemoved = text.trim();
		StringBuilder locus = new StringBuilder();
		boolean isEx = false;

		// 注釈（説明文字）を取得
		if (text.startsWith("<")) {
			// Character 0 is "<", so indexOf(">") is either -1 or greater than 0; with no ">" the
			// whole trimmed text is used and no annotation is set.
			int index = text.indexOf(">");
			if (index > 0) {
				isEx = true;
				annotation = text.substring(1, index);
				annotationRemoved = text.substring(index + 1);
			}
		}

		// リンク参照文字列を解釈
		if (annotationRemoved.startsWith("//")) {
			// Example: "//foo/bar" splits on "/" to end in "bar", giving target "＠bar" and display
			// "bar" unless an annotation was given.
			locus.append("＠");
			String[] path = annotationRemoved.split("/");
			if (isEx) {
				ret[1] = annotation;
			} else {
				ret[1] = path[path.length - 1];
			}
			locus.append(path[path.length - 1]);
			
		} else if (annotationRemoved.startsWith("/") || annotationRemoved.startsWith("x-wdic:/")) {
			locus.append("→");
			// Example: "/dic/foo" splits to ["", "dic", "foo"], giving target "→foo :dic" and
			// display "foo"; "x-wdic:/dic/foo" gives the same because its first piece is
			// "x-wdic:".
			String[] path = annotationRemoved.split("/");
			if (isEx) {
				ret[1] = annotation;
			} else {
				ret[1] = path[path.length - 1];
			}
			locus.append(path[path.length - 1]);
			if (path.length > 2) {
				locus.append(" :" + path[path.length - 2]);
			}

		} else {
			if (isEx) {
				ret[1] = annotation;
			} else {
				ret[1] = annotationRemoved;
			}
			String[] path = annotationRemoved.split(":");

			if (path.length != 1 && !path[0].matches(".*[\\W].*")) {	// 外部リンク（文字列）
				if (isEx) {
					ret[1] += " (" + annotationRemoved + ") ";
				}
				locus.append("▽");
				locus.append(annotationRemoved);
			} else {
				locus.append("→");
				locus.append(annotationRemoved);
			}
		}

		ret[0] = locus.toString();

		// リンク先文字列中の二重引用符を #quot# に置換する
		if (ret[0].indexOf("\"") > -1) {
			// Double quotes would end the href attribute, which the caller wraps in double quotes,
			// so they are replaced with the #quot# placeholder.
			ret[0] = ret[0].replaceAll("\"", "#quot#");
		}

		return ret;
	}

	////////////////////////////////////////////////////////////////
	// 記事構築用メソッド

	/**
	 * タイトル部分 (h1)
	 * @param title
	 */
	private void addTitle(String title) {

		// Drops the first character of the line before formatting it again for the h1 text.
		title = WDVTextFormatter.formatToHtmlEscapeSequence(title.substring(1));
		title = formatFormura(title);
		title = formatEmphasis(title);
		title = WDVTextFormatter.formatDecoration(title);
		buffer.append("<h1>" + title + "</h1>\n");
	}

	/**
	 * 本文
	 * @param line
	 */
	private void addPlainText(String line) {
		// Drops the leading "*" and surrounding spaces; the text is already escaped and formatted
		// by the caller.
		buffer.append("<p>" + line.substring(1).trim() + "</p>\n");
	}

	/**
	 * 他の項目へのジャンプ
	 * @param line
	 */
	private void addJump(String line) {
		// "=&gt;" is 5 characters.
		line = line.substring(5);
		// The target text is appended after the arrow as it stands, with no anchor built here.
		buffer.append("<p>" + "→ " + line + "  【解説はこちら】" + "</p>\n");
	}

	/**
	 * 引用
	 * @param quotation
	 */
	private void addQuotation(String quotation) {
        // "&gt;&gt;" is 8 characters. Consecutive quotation lines share one blockquote because
        // each new line is inserted before the existing closing tag.
        quotation = quotation.substring(8);
        if (buffer.toString().endsWith("</blockquote>")){
            buffer.insert(buffer.length() - "</blockquote>".length(), quotation + "<br>");
        } else {
            buffer.append("<blockquote>" + quotation + "<br></blockquote>");
        }
	}

	/**
	 * ヘッダ作成
	 */
	private void addHeader(String line) {

		// Splits at the first colon into prefix and body; a known prefix is replaced by a Japanese
		// label and an unknown one is shown as "【prefix】". A line with no colon, or with a colon
		// at index 0, is emitted as the trimmed line unchanged.
		String header = line.trim();

		int colonIndex = line.trim().indexOf(":");
		if (colonIndex > 0) {
			String prefix = header.substring(0, colonIndex);
			String body = "";
			if (colonIndex < header.length()) {
				body = header.substring(colonIndex + 1);
			}
			// Example: "yomi:たんご" becomes "【単語の読み】たんご".
			if (prefix.equals("yomi")) {
				header = "【単語の読み】" + body;
			} else if (prefix.equals("qyomi")) {
				header = "【単語の読み(歴史的仮名遣ひ)】" + body;
			} else if (prefix.equals("spell")) {
				// A second colon in the body separates a qualifier, e.g. "spell:en:word" becomes
				// "【英字等による表記】《en》word".
				int colonIndexOfBody = body.indexOf(":");
				if (colonIndexOfBody > 0) {
					header = "【英字等による表記】《" + body.substring(0, colonIndexOfBody) + "》" + body.substring(colonIndexOfBody + 1);
				} else {
					header = "【英字等による表記】" + body;
				}
			} else if (prefix.equals("pron")) {
				int colonIndexOfBody = body.indexOf(":");
				if (colonIndexOfBody > 0) {
					header = "【発音】《" + body.substring(0, colonIndexOfBody) + "》" + body.substring(colonIndexOfBody + 1);
				} else {
					header = "【発音】" + body;
				}
			} else if (prefix.equals("pos")) {
				header = "【品詞】" + body;
			} else if (prefix.equals("dir")) {
				header = "【ディレクトリ】" + body;
			} else if (prefix.equals("flag")) {
				header = "【フラグ】" + body;
			} else if (prefix.equals("author")) {
				header = "【著者、更新者等の情報】" + body;
			} else if (prefix.equals("valid")) {
				header = "【原稿内容の有効期限】" + body;
			} else if (prefix.equals("expire")) {
				header = "【有効となる最終日付】" + body;
			} else {
				header = "【" + prefix + "】" + body;
			}
		}
		buffer.append("<div class = \"header\">\n " + header + "\n</div>\n");
	}

	/**
	 * 見出し処理
	 * @param headline
	 */
	private void addHeadline(String headline) {

		// Heading level is indent + 1, so no tab gives h1 and one tab gives h2; the clamp caps it
		// at h6.
		headline = headline.substring(1).trim();
		if (currentIndentCount > 5) {
			// The clamp writes back into currentIndentCount, so the next line's
			// previousIndentCount also sees at most 5.
			currentIndentCount = 5;
		}
		buffer.append("<br><h" + (currentIndentCount + 1) + ">" + headline + "</h" + (currentIndentCount + 1) + ">\n");
	}

	/**
	 * 整形文処理（preformated text (pre））
	 */
	private void addPreformattedText(String preformmatedText) {
		
		// Drops the two-character "))" marker; as with quotations, a line that directly follows a
		// pre block is inserted before its closing tag so consecutive lines share one block.
		preformmatedText = preformmatedText.substring(2);

        if (buffer.toString().endsWith("</pre>")){
            buffer.insert(buffer.length() - "</pre>".length(), preformmatedText + "\n");
        } else {
            buffer.append("<pre>" + preformmatedText + "\n</pre>");
        }
	}

	/**
	 * 箇条書き開始 (ul)
	 */
	private void startUnorderedList() {
		// An ordered list open at the same indent level is closed first, so "+" rows followed by
		// "-" rows at that level become two sibling lists.
		if (insideOfOrderedList && layerName[currentIndentCount] == ordered_list) {
			buffer.append("</ol>\n");
			insideOfOrderedList = false;
		}
		layerName[currentIndentCount] = unorderd_list;
		buffer.append("<ul>\n");
	}

	/**
	 * 箇条書き行追加
	 */
	private void addRowToUnorderedList(String rowData) {
		
		// Drops the "-" marker; after a //LINK line, a row starting with "!" is labelled as an
		// antonym and any other row as a related word or external link.
		rowData = rowData.substring(1).trim();

		if (insideOfLink) {
			if (rowData.startsWith("!")) {
				buffer.append("<li>" + rowData.substring(1).trim() + " 【反義語】" + "</li>\n");
			} else {
				buffer.append("<li>" + rowData + " 【関連語・外部リンク】" + "</li>\n");
			}
		} else {
			buffer.append("<li>" + rowData + "</li>\n");
		}
	}

	/**
	* 段落番号リスト開始 (ol)
	*/
	private void startOrderedList() {
		// Mirror of startUnorderedList: an unordered list open at this indent level is closed
		// before the ol starts.
		if (insideOfUnorderedList && layerName[currentIndentCount] == unorderd_list) {
			buffer.append("</ul>\n");
			insideOfUnorderedList = false;
		}
		layerName[currentIndentCount] = ordered_list;
		buffer.append("<ol>\n");
	}

	/**
	 * 段落番号リスト行追加
	 */
	private void addRowToOrderedList(String rowData) {
		
		// Drops the "+" marker; numbering is left to the ol element.
		rowData = rowData.substring(1).trim();
		buffer.append("<li>" + rowData + "</li>\n");
	}

	/**
	 * 定義型リスト開始 (簡易型定義リスト) (dl)
	 */
	private void startSimplifiedDefinitionList() {
		layerName[currentIndentCount] = simplified_definition_list;
		buffer.append("<dl>\n");
	}

	/**
	 * 定義型リスト行追加 (簡易型定義リスト)
	 */
	private void addRowToSimplifiedDefinitionList(String rowData) {

		// Drops "::" and splits on "|": "::term|desc" gives dt "term" and dd "desc", and "::term"
		// alone gives an empty dd; anything after a second "|" is ignored.
		String[] definitionData = rowData.substring(2).trim().split("\\|");
		buffer.append("<dt>" + definitionData[0] + "</dt>");
		if (definitionData.length >= 2) {
			buffer.append("<dd>" + definitionData[1] + "</dd>\n");
		} else {
			buffer.append("<dd> </dd>\n");
		}
	}

	/**
	 * 定義型リスト開始(非簡易型定義リスト) (dl)
	 */
	private void startFullDefinitionList(String title) {
		// The whole opening line, markers included, is placed in the title attribute; the same
		// line is then offered to addRowToFullDefinitionList.
		layerName[currentIndentCount] = full_definition_list;
		buffer.append("<dl title=" + title + ">\n");
	}

	/**
	 * 定義型リスト行追加(非簡易型定義リスト)
	 */
	private void addRowToFullDefinitionList(String rowData) {
		// Only ":>" (term) and ":<" (description) rows emit anything; other ":" lines add no row.
		if (rowData.startsWith(":>")) {			// dt
			rowData = rowData.substring(2).trim();
			buffer.append("<dt>" + rowData + "</dt>\n");
		} else if (rowData.startsWith(":<")) {	// dd
			rowData = rowData.substring(2).trim();
			buffer.append("<dd>" + rowData + "</dd>\n");
		}
	}

	/**
	 * リストの終了処理
	 */
	private void finalizeList() {

		// Closes levels from previousIndentCount down to currentIndentCount + 1, deepest first.
		// Example: previous 3, current 1 closes levels 3 and 2 and leaves level 1 open. Each
		// closed level is reset to not_list so it is not closed twice.
		for (int i = 0; i < previousIndentCount - currentIndentCount; i++) {
			switch(layerName[previousIndentCount - i]) {
				case unorderd_list:
					buffer.append("</ul>\n");
					insideOfUnorderedList = false;
					break;
				case ordered_list:
					buffer.append("</ol>\n");
					insideOfOrderedList = false;
					break;
				case simplified_definition_list:
					buffer.append("</dl>\n");
					insideOfSimplifiedDefinitionList = false;
					break;
				case full_definition_list:
					buffer.append("</dl>\n");
					insideOfFullDefinitionList = false;
					break;
				default:
					break;
			}
			layerName[previousIndentCount - i] = not_list;
		}
	}

	/**
	 * 用語解説書き方の表開始処理(簡略型記法の表) (table)
	 */
	private void startSimplifiedTable() {
		// Unlike startFullTable, the opening tag goes straight into buffer, since the rows are
		// later built in tableBuffer by inserting at its front.
		buffer.append("\n<br>\n<table border = \"1\">\n");
	}

	/**
	 * 簡略型記法の表に行を追加 (ArrayListにいったん格納する)
	 * 
	 * @param rowData
	 */
	private void addRowToSimplifiedTable(String rowData) {

		tableRows.add(rowData);
	}

	/**
	 * 簡略型記法の表の文字列化処理
	 */
	private void finalizeSimplifiedTable() {

		// Rows are walked bottom to top and cells right to left, and each piece is inserted at the
		// front of tableBuffer, so the final text still reads top to bottom and left to right.
		// This order lets "~" cells below and "&lt;" cells to the right add to the span counters
		// before the cell that carries the span is written. Example: a column of "A", "~", "~"
		// from the top raises rowspan[j] to 3, and A is written with rowspan = 3.
		boolean cellIsTh = false;
		boolean lineIsTh = false;
		String colspanStr = "";
		// One pending row-span counter per column, sized to MAX_TABLE_COLUMN; it carries "~"
		// counts up the column while rows are read bottom to top.
		int rowspan[] = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
		String rowspanStr = "";

		StringBuilder sharpFormat = new StringBuilder();
		StringBuilder colorFormat = new StringBuilder();

		// ArrayListに格納された簡略記法の表の配列参照（順番は逆）
		for (int i = tableRows.size() - 1; i >= 0; i--) {

			String alignment = "";
			int colspan = 1;

			String rowData = tableRows.get(i);	// 1行のデータ

			// A row starting with "|=" makes every cell in it a header cell.
			lineIsTh = rowData.startsWith("|=");

			// Drops the two-character row marker before splitting; split removes trailing empty
			// strings, so "||a|b|" gives ["a", "b"].
			String[] cellData = rowData.substring(2).trim().split("\\|");	// 1セルのデータ

			tableBuffer.insert(0, "</tr>\n");

			// セルの数を確定し、逆順でループ
			int limit;
			// Cells beyond MAX_TABLE_COLUMN are ignored, keeping j within the rowspan array.
			if (cellData.length > MAX_TABLE_COLUMN) {
				limit = MAX_TABLE_COLUMN;
			} else {
				limit = cellData.length;
			}
			for (int j = limit - 1; j >= 0; j--) {
				cellData[j] = cellData[j].trim();

				// An escaped "<" cell joins the cell to its left: the count is carried leftward in
				// colspan and written on the next real cell.
				if (cellData[j].equals("&lt;")) {						// 結合フラグがオンの場合(colspan)
					colspan++;
					rowspan[j] = 1;
				} else if (cellData[j].equals("~")) {					// 結合フラグがオンの場合(rowspan)
					// A "~" cell joins the cell above; since rows are read bottom to top, the
					// count reaches that cell before it is written.
					rowspan[j]++;
				} else {
					if (cellData[j].startsWith("=")) {					// 見出しセルを確認
						cellData[j] = cellData[j].substring(1).trim();
						cellIsTh = true;
					}

					if (cellData[j].startsWith("&gt;&lt;")) {			// 中央寄せ
						alignment = " align=\"center\"";
						cellData[j] = cellData[j].substring(8).trim();
					} else if (cellData[j].startsWith("&lt;&lt;")) {	// 左寄せ
						alignment = " align=\"left\"";
						cellData[j] = cellData[j].substring(8).trim();
					} else if (cellData[j].startsWith("&gt;&gt;")) {	// 右寄せ
						alignment = " align=\"right\"";
						cellData[j] = cellData[j].substring(8).trim();
					} else {
						alignment = "";
					}

					// #で区切られた部分が3文節以上存在する場合、文字色・背景色の記法の存在が疑われるため、判定に進む
					String[] sharpDeliminated = cellData[j].split("#", -1);
					if (sharpDeliminated.length >= 3) {
						for (int k = 0; k < sharpDeliminated.length; k++) {
							if (k % 2 == 1) {		// 奇数番目の文字列が整形対象
								if (sharpDeliminated[k].startsWith("COLOR:")) {			// 文字色
									colorFormat.append(" color = \"#" + sharpDeliminated[k].substring(6) + "\"");
								} else if (sharpDeliminated[k].startsWith("BGCOLOR:")) {// 背景色
									colorFormat.append(" bgcolor = \"#" + sharpDeliminated[k].substring(8) + "\" ");
								}
							} else {				// 偶数番目の文字列はそのまま文章の一部となる
								sharpFormat.append(sharpDeliminated[k]);
							}
						}
						cellData[j] = sharpFormat.toString();
					}

					// セル出力 
					String format = "td";
					if (cellIsTh || lineIsTh) {
						format = "th";
					}

					if (colspan != 1) {
						colspanStr = " colspan = " + colspan;
					} else {
						colspanStr = "";
					}

					if (rowspan[j] != 1) {
						rowspanStr = " rowspan = " + rowspan[j];
					} else {
						rowspanStr = "";
					}

					tableBuffer.insert(0, "<" + format + colorFormat.toString() + alignment + colspanStr + rowspanStr + ">" + cellData[j] + "</" + format + ">\n");
					// Counters and buffers are reset only after a real cell is written, so join
					// markers keep adding up until then.
					colspan = 1;		// 連結フラグのリセット
					rowspan[j] = 1;
					cellIsTh = false;	// 見出しセルフラグのリセット
					sharpFormat.delete(0, sharpFormat.length());	// #形式記法用バッファのリセット
					colorFormat.delete(0, colorFormat.length());	// 文字色・背景色記法用バッファのリセット
				}
			}

			tableBuffer.insert(0, "<tr>\n");
		}

		buffer.append(tableBuffer.toString());	// 文字列化
		buffer.append("</table>\n");

		// Both scratch stores are emptied so the next table starts clean.
		tableBuffer.delete(0, tableBuffer.length());

		// ArrayList初期化
		tableRows.clear();
	}

	/**
	 * 用語解説書き方の表開始処理(詳細表記法記法の表) (table)
	 */
	private void startFullTable() {
		// For this table type the opening tag goes into tableBuffer, and rows are appended after
		// it in reading order.
		tableBuffer.append("\n<br>\n<table border = \"1\">\n");
	}

	/**
	 * 詳細表記法の表に行を追加 (ArrayListにいったん格納する)
	 * 
	 * @param rowData
	 */
	private void addRowToFullTable(String rowData) {

		tableRows.add(rowData);
	}

	/**
	 * 詳細表記法の表の文字列化 (ArrayListに格納された内容をtableBufferに渡す)
	 */
	private void finalizeFullTable() {

		String colspanStr = "";
		String rowspanStr = "";
		boolean cellIsTh = false;

		// Row 0 is the line that opened the table and becomes the caption; "|&gt;" (an escaped
		// "|>") starts a new tr, with row 1 only opening one.
		for (int i = 0; i < tableRows.size(); i++) {

			String rowData = tableRows.get(i);			// 1行の行データ
			if (i == 0) {		// 表のキャプション(caption)
				tableBuffer.append("<caption>" + rowData + "</caption>" + "\n");

			} else if (rowData.equals("|&gt;")) { 		// 改行  (tr)
				if (i == 1) {
					tableBuffer.append("<tr>\n");
				} else {
					tableBuffer.append("</tr>\n<tr>\n");
				}

			} else {
				String[] cellData = rowData.split("\\|");	// 1セルのデータ
				// Rows that split into fewer than two pieces, such as "|" alone, add no cell.
				if (cellData.length >= 2) {

					int colspan;
					int rowspan;
					// rowspanとcolspanを取得
					if (cellData[0].indexOf(",") < 1) {// 連結なし
						colspan = 1;
						rowspan = 1;

					} else {										// 連結あり
						String[] span = cellData[0].trim().split(",");
						try {
							colspan = Integer.parseInt(span[0]);	// 横方向の連結(colspan)の大きさ	
						} catch(NumberFormatException nfe) {	
							colspan = 1;
						}
						try {
							rowspan = Integer.parseInt(span[1]);	// 縦方向の連結(rowspan)の大きさ
						} catch(NumberFormatException nfe) {
							rowspan = 1;
						}
					}

					cellData[1] = cellData[1].trim();

					// 見出しセルか否かの判定
					if (cellData[1].startsWith("=")) {
						cellData[1] = cellData[1].substring(1).trim();
						cellIsTh = true;
					}

					// alignment
					String alignment;
					// The same alignment markers as the simplified table, but the remaining text
					// is not trimmed after the marker is removed.
					if (cellData[1].startsWith("&gt;&lt;")) {			// 中央寄せ
						alignment = " align=\"center\"";
						cellData[1] = cellData[1].substring(8);
					} else if (cellData[1].startsWith("&lt;&lt;")) {	// 左寄せ
						alignment = " align=\"left\"";
						cellData[1] = cellData[1].substring(8);
					} else if (cellData[1].startsWith("&gt;&gt;")) {	// 右寄せ
						alignment = " align=\"right\"";
						cellData[1] = cellData[1].substring(8);
					} else {
						alignment = "";
					}

					// セル出力
					String format = "td";
					if (cellIsTh) {
						format = "th";
					}

					if (colspan != 1) {
						colspanStr = " colspan = " + colspan;
					} else {
						colspanStr = "";
					}

					if (rowspan != 1) {
						rowspanStr = " rowspan = " + rowspan;
					} else {
						rowspanStr = "";
					}

					tableBuffer.append("<" + format + alignment + colspanStr + rowspanStr + ">" + cellData[1] + "</" + format + ">\n");
					cellIsTh = false;	// 見出しセルフラグのリセット
				}
			}
		}

		buffer.append(tableBuffer.toString());	// 文字列化
		buffer.append("</table>\n");

		tableBuffer.delete(0, tableBuffer.length());

		// ArrayList初期化
		tableRows.clear();
	}

	/**
	 * 水平線
	 */
	private void addHorizontalRule() {
		buffer.append("<br><hr><br>\n");
	}

	/**
	 * 文章の最終処理 (body)
	 */
	private void finalizeArticle() {

		buffer.append("</body>");
	}


	////////////////////////////////////////////////////////////////
	// 辞書ファイルから記事を取得し、html文字列を返す部分


	/**
	 * 辞書ファイルから、1記事を読み取り、html文字列を返す。
	 * @param item 取得したい項目（辞典内語彙）
	 * @return html構成の文字列
	 */
	public synchronized String processArticleFromDv6File(WDVItem item) {

		// Each call starts from scratch: item values are copied in and every buffer, counter and
		// flag shared by the helper methods is reset below.
		dictionaryPath =  item.getDictionaryPath();
		titleOfItem = item.getTitle();
		beginLineIndex = item.getBeginLineIndex();

		// 作業用バッファ等クリア
		buffer.delete(0, buffer.length());
		tableBuffer.delete(0, tableBuffer.length());
		tableRows.clear();
		hyperLinkList.clear();

		// インデントレベル初期化
		previousIndentCount = 0;
		currentIndentCount = 0;

		// フラグ初期化
		insideOfBody = false;
		insideOfUnorderedList = false;
		insideOfOrderedList = false;
		insideOfSimplifiedDefinitionList = false;
		insideOfFullDefinitionList = false;
		insideOfSimplifiedTable = false;
		insideOfFullTable = false;
		insideOfLink = false;
        finish = false;

        // ファイル読み取り処理
		LineNumberReader lnr = null;
		try {
			// The path is the root and the item path joined directly; the file is read as UTF-8.
			lnr = new LineNumberReader
					(new InputStreamReader(
							new FileInputStream(dictionaryRootPath + dictionaryPath), "UTF-8"));

			// html文字列先頭追加
			startArticle(titleOfItem);

			String line;

            // 辞書ファイル読み取りループ
			while((line = lnr.readLine()) != null && !finish) {

				// Lines before the entry are read and thrown away, since LineNumberReader cannot
				// seek.
				if (lnr.getLineNumber() < beginLineIndex) {
					continue;	// 項目の開始行まで読み飛ばす
				}

				// The entry's first line is formatted and becomes the h1 title followed by a
				// horizontal rule.
				if (lnr.getLineNumber() == beginLineIndex) {

					line = WDVTextFormatter.formatToHtmlEscapeSequence(line);
					line = WDVTextFormatter.changeToEscapedLtAndGt(line);
					line = formatFormura(line);
					line = formatEmphasis(line);
					line = WDVTextFormatter.formatDecoration(line);

					addTitle(line);	
					addHorizontalRule();
					continue;
				}

				// 終了判定
				if (line.equals("") || line.startsWith("----") || line.startsWith("#")) {
					line = "";
					finish = true;
				}

				// 前行が\\で終わっていた場合、当該行と合成する
				line = previousLine + line;

				// インデントレベルの取得
				previousIndentCount = currentIndentCount;
				currentIndentCount = 0;
				while (line.startsWith("\t")) {
					line = line.substring(1);
					currentIndentCount++;
				}
				if (currentIndentCount > max_indent) {
					currentIndentCount = max_indent;
				}

				// 行末が\\の場合、次行へ継続する
				if (line.endsWith("\\\\")) {
					previousLine = line.substring(0, line.length() - 2);
					continue;
				} else {
					previousLine = "";
				}

				// %%以降をコメントとして除去
				if (line.indexOf("%%") > -1) {
					line = line.substring(0, line.indexOf("%%"));
				}

				// 前後の空白を除去
				line = line.trim();

				// [[ ]] で囲まれたリンク文字列を抽出リストに格納する
				String tmp = line;
				// Links are gathered before escaping, so createHrefText sees the raw characters.
				// Example: "see [[/a/b]] and [[c]]" stores "/a/b" then "c".
				int beginIndex = tmp.indexOf("[[");
				int endIndex = tmp.indexOf("]]");

				while(beginIndex > -1 && endIndex > beginIndex) {
					// 抽出リストに、開始・終了記号を除いたリンク文字列を入れる
					hyperLinkList.add(tmp.substring(beginIndex + 2, endIndex));
					// 残りの文字列で探索を続ける
					tmp = tmp.substring(endIndex + 2, tmp.length());
					beginIndex = tmp.indexOf("[[");
					endIndex = tmp.indexOf("]]");
				}

				// 行全体を整形する
				line = WDVTextFormatter.formatToHtmlEscapeSequence(line);
				line = WDVTextFormatter.changeToEscapedLtAndGt(line);
				line = formatFormura(line);
				line = formatEmphasis(line);
				line = WDVTextFormatter.formatDecoration(line);

				// リンク部分を、抽出リストに保存済みのリンク文字列から作ったaタグに置き換える
				tmp = line;
				StringBuilder tmpBuffer = new StringBuilder();
				// The formatted line is searched again and each [[ ]] pair is replaced, in order,
				// by an anchor built from the stored raw text.
				beginIndex = line.indexOf("[[");
				endIndex = line.indexOf("]]");
				Iterator<String> it = hyperLinkList.iterator();

				while(beginIndex > -1 && endIndex > beginIndex) {
					tmpBuffer.append(tmp.substring(0, beginIndex));	// リンクより前の文字列を置く

					// If the formatted line has more pairs than were stored, the extra pairs are
					// dropped with no anchor.
					if (it.hasNext()) {

						String[] href = createHrefText(it.next());

						// The target only gets its angle brackets escaped, while the display text
						// gets the full formatting chain.
						href[0] = WDVTextFormatter.changeToEscapedLtAndGt(href[0]);
						href[1] = WDVTextFormatter.formatToHtmlEscapeSequence(href[1]);
						href[1] = WDVTextFormatter.changeToEscapedLtAndGt(href[1]);
						href[1] = formatFormura(href[1]);
						href[1] = formatEmphasis(href[1]);
						href[1] = WDVTextFormatter.formatDecoration(href[1]);

						tmpBuffer.append("<a href = \"" + href[0] + "\">" + href[1] + "</a>");
					}
					tmp = tmp.substring(endIndex + 2, tmp.length());
					beginIndex = tmp.indexOf("[[");
					endIndex = tmp.indexOf("]]");
				}
				tmpBuffer.append(tmp);		// 最後の文字列を付け加える


				hyperLinkList.clear();
				line = tmpBuffer.toString();


				/////// 解析対象文字列を抽出 ///////

				// リストから下がった際ののフラグオフ処理(本文はここでは閉じない)
				if (insideOfUnorderedList || insideOfOrderedList ||
						insideOfSimplifiedDefinitionList || insideOfFullDefinitionList) {
					if (previousIndentCount > currentIndentCount) {
                        finalizeList();
                   }
				}

				// フラグに応じた処理の割振
				if (insideOfUnorderedList && line.startsWith("-")) {
                    addRowToUnorderedList(line);
                    continue;

				} else if (insideOfOrderedList && line.startsWith("+")) {
					addRowToOrderedList(line);
					continue;

				} else if (insideOfSimplifiedDefinitionList && line.startsWith("::")) {
					addRowToSimplifiedDefinitionList(line);
					continue;

				} else if (insideOfFullDefinitionList && line.startsWith(":") && !line.startsWith("::")) {
					addRowToFullDefinitionList(line);
					continue;

				} else if (insideOfSimplifiedTable) {

					if (line.startsWith("||") || line.startsWith("|=")) {
						addRowToSimplifiedTable(line);
						continue;

					} else {
						// A non-table line closes the table and then falls through to normal
						// dispatch, so the line itself is not lost.
						finalizeSimplifiedTable();
						insideOfSimplifiedTable = false;
                    }
                }

				// Written as a separate if, so this check also runs after a simplified table has
				// just been closed.
				if (insideOfFullTable) {

					if (line.startsWith("|")) {
						addRowToFullTable(line);
						continue;

					} else {
						finalizeFullTable();
						insideOfFullTable = false;
					}
				}

				// ハイパーリンク部分
				if (line.startsWith("//LINK")) {

					// A //LINK line only sets the flag and draws a rule; rows after it are handled
					// by the list branches below.
					insideOfLink = true;
					addHorizontalRule();
					continue;

				} else if (line.startsWith("*")) {

					// The first body element is preceded by a horizontal rule that separates it
					// from the header lines.
					if (!insideOfBody) {
						addHorizontalRule();
						insideOfBody = true;
                    }
					addPlainText(line);
					continue;

                } else if (line.startsWith("&gt;&gt;")) {	// 特殊メタ記号処理
					addQuotation(line);
					continue;

                } else if (line.startsWith("=&gt;")) {		// 特殊メタ記号処理
                    addJump(line);
                    continue;

				} else if (line.startsWith("=")) {

					if (!insideOfBody) {
						addHorizontalRule();
						insideOfBody = true;
                    }
					addHeadline(line);
					continue;

				} else if (line.startsWith("||") || line.startsWith("|=")) {

                    insideOfSimplifiedTable = true;
                    startSimplifiedTable();
                    addRowToSimplifiedTable(line);
                    continue;

				} else if (line.startsWith("|")) {

					insideOfFullTable = true;
					startFullTable();
					addRowToFullTable(line);
					continue;

				} else if (line.startsWith("-")) {

					insideOfUnorderedList = true;
					startUnorderedList();
					addRowToUnorderedList(line);
					continue;

				} else if (line.startsWith("+")) {

					insideOfOrderedList = true;
					startOrderedList();
					addRowToOrderedList(line);
					continue;

				} else if (line.startsWith("::")) {

					insideOfSimplifiedDefinitionList = true;
					startSimplifiedDefinitionList();
					addRowToSimplifiedDefinitionList(line);
					continue;

				} else if (line.startsWith(":")) {

					insideOfFullDefinitionList = true;
					startFullDefinitionList(line);
					addRowToFullDefinitionList(line);

				} else if (line.startsWith("))")) {

					addPreformattedText(line);
					continue;
				} else {	// テキスト行（ヘッダ）

					// Any line with no known marker, such as "yomi:..." before the body, is
					// rendered as a header entry.
					addHeader(line);
				}
			}

			// body終了文字列追加
			finalizeArticle();

		} catch (Exception e) {
			// Any exception while opening or parsing shows a dialog and logs the trace; the method
			// then returns whatever HTML was built so far, without the closing body tag.
			JOptionPane.showMessageDialog(null, "辞書ファイル \"" + dictionaryRootPath + dictionaryPath + "\" を開くのに失敗しました。");
			e.printStackTrace();
		} finally {
			try {
				if (lnr != null) {
					lnr.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The returned string is a copy; buffer is cleared at the start of the next call.
		return buffer.toString();
	}

	/**
	 * 強調処理
	 * @param text 強調タグ('')で囲まれた文字列(本文用)
	 */
    private String formatEmphasis(String text) {

        // "'''" is processed before "''" so triple quotes are not split as double quotes. With
        // limit -1, odd-indexed pieces lie between markers: "a'''b'''c" gives
        // "a<strong>b</strong>c", while "a''b" (two pieces) stays as it is.
        if (text.indexOf("''") < 0) {
            return text;    // 強調タグがなければそのまま返す
        }

        StringBuilder strongFormatted = new StringBuilder();
        StringBuilder emphaticFormatted = new StringBuilder();

        // （強い）太字のタグを処理
        String[] strongDeliminated = text.split("'''", -1);
        if (strongDeliminated.length >= 3) {
            for (int i = 0; i < strongDeliminated.length; i++) {
                if (i % 2 == 1) {
                    strongFormatted.append("<strong>" + strongDeliminated[i] + "</strong>");
                } else {
                    strongFormatted.append(strongDeliminated[i]);
                }
            }
            text = strongFormatted.toString();
        }

        // 斜体のタグを処理
		String[] emphaticDeliminated = text.split("''", -1);
		if (emphaticDeliminated.length >= 3) {
			for (int i = 0; i < emphaticDeliminated.length; i++) {
				if (i % 2 == 1) {		// 奇数番目の文字列が整形対象
					emphaticFormatted.append("<em>" + emphaticDeliminated[i] + "</em>");
				} else {				// 偶数番目の文字列はそのまま文章の一部となる
					emphaticFormatted.append(emphaticDeliminated[i]);
				}
			}
			text = emphaticFormatted.toString();
		}

		return text;
    }

    /**
	 * 数式処理（$記号を除去する）
	 */
	private String formatFormura(String text) {

		// At least two "$" are needed to change anything: the pieces are joined without the
		// markers, so "x $a+b$ y" becomes "x a+b y", while a single "$" leaves the text unchanged.
		if (text.indexOf("$") < 0) {
			return text;
		}
		StringBuilder formuraFormatted = new StringBuilder();

		String[] dollerDeliminated = text.split("\\$", -1);

		if (dollerDeliminated.length >= 3) {
			for (int i = 0; i < dollerDeliminated.length; i++) {
				if (i % 2 == 1) {
					formuraFormatted.append(dollerDeliminated[i]);
				} else {
					formuraFormatted.append(dollerDeliminated[i]);
				}
			}
			text = formuraFormatted.toString();
		}

		return text;
	}
}
