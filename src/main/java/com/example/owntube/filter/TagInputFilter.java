/*
 * Restricts tag input to lowercase letters, digits, hyphen and underscore, checking every
 * character of each inserted chunk.
 */
package com.example.owntube.filter;

import android.text.InputFilter;
import android.text.Spanned;

public class TagInputFilter implements InputFilter {

  @Override
  public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    for (int i = start; i < end; i++) {
      char c = source.charAt(i);
      if (!Character.isLowerCase(c) && !Character.isDigit(c) && c != '-' && c != '_') {
        // One bad character drops the whole insertion, so pasting "ab C" inserts nothing.
        // Character.isLowerCase also accepts non-ASCII lowercase letters.
        return "";
      }
    }
    return null;
  }
}
