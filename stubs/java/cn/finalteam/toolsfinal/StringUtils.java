// Stand-in for toolsfinal's StringUtils: only the isEmpty check the app calls.
package cn.finalteam.toolsfinal;

public class StringUtils {

    /**
     * True for null or "" only; whitespace counts as text.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
