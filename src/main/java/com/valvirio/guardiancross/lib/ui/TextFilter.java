/*
 * Decides whether user text should be rejected. isFiltered first checks the characters against a
 * list of emoji code values. It then matches the text against word patterns read from
 * "word_filter.csv". Both the text and each pattern go through normalizeText and lowercasing, so
 * kana and full-width variants of a word compare alike.
 */
package com.valvirio.guardiancross.lib.ui;

import java.util.ArrayList;

public class TextFilter
{
  /**
   * These are removed from the text, not from the patterns, so spaced or decorated words still
   * match.
   */
  private static final String[] SKIPPED_SYMBOLS = { " ", "_", "-", "|", "!", "　", "★", "■", "☆", "□", "♪", "†", "…" };

  /**
   * The first column of each row is a pattern. "*a*" means contains a, and "*a*b*" means b first
   * occurs no earlier than a's first occurrence. "a*" means starts with a, "*a" means ends with a,
   * and anything else must equal the whole text. The first match ends the scan. A null or empty
   * row gives an empty pattern, which only an empty text equals.
   */
  public static boolean matchesWordFilter(String text, ArrayList<String[]> filterRows)
  {
    boolean matched = false;
    String normalized = normalizeText(text);
    for (int i = 0; i < SKIPPED_SYMBOLS.length; i++) {
      normalized = normalized.replace(SKIPPED_SYMBOLS[i], "");
    }
    String lowerText = normalized.toLowerCase();
    for (String[] row : filterRows) {
      String word = "";
      if ((row != null) && (row.length > 0)) {
        word = row[0];
      }
      word = normalizeText(word);
      word = word.toLowerCase();
      int i = word.indexOf("*");
      int j = word.lastIndexOf("*");

      // "*a*" or "*a*b*": contains
      if ((i == 0) && (word.length() > 1) && (j == word.length() - 1))
      {
        word = word.substring(1, word.length() - 1);
        j = word.indexOf("*");
        // Example: "*bad*word*" on "badxword" finds "bad" at 0 and "word" at 4, so it matches. On
        // "wordbad" the head comes after the tail, so the row is skipped.
        if (j != -1) {
          int k = lowerText.indexOf(word.substring(0, j));
          String tail = word.substring(j + 1);
          i = lowerText.indexOf(tail);
          if ((k == -1) || (i == -1) || (k > i)) {
            continue;
          }
          matched = true;
          break;
        }
        i = lowerText.indexOf(word);
        if (i != -1) {
          matched = true;
          break;
        }
      }
      // "a*": starts with
      else if ((i > 0) && (j == word.length() - 1))
      {
        word = word.substring(0, word.length() - 1);
        i = lowerText.indexOf(word);
        if (i == 0) {
          matched = true;
          break;
        }
      }
      // "*a": ends with
      else if ((i == 0) && (j != word.length() - 1))
      {
        word = word.substring(1);
        if (lowerText.endsWith(word)) {
          matched = true;
          break;
        }
      } else if (lowerText.equals(word)) {
        matched = true;
        break;
      }
    }

    return matched;
  }

  /**
   * Scans character by character and stops at the first hit. Each check compares a single UTF-16
   * char against fixed values or ranges, and an empty string returns false.
   */
  public static boolean containsEmoji(String text)
  {
    boolean found = false;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if ((9728 == c) || (9748 == c) || (9729 == c) || (9924 == c) || (9889 == c)) {
        found = true;

        break;
      }
      if ((10175 == c) || (9742 == c) || (9986 == c) || (9917 == c) || 
        (9918 == c) || (9971 == c) || (9824 == c) || 
        (9829 == c) || (9827 == c) || (9830 == c) || (12349 == c) || (9749 == c))
      {
        found = true;

        break;
      }
      if ((9962 == c) || (9978 == c) || (9970 == c) || 
        (9973 == c) || (9992 == c) || (9981 == c) || 
        (9888 == c) || (9832 == c))
      {
        found = true;

        break;
      }
      if (((11013 <= c) && (c <= 11015)) || (10145 == c) || 
        (8598 <= c) && (c <= 8601) || (9664 == c) || (9654 == c) || 
        (9194 == c) || (9193 == c) || (9855 == c) || (12953 == c) || 
        (12951 == c) || (10035 == c) || (10036 == c) || (11093 == c) || 
        (10060 == c) || (169 == c) || (174 == c) || (8482 == c) || (
        (9800 <= c) && (c <= 9811)) || 
        (9934 == c))
      {
        found = true;

        break;
      }
      // digit or '#' followed by the combining keycap
      if (((48 <= c) && (c <= 57)) || (35 == c)) {
        // The bounds check stops a digit or '#' at the end of the text from reading past it.
        if (i < text.length() - 1) {
          if (8419 == text.charAt(i + 1))
          {
            found = true;

            break;
          }
        }
      }
      if ((9757 == c) || (9786 == c) || (10084 == c) || (10024 == c))
      {
        found = true;

        break;
      }
      // A character outside all of these ranges reaches continue; any match falls through to the
      // break below.
      if ((9994 <= c) && (c <= 9996))
        found = true;
      else if ((10068 <= c) && (c <= 10069))
        found = true;
      else if ((55356 <= c) && (c <= 55357))
        found = true;
      else if ((57345 <= c) && (c <= 57434))
        found = true;
      else if ((57601 <= c) && (c <= 57690))
        found = true;
      else if ((57857 <= c) && (c <= 57939))
        found = true;
      else if ((58113 <= c) && (c <= 58189))
        found = true;
      else if ((58369 <= c) && (c <= 58444))
        found = true;
      else {
        if ((58625 <= c) && (c <= 58679))
          found = true;
        else {
          continue;
        }
      }
      break;
    }
    return found;
  }

  /**
   * The word list is loaded from "word_filter.csv" on every call that passes the emoji check.
   */
  public static boolean isFiltered(String text)
  {
    boolean filtered = containsEmoji(text);
    if (!filtered) {
      filtered = matchesWordFilter(text, CsvLoader.loadCsv("word_filter.csv"));
    }
    return filtered;
  }

  // Maps katakana to hiragana and full-width digits and letters to ASCII
  public static String normalizeText(String text)
  {
    StringBuffer buffer = new StringBuffer(text);
    // Each sourceRanges[j] maps onto targetRanges[j] by offset, and each pair has the same width.
    // Example: full-width digit 65299 sits at offset 3 in its range and becomes 48 + 3 = 51, the
    // ASCII '3'. Characters outside every range are unchanged, and so is the string length.
    char[][] targetRanges = { { 12354, 12435 }, { 48, 57 }, { 97, 122 }, { 65, 90 } };

    char[][] sourceRanges = { { 12450, 12531 }, { 65296, 65305 }, { 65345, 65370 }, { 65313, 65338 } };

    for (int i = 0; i < buffer.length(); i++) {
      char c = buffer.charAt(i);
      for (int j = 0; j < sourceRanges.length; j++) {
        if ((c >= sourceRanges[j][0]) && (c <= sourceRanges[j][1])) {
          int k = c - sourceRanges[j][0];
          buffer.setCharAt(i, (char)(targetRanges[j][0] + k));
          break;
        }
      }
    }
    return buffer.toString();
  }
}
