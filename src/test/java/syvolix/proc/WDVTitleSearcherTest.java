/*
 * Exercises WDVTitleSearcher's four match modes, chosen by the integers 0 to 3, and the
 * controller's findArticleByGroup, on the items of a dv6 and a dic fixture. Searchers are built
 * once for the class over each controller's item list. The tests compare returned titles in order,
 * so duplicates and ordering are part of what they check.
 */
package syvolix.proc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import syvolix.Fixture;
import syvolix.data.WDVItem;
import syvolix.data.WDVResult;

/**
 * The four search methods and findArticleByGroup, on the items the program has loaded.
 */
public class WDVTitleSearcherTest {

    private static Fixture dv6;
    private static WDVTitleSearcher dv6Searcher, dicSearcher;

    @BeforeClass
    public static void load() throws Exception {
        dv6 = new Fixture().load("dv6");
        dv6Searcher = searcher(dv6);
        dicSearcher = searcher(new Fixture().load("dic"));
    }

    /**
     * The searcher gets both the controller and the controller's own item list before any search.
     */
    private static WDVTitleSearcher searcher(Fixture f) {
        WDVTitleSearcher searcher = new WDVTitleSearcher();
        searcher.setController(f.controller);
        searcher.setItemList(f.controller.getItemList());
        return searcher;
    }

    @AfterClass
    public static void close() {
        Fixture.closeWindows();
    }

    /**
     * Keeps titles in returned order and keeps duplicates, so two items sharing a title appear
     * twice.
     */
    private static List<String> titles(WDVTitleSearcher searcher, String keyword, int method) {
        List<String> titles = new ArrayList<String>();
        for (WDVItem item : searcher.searchTitle(keyword, method)) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    private static List<String> list(String... titles) {
        List<String> list = new ArrayList<String>();
        for (String title : titles) {
            list.add(title);
        }
        return list;
    }

    @Test
    public void partialMatchByTitleOrReading() {
        assertEquals(list("ネットワーク"), titles(dv6Searcher, "ワーク", 0));
        // ぴー occurs only in readings, so TCP and IPv6 are found through their kana spellings; Ra
        // finding ＲＡＭ shows that case and width are ignored.
        assertEquals(list("TCP", "IPv6"), titles(dv6Searcher, "ぴー", 0));
        assertEquals(list("ＲＡＭ"), titles(dv6Searcher, "Ra", 0));
    }

    @Test
    public void prefixMatchByTitleOrReading() {
        assertEquals(list("IPv6"), titles(dv6Searcher, "ｉｐ", 1));
        assertEquals(list("ルーター"), titles(dv6Searcher, "るー", 1));
        assertEquals(list(), titles(dv6Searcher, "ワーク", 1));
        assertEquals(list("ハードディスク"), titles(dicSearcher, "はーど", 1));
    }

    @Test
    public void suffixMatchByTitleOrReading() {
        assertEquals(list("IPv6"), titles(dv6Searcher, "Ｖ6", 2));
        // 共通語 has one item in each of two groups, and both readings end in うご, so the title comes
        // back twice.
        assertEquals(list("共通語", "共通語"), titles(dv6Searcher, "うご", 2));
        assertEquals(list(), titles(dv6Searcher, "ネット", 2));
    }

    @Test
    public void exactMatchByTitleOrReading() {
        // H2O matches H_{2}O exactly because the plain form without subscript marks is compared.
        assertEquals(list("H_{2}O"), titles(dv6Searcher, "H2O", 3));
        assertEquals(list("ＲＡＭ"), titles(dv6Searcher, "らむ", 3));
        assertEquals(list(), titles(dv6Searcher, "ネット", 3));
        assertEquals(list("フロッピー"), titles(dicSearcher, "ふろっぴー", 3));
    }

    @Test
    public void findsSingleArticleOrOneOfGroup() {
        WDVResult single = dv6.controller.findArticleByGroup("ルーター", "");
        assertEquals("ルーター", single.getItem().getTitle());
        assertTrue(single.getStyledArticle(2).contains("経路を選ぶ。"));

        // Naming a group picks that group's item when a title occurs in several.
        WDVResult chosen = dv6.controller.findArticleByGroup("共通語", "SCI");
        assertTrue(chosen.getStyledArticle(2).contains("科学の説明。"));
    }

    @Test
    public void severalMatchesGiveChoiceList() {
        // With no group, an ambiguous title fails and its article lists one link per group: the
        // href starts with a star and ends in the short name, and the label shows the full name.
        WDVResult result = dv6.controller.findArticleByGroup("共通語", "");
        assertFalse(result.isSuccessful());
        String article = result.getStyledArticle(2);
        assertTrue(article.contains("<a href = \"★共通語 :WDIC\">共通語 :通信用語の基礎知識</a>"));
        assertTrue(article.contains("<a href = \"★共通語 :SCI\">共通語 :科学用語の基礎知識</a>"));
    }

    @Test
    public void missingWordOrGroupGivesSearchLink() {
        // The unknown word is escaped both in the message and in the search link, whose href
        // starts with a dollar sign.
        WDVResult missing = dv6.controller.findArticleByGroup("a<b", "");
        assertNull(missing.getItem());
        assertTrue(missing.getStyledArticle(2).contains("\"a&lt;b\" のリンク先が見つかりませんでした。"));
        assertTrue(missing.getStyledArticle(2).contains("<a href = \"$a&lt;b\">"));

        // A group with no item of that title also fails and offers the search link, here without a
        // group part.
        WDVResult otherGroup = dv6.controller.findArticleByGroup("共通語", "MILI");
        assertFalse(otherGroup.isSuccessful());
        assertTrue(otherGroup.getStyledArticle(2).contains("<a href = \"$共通語\">"));
    }
}
