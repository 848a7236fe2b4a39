/*
 * Renders the ネットワーク article once for the class, found with an empty group and styled with
 * argument 2, and checks that chosen HTML fragments appear in it. Each test only reads the shared
 * string, so test order does not matter.
 */
package syvolix.proc;

import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import syvolix.Fixture;

/**
 * The HTML that the dv6 builder makes of one article that uses every notation.
 */
public class WDVDv6ArticleBuilderTest {

    private static String article;

    @BeforeClass
    public static void load() throws Exception {
        Fixture f = new Fixture().load("dv6");
        article = f.controller.findArticleByGroup("ネットワーク", "").getStyledArticle(2);
    }

    @AfterClass
    public static void close() {
        Fixture.closeWindows();
    }

    /**
     * The fragment doubles as the failure message, so a failed assertion names the missing markup.
     */
    private static void assertHas(String part) {
        assertTrue(part, article.contains(part));
    }

    @Test
    public void buildsTitleHeadersHeadlinesAndText() {
        assertHas("<h1>ネットワーク</h1>\n<br><hr><br>\n");
        assertHas("【単語の読み】ねっとわーく");
        assertHas("【英字等による表記】《en》Network");
        assertHas("【品詞】名詞");
        assertHas("<br><h2>歴史</h2>");
        assertHas("<p>式はx<sup>2</sup></p>");
    }

    @Test
    public void buildsListsQuotesJumpsAndPreformattedText() {
        // The ampersand in list text comes out as &amp;, so list items are escaped.
        assertHas("<ul>\n<li><em>順序保証</em></li>\n<li>項目 &amp; 記号</li>");
        assertHas("<dt>用語</dt><dd>説明</dd>");
        assertHas("<blockquote>引用一<br>引用二<br></blockquote>");
        assertHas("<p>→ ルーター  【解説はこちら】</p>");
        assertHas("<pre>整形 テキスト\n</pre>");
    }

    @Test
    public void buildsSimplifiedTable() {
        assertHas("<tr>\n<th>見出しA</th>\n<th>見出しB</th>\n</tr>");
        assertHas("<td colspan = 2>横結合</td>");
        assertHas("<td color = \"#FF0000\">値2</td>");
    }

    @Test
    public void buildsInternalExternalAndPluginLinks() {
        // Each href starts with a marker for its kind of link (arrow, triangle or at-sign), and
        // the arrow link keeps its group after the space and colon.
        assertHas("<a href = \"→TCP\">TCP</a>");
        assertHas("<a href = \"→ルーター :WDIC\">ルーター</a>");
        assertHas("<a href = \"▽http://example.com/\">例のサイト (http://example.com/) </a>");
        assertHas("<a href = \"＠net.png\">net.png</a>");
        assertHas("<li><a href = \"→共通語\">共通語</a> 【関連語・外部リンク】</li>");
        assertHas("<li><a href = \"→TCP\">TCP</a> 【反義語】</li>");
    }
}
