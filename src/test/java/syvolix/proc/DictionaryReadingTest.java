/*
 * Checks what the controller reads from a dv6 fixture and a dic fixture: the version text, group
 * and dictionary names with their short names, annotations, and the headword items with readings
 * and start lines. Both fixtures are loaded once for the class and shared by every test, which
 * only read from them.
 */
package syvolix.proc;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import syvolix.Fixture;
import syvolix.data.WDVDictionaryInfo;
import syvolix.data.WDVItem;

/**
 * The group list files, WDIC.HED and the headword readers of both dictionary formats.
 */
public class DictionaryReadingTest {

    private static Fixture dv6, dic;

    @BeforeClass
    public static void load() throws Exception {
        dv6 = new Fixture().load("dv6");
        dic = new Fixture().load("dic");
    }

    @AfterClass
    public static void close() {
        Fixture.closeWindows();
    }

    /**
     * Compares against the slash path with slashes turned into the platform separator, so one
     * literal works on any OS; no match fails the test with the path as the message.
     */
    private static WDVDictionaryInfo info(List<WDVDictionaryInfo> list, String path) {
        for (WDVDictionaryInfo info : list) {
            if (info.getPath().equals(path.replace('/', File.separatorChar))) {
                return info;
            }
        }
        throw new AssertionError(path);
    }

    /**
     * Returns the first exact title match, so later items with the same title are never reached;
     * no match fails the test naming the title.
     */
    private static WDVItem item(Fixture f, String title) {
        for (WDVItem item : f.controller.getItemList()) {
            if (item.getTitle().equals(title)) {
                return item;
            }
        }
        throw new AssertionError(title);
    }

    @Test
    public void readsUtf8GroupListsAndVersion() {
        assertEquals("テスト用語の基礎知識 (2026 年 1 期版)", dv6.controller.getVersion());
        WDVDictionaryInfo group = info(dv6.controller.getDirectoryPathList(), "/group_w");
        assertEquals("通信用語の基礎知識", group.getName());
        assertEquals("WDIC", group.getClippedName());
        WDVDictionaryInfo dictionary = info(dv6.controller.getDictionaryPathList(), "/group_w/net.dv6");
        assertEquals("ネットワーク編", dictionary.getName());
        assertEquals("net", dictionary.getClippedName());
        // A group's annotation is keyed by its name alone, a dictionary's by group name followed
        // directly by dictionary name.
        assertEquals("通信の用語集", dv6.controller.getDictionaryAnnotationList().get("通信用語の基礎知識"));
        assertEquals("ネットワークの用語", dv6.controller.getDictionaryAnnotationList().get("通信用語の基礎知識ネットワーク編"));
    }

    @Test
    public void readsShiftJisGroupListsAndDefaultVersion() {
        // As the test name says, this is the default version text, not one read from the data.
        assertEquals("名称不明辞書 (???? 年 ? 期版)", dic.controller.getVersion());
        assertEquals("電算用語の基礎知識", info(dic.controller.getDirectoryPathList(), "/group_t").getName());
        assertEquals("TECH", info(dic.controller.getDirectoryPathList(), "/group_t").getClippedName());
        assertEquals("電算編", info(dic.controller.getDictionaryPathList(), "/group_t/comp.dic").getName());
        assertEquals("電算の用語", dic.controller.getDictionaryAnnotationList().get("電算用語の基礎知識電算編"));
    }

    @Test
    public void readsDv6Headwords() {
        List<String> titles = new ArrayList<String>();
        for (WDVItem item : dv6.controller.getItemList()) {
            titles.add(item.getTitle());
        }
        assertEquals(8, titles.size());
        WDVItem network = item(dv6, "ネットワーク");
        assertEquals(",ねっとわーく,Network,", network.getSpell());
        assertEquals(1, network.getBeginLineIndex());
        assertEquals(22, item(dv6, "ルーター").getBeginLineIndex());
        // The plain lower-case title drops subscript marks and lower-cases full-width letters
        // while keeping them full-width, so H_{2}O gives h2o and ＲＡＭ gives ｒａｍ.
        assertEquals("h2o", item(dv6, "H_{2}O").getPlainAndLowerCaseTitle());
        assertEquals("ｒａｍ", item(dv6, "ＲＡＭ").getPlainAndLowerCaseTitle());
    }

    @Test
    public void readsDicHeadwordsWithoutReadingBrackets() {
        assertEquals(2, dic.controller.getItemList().size());
        WDVItem floppy = item(dic, "フロッピー");
        // The spell field holds readings between commas; here there is only the kana reading, with
        // no English part as in the dv6 item.
        assertEquals(",ふろっぴー,", floppy.getSpell());
        assertEquals(6, floppy.getBeginLineIndex());
        assertEquals(File.separator + "group_t" + File.separator + "comp.dic", floppy.getDictionaryPath());
    }
}
