package app.utility;

import java.text.Normalizer;

public abstract class StringUtil {
    /**
     * Brings full-width letters and digits and half-width katakana to one form (NFKC) and drops
     * surrounding blanks, so that the same title written two ways compares equal. Null stays null.
     */
    public static String normalize(String text) {
        if (text == null)
            return null;

        // Trimming runs after NFKC, which turns a full-width space into U+0020, so surrounding
        // full-width spaces are dropped too.
        return Normalizer.normalize(text, Normalizer.Form.NFKC).trim();
    }
}
