/*
 * Calls NameFilter as an Android InputFilter, always appending the typed text at the end of the
 * current name, and reads its result by the InputFilter rules: null keeps all of the typed text,
 * "" keeps none, and any other value is the part kept. The length cases show a 16-character limit
 * for Latin letters and 10 once the name is Chinese. The word filter cases show how starred
 * patterns match.
 */
package com.valvirio.guardiancross.lib.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.SpannableString;

import com.valvirio.guardiancross.lib.ui.TextFilter;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The name entry's rules: the length limit and the word filter. */
@RunWith(RobolectricTestRunner.class)
public class NameRulesTest {

    /**
     * The source range covers the whole typed string, and the dest start and end are both
     * current.length(), so this is an insertion that replaces nothing.
     */
    private static CharSequence insert(String current, String typed) {
        return new NameFilter().filter(typed, 0, typed.length(), new SpannableString(current), current.length(),
                current.length());
    }

    @Test
    public void namesHoldSixteenLettersOrTenWithChinese() {
        assertNull(insert("abcdefghijklmno", "p"));
        assertEquals("", insert("abcdefghijklmnop", "q"));
        // Fourteen letters leave room for two more, so only "ab" of "abcde" is kept.
        assertEquals("ab", insert("abcdefghijklmn", "abcde"));
        assertEquals("", insert("旅人旅人旅人旅人旅人", "a"));
        // Nine Chinese characters leave room for one more under the ten limit, so only the first
        // of the two survives.
        assertEquals("甲", insert("旅人旅人旅人旅人旅", "甲乙"));
    }

    @Test
    public void wordFilterMatchesWholeStartEndAndContainedWords() {
        // The asserts show that matching ignores case and spaces ("ro ot" hits root). A pattern
        // without stars must match the whole name ("rooted" misses). The pieces of an
        // inner-starred pattern must appear in order ("cdab" misses).
        ArrayList<String[]> rows = new ArrayList<String[]>(Arrays.asList(
                new String[] { "*bad*" }, new String[] { "gm*" }, new String[] { "*admin" },
                new String[] { "*ab*cd*" }, new String[] { "root" }));
        assertTrue(TextFilter.matchesWordFilter("xBAD_y", rows));
        assertTrue(TextFilter.matchesWordFilter("GM tom", rows));
        assertFalse(TextFilter.matchesWordFilter("tomgm", rows));
        assertTrue(TextFilter.matchesWordFilter("superadmin", rows));
        assertFalse(TextFilter.matchesWordFilter("adminx", rows));
        assertTrue(TextFilter.matchesWordFilter("xxabyycd", rows));
        assertFalse(TextFilter.matchesWordFilter("cdab", rows));
        assertTrue(TextFilter.matchesWordFilter("ro ot", rows));
        assertFalse(TextFilter.matchesWordFilter("rooted", rows));
    }
}
