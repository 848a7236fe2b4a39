/*
 * Drives a dv6 fixture through a tab's back (◀), forward (▶) and ▼ buttons and its links, checking
 * which buttons are enabled after each step and which article is shown. Each test builds its own
 * fixture, and the @After hook closes every window so the next test starts clean.
 */
package syvolix.gui;

import static javax.swing.event.HyperlinkEvent.EventType.ACTIVATED;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static syvolix.Fixture.click;

import org.junit.After;
import org.junit.Test;

import syvolix.Fixture;

/**
 * Where the history buttons of a tab lead, at its ends and after a failed lookup.
 */
public class HistoryBoundsTest {

    @After
    public void closeWindows() {
        // Runs after each test, failed ones included, so windows left by one test cannot affect
        // the next.
        Fixture.closeWindows();
    }

    @Test
    public void arrowsStopAtBothEnds() throws Exception {
        Fixture f = new Fixture().load("dv6");
        f.open("ネットワーク");
        assertFalse(f.button(" ◀ ").isEnabled());
        assertFalse(f.button(" ▶ ").isEnabled());
        assertTrue(f.button(" ▼ ").isEnabled());

        // Following a link adds a page, so back turns on while forward stays off at the newest
        // end.
        f.link(ACTIVATED, "→TCP");
        assertTrue(f.button(" ◀ ").isEnabled());
        assertFalse(f.button(" ▶ ").isEnabled());
        click(f.button(" ◀ "));
        assertFalse(f.button(" ◀ ").isEnabled());
        assertTrue(f.button(" ▶ ").isEnabled());
        assertTrue(f.articleText().contains("ねっとわーく"));
    }

    @Test
    public void failedLookupKeepsPosition() throws Exception {
        Fixture f = new Fixture().load("dv6");
        f.open("ネットワーク");
        f.link(ACTIVATED, "→ルーター :WDIC");
        // This link has no target, yet one back press afterwards is expected to show the router
        // article again.
        f.link(ACTIVATED, "→未登録語");
        assertTrue(f.articleText().contains("のリンク先が見つかりませんでした。"));
        click(f.button(" ◀ "));
        assertTrue(f.articleText().contains("経路を選ぶ。"));
    }
}
