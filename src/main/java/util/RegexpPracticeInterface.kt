package util

import java.util.Calendar

/**
 * The regexp practice functions. Implement this and subclass [RegexpReferenceTest] to check
 * your implementation against the reference [RegexpPracticeSolution].
 */
interface RegexpPracticeInterface {

    /** The text between the first pair of apostrophes, without them; "" when there is none. */
    fun findSingleQuotedTextSimple(str: String): String

    /** The text between the first pair of double quotes, without them; "" when there is none. */
    fun findDoubleQuotedTextSimple(str: String): String

    /**
     * Every text in double quotes or apostrophes, left to right, without its quotes. Inside one
     * kind of quote the other kind is plain text.
     */
    fun findDoubleOrSingleQuoted(str: String): List<String>

    /**
     * Every text in apostrophes, left to right. A backslash escapes the character after it, inside
     * and outside quotes; the texts come back without those escaping backslashes.
     */
    fun findSingleQuotedTextWithEscapes(str: String): List<String>

    /** As [findSingleQuotedTextWithEscapes], for texts in double quotes. */
    fun findDoubleQuotedTextWithEscapes(str: String): List<String>

    /**
     * A cookie/HTTP date such as `Tue, 03 Jan 2012 10:20:30 GMT` or `03-jAn-12 10:20:30`, as a
     * Calendar in GMT; null when the text is not such a date. A two-digit year is the one within
     * 50 years of the current year.
     */
    fun parseDate(str: String): Calendar?

    /** The maximal runs of word characters (letters, digits, underscore), in order. */
    fun wordTokenize(str: String): List<String>

    /**
     * The pairs `attr` or `attr=value` separated by `;`, in order. A value is a token or a
     * double-quoted string in which a backslash escapes the next character; it comes back without
     * quotes and escapes, and is null where there is no `=`.
     */
    fun parseAvPairs(str: String): List<AVPair>
}
