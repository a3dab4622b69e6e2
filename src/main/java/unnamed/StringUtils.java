package unnamed;

import java.util.Vector;

public final class StringUtils {

    /**
     * Splits on c, trims each piece and drops empty ones, so "a, ,b," gives {"a","b"}. A string
     * with no separator comes back whole and untrimmed. Null input, or nothing left, gives null.
     */
    public static final String[] split(String s, char c)
    {
        if (s == null)
            return null;
        int i = 0;
        Vector vector = new Vector();
        int j;
        if ((j = s.indexOf(c)) < 0)
            return new String[] {
                s
            };
        String s1;
        for (; j >= 0; j = s.indexOf(c, i)) {
            if ((s1 = s.substring(i, j).trim()).length() > 0)
                vector.addElement(s1);
            i = j + 1;
        }

        if (i <= s.length() - 1 && (s1 = s.substring(i).trim()).length() > 0)
            vector.addElement(s1);
        String as[] = null;
        if (vector.size() > 0) {
            as = new String[vector.size()];
            vector.copyInto(as);
        }
        return as;
    }


    // Parses a decimal number, or a hex number written with an 'x' prefix; returns the default on failure
    public static final int parseIntOrDefault(String s, int i)
    {
        try {
            int parseInt;
            if ((parseInt = s.toLowerCase().indexOf('x')) > 0) {
               return Integer.parseInt(s.substring(parseInt + 1), 16);
            }
            return Integer.parseInt(s);
        } catch (Exception e) {
            return i;
        }
    }

}
