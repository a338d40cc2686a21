/*
 * Pins down TranslateLib's static lookups from a language code: its index, its name and its
 * language tag, with their fallbacks for unknown or null input. Names depend on the locale last
 * given to setAllByLocale, which is shared static state, so the second test relies on its call
 * order.
 */
package com.quaralio.translate;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TranslateLibTest {

    @Test
    public void lookupsFallBackToTheTurkishRow() {
        assertEquals(2, TranslateLib.getIndex("fr"));
        assertEquals(0, TranslateLib.getIndex("en_US"));
        assertEquals("", TranslateLib.getName("xx"));
        assertEquals("pt-BR", TranslateLib.getLanguage("pt"));
        assertEquals("tr_TR", TranslateLib.getLanguage(null));
    }

    @Test
    public void namesFollowTheFirstMatchingLocale() {
        TranslateLib.setAllByLocale("de_DE");
        assertEquals("Französisch", TranslateLib.getName("fr"));
        // "tr" is tested before "de".
        TranslateLib.setAllByLocale("tr_DE");
        assertEquals("Fransızca", TranslateLib.getName("fr"));
        TranslateLib.setAllByLocale("ja_JP");
        // ja_JP is expected to give the same Turkish name as tr_DE.
        assertEquals("Fransızca", TranslateLib.getName("fr"));
    }
}
