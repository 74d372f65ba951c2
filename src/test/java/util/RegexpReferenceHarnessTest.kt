package util

import java.util.Calendar
import org.junit.Assert.assertThrows
import org.junit.Test

/**
 * [RegexpReferenceTest] fails an implementation that answers differently from the reference.
 */
class RegexpReferenceHarnessTest {

    // the reference, but for two-digit years (always 19yy), underscores in words and the last
    // attribute/value pair
    class WrongImplementation(private val ref: RegexpPracticeSolution = RegexpPracticeSolution()) :
            RegexpPracticeInterface by ref {
        override fun parseDate(str: String): Calendar? =
                ref.parseDate(str.replace(Regex("(?<=[ -])(\\d{2})(?= +\\d{2}:)"), "19$1"))
        override fun wordTokenize(str: String): List<String> = Regex("[a-zA-Z0-9]+").findAll(str).map { it.value }.toList()
        override fun parseAvPairs(str: String): List<AVPair> = ref.parseAvPairs(str).dropLast(1)
    }

    class Wrong : RegexpReferenceTest() {
        override val reg = WrongImplementation()
    }

    @Test
    fun testWrongImplementationFails() {
        assertThrows(AssertionError::class.java) { Wrong().testParseDateRand() }
        assertThrows(AssertionError::class.java) { Wrong().testTokenizeRand() }
        assertThrows(AssertionError::class.java) { Wrong().testParseAVPairsRand() }
    }
}
