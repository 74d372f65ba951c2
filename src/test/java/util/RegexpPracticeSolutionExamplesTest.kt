/*
 * Checks the reference solution on fixed inputs, including no-match, unclosed-quote and
 * invalid-date cases, through one shared instance.
 */
package util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * The reference solution on fixed inputs, with the no-match and not-a-date cases.
 */
class RegexpPracticeSolutionExamplesTest {

    val sol = RegexpPracticeSolution()

    @Test
    fun testQuotedTextSimple() {
        assertEquals("hi", sol.findSingleQuotedTextSimple("say 'hi' or 'bye'"))
        // Double quotes don't count here, and the apostrophe before bye never closes, so the
        // result is "".
        assertEquals("", sol.findSingleQuotedTextSimple("say \"hi\" or 'bye"))
        assertEquals("hi", sol.findDoubleQuotedTextSimple("say \"hi\" or \"bye\""))
        assertEquals("", sol.findDoubleQuotedTextSimple("say 'hi' or \"bye"))
    }

    @Test
    fun testDoubleOrSingleQuoted() {
        // The unclosed "e yields nothing.
        assertEquals(listOf("b'c", "d"), sol.findDoubleOrSingleQuoted("a \"b'c\" 'd' \"e"))
    }

    @Test
    fun testQuotedTextWithEscapes() {
        // The leading escaped apostrophe is consumed as an escape, so it opens no quoted text.
        assertEquals(listOf("it's", "y"), sol.findSingleQuotedTextWithEscapes("\\'x 'it\\'s' 'y'"))
        assertEquals(listOf("a\"b\\", "y"), sol.findDoubleQuotedTextWithEscapes("\\\"x \"a\\\"b\\\\\" \"y\" \"z"))
    }

    @Test
    fun testParseDate() {
        assertEquals(1325586030000, sol.parseDate("Tue, 03 Jan 2012 10:20:30 GMT")?.timeInMillis)
        // 12 must resolve to 2012, which holds while the current year is within 50 years of it.
        assertEquals(1325586030000, sol.parseDate("03-jAn-12   10:20:30")?.timeInMillis)
        assertNull(sol.parseDate("03 Jam 2012 10:20:30"))
        // The non-lenient calendar rejects 31 February, so null comes back.
        assertNull(sol.parseDate("31 Feb 2012 10:20:30"))
    }

    @Test
    fun testWordTokenize() {
        assertEquals(listOf("Hello", "world_1"), sol.wordTokenize("Hello, world_1!"))
    }

    @Test
    fun testParseAvPairs() {
        // The escaped quote and the semicolon stay inside the quoted value, and b, with no =, gets
        // null.
        assertEquals(listOf(AVPair("a", "1"), AVPair("b", null), AVPair("c", "x\"; y")),
                sol.parseAvPairs("a=1; b ;c = \"x\\\"; y\""))
        assertEquals(listOf<AVPair>(), sol.parseAvPairs(""))
    }
}
