/*
 * Checks WDVTextFormatter's string helpers for escaping, decoration and plain-text output, plus
 * AlphaNumerics width conversion, using literal inputs and outputs; no fixture is needed.
 */
package syvolix.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WDVTextFormatterTest {

    @Test
    public void escapesAngleBracketsBothWays() {
        assertEquals("&lt;a&gt;&gt;", WDVTextFormatter.changeToEscapedLtAndGt("<a>>"));
        assertEquals("<a>>", WDVTextFormatter.changeFromEscapedLtAndGt("&lt;a&gt;&gt;"));
    }

    @Test
    public void escapesOnlyBareAmpersandsInEitherOrderAndOnce() {
        // Named, decimal and hex entities stay as they are, while a bare ampersand, even one
        // followed by letters, becomes &amp;, so a second pass changes nothing.
        String text = "a & b &lt; &amp; &#39; &#x41; &x";
        String escaped = WDVTextFormatter.formatToHtmlEscapeSequence(text);
        assertEquals("a &amp; b &lt; &amp; &#39; &#x41; &amp;x", escaped);
        assertEquals(escaped, WDVTextFormatter.formatToHtmlEscapeSequence(escaped));

        String raw = "x<y & z";
        // Either order gives the same text, so the &lt; added by one step is never escaped again
        // by the other.
        assertEquals(
                WDVTextFormatter.changeToEscapedLtAndGt(WDVTextFormatter.formatToHtmlEscapeSequence(raw)),
                WDVTextFormatter.formatToHtmlEscapeSequence(WDVTextFormatter.changeToEscapedLtAndGt(raw)));
    }

    @Test
    public void decoratesSuperscriptsAndSubscriptsAndKeepsLinks() {
        assertEquals("x<sup>2</sup>H<sub>i</sub> [[a]] [[b]]",
                WDVTextFormatter.formatDecoration("x^{2}H_{i} [[a]] [[b]]"));
    }

    @Test
    public void plainTextDropsEscapeEmphasisFormulaAndDecorationMarks() {
        // The leading backslash and the quote-marked emphasis are dropped, but a lone trailing
        // backslash is kept.
        assertEquals("強と弱x2H2O\\", WDVTextFormatter.formatToPlainText("\\'''強'''と''弱''$x^{2}$H_{2}O\\"));
    }

    @Test
    public void convertsHalfAndFullWidthLettersAndDigits() {
        assertEquals("Ａｚ０９-あ", AlphaNumerics.enToEm("Az09-あ"));
        assertEquals("Az09-あ", AlphaNumerics.emToEn("Ａｚ０９-あ"));
    }
}
