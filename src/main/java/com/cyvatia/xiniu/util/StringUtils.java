package com.cyvatia.xiniu.util;

import com.cyvatia.xiniu.db.model.Friend;

import java.util.List;

public class StringUtils {
    /**
     * A null value gives an empty string instead of throwing.
     */
    public static String toStringOrEmpty(Object o) {
        return o == null ? "" : o.toString();
    }

    /**
     * A List counts as empty only by its size, and any other value only when it is null or its
     * toString is exactly "". So " " is not empty, and neither is an empty array.
     */
    public static boolean isEmptyValue(Object value) {
        if (value instanceof List) {
            return ((List) value).size() == 0;
        } else {
            return value == null || value.toString().equals("");
        }
    }

    /**
     * Only 11-character input is grouped 3-4-4, and the result starts with a space: "13812345678"
     * gives " 138 1234 5678". Any other length gives "", and a null phone throws.
     */
    public static String formatPhone(String phone) {
        StringBuffer formatedPhone = new StringBuffer();
        if (phone.length() == 11) {
            formatedPhone.append(" "); //空格
            formatedPhone.append(phone.substring(0, 3));
            formatedPhone.append(" ");//空格
            formatedPhone.append(phone.substring(3, 7));
            formatedPhone.append(" ");//空格
            formatedPhone.append(phone.substring(7));
        }
        return formatedPhone.toString();
    }

    public static Float toFloat(Object o) {
        return toDouble(o).floatValue();
    }

    /**
     * The value is truncated to a long, then narrowed to int, so "3.9" gives 3.
     */
    public static Integer toInteger(Object o) {
        return toLong(o).intValue();
    }

    public static Long toLong(Object o) {
        return toDouble(o).longValue();
    }

    public static boolean isBlank(CharSequence str) {
        if (str == null) {
            return true;
        }
        // A null or zero-length sequence is blank, and so is any run of whitespace-only
        // characters.
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String unescapeUnicode(String str) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (true) {
            int start = str.indexOf("\\u", i);
            if (start == -1) {
                break;
            }
            sb.append(str.substring(i, start));
            // An escape needs six characters from start, so start + 5 must still be inside the
            // string.
            if (start + 5 < str.length()) {
                try {
                    char code = (char) Integer.parseInt(str.substring(start + 2, start + 6), 16);
                    sb.append(code);
                    i = start + 6;
                } catch (NumberFormatException e) {
                    // not an escape (e.g. part of a file path): keep the backslash as text and go on
                    sb.append('\\');
                    i = start + 1;
                }
            } else {
                // incomplete escape at the end: keep the rest as it is
                i = start;
                break;
            }
        }
        sb.append(str.substring(i, str.length()));
        return sb.toString();
    }

    /**
     * Returns {body, second-to-last, last} split on underscores, with the body rejoined by
     * underscores: "a_b_c_d" gives {"a_b", "c", "d"}. With fewer than three pieces all three slots
     * stay null. String.split drops trailing empty pieces, so a trailing "_" is ignored.
     */
    public static String[] splitLastParts(String link) {
        String[] sitems = link.split("_");
        String[] sparts = new String[3];
        if (sitems.length > 2) {
            sparts[2] = sitems[sitems.length - 1];
            sparts[1] = sitems[sitems.length - 2];
            StringBuffer bodyBuffer = new StringBuffer();
            for (int i = 0; i < sitems.length - 2; i++) {
                if (i != sitems.length - 3) {
                    bodyBuffer.append(sitems[i] + "_");
                } else {
                    bodyBuffer.append(sitems[i]);
                }
            }
            sparts[0] = bodyBuffer.toString();
        }
        return sparts;
    }

    public static Double toDouble(Object o) {
        Double result = 0D;
        // Null and unparsable text both give 0 rather than null, which lets toFloat, toInteger and
        // toLong unbox the result without a check.
        if (o == null) return result;
        try {
            result = Double.valueOf(o.toString());
        } catch (Exception e) {
            // not a number: fall back to 0
        }
        return result;
    }

    /**
     * Each name is followed by a comma, and the last comma is cut off only at the final index. An
     * empty list therefore never sets nameString and returns null, the same as a null list.
     */
    public static String joinFriendNames(List<Friend> friends) {
        if (friends == null) {
            return null;
        } else {
            StringBuffer nameStrigBuffer = new StringBuffer();
            String nameString = null;
            for (int i = 0; i < friends.size(); i++) {
                nameStrigBuffer.append(friends.get(i).getName()).append(",");
                if (i == friends.size() - 1) {
                    nameString = nameStrigBuffer.substring(0, nameStrigBuffer.length() - 1);
                }
            }
            return nameString;
        }
    }
}
