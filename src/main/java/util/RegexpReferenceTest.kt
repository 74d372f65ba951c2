/*
 * Randomized JUnit checks run a subclass-supplied RegexpPracticeInterface against
 * RegexpPracticeSolution, and most tests treat the solution's output as the expected answer. One
 * seeded Random drives string generation, escaping, letter casing and spacing. JUnit 4 creates a
 * fresh instance for each test method, so each test starts from seed 1. Most tests pass generated
 * strings and two lambdas to genericRegexpTest, which asserts that the two lists are equal for
 * each input. The date and attribute-value tests instead build structured inputs whose expected
 * results come from how those inputs were built.
 */
package util

import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.Random
import java.util.TimeZone
import kotlin.text.CharCategory
import org.junit.Assert
import org.junit.Test

/**
 * Abstract randomized/generic test for regexp related functions.
 * Subclass this for your concrete implementation of [RegexpPracticeInterface] to be tested.
 */
abstract class RegexpReferenceTest {

    /**
     * The implementation under test, provided by each concrete subclass.
     */
    abstract val reg: RegexpPracticeInterface
    val NUM_TESTS = 500 // default number of randomized tests
    val MIN_INPUT_LEN = 1 //for generating random strings
    /**
     * nextInt excludes its bound, so with these defaults generated lengths fall in 1..299, never
     * 300.
     */
    val MAX_INPUT_LEN = 300 //for generating random strings
    /**
     * The reference implementation, also the source of REGEX_TOKEN used to pick token characters
     * below.
     */
    val sol = RegexpPracticeSolution()

    /**
     * Characters below 127 used for random strings by default.
     * Control characters and backslashes are left out.
     */
    val ALLOWED_CHARS: CharArray = Array(127) { it.toChar() }.
            //remove control chars and backslashes
            filter { !CharCategory.CONTROL.contains(it) && it != '\\' }.toCharArray()


    /**
     * Fixed seed so the string-based tests get reproducible inputs.
     */
    val rand = Random(1)


    /**
     * Length is minLen + nextInt(maxLen - minLen), so maxLen must exceed minLen or nextInt throws;
     * characters are drawn uniformly with repetition from allowedChars.
     */
    internal fun generateRandomString(minLen: Int=MIN_INPUT_LEN, maxLen: Int=MAX_INPUT_LEN, allowedChars: CharArray = ALLOWED_CHARS): String {
        val len = rand.nextInt(maxLen - minLen) + minLen
        val str = CharArray(len)
        for (i in 0..len - 1) {
            str[i] = allowedChars[rand.nextInt(allowedChars.size)]
        }
        return String(str)
    }

    /*
    * test runner helpers.
    */

    internal fun generateRandomStrings(n: Int = NUM_TESTS, minLen: Int = MIN_INPUT_LEN, maxLen: Int = MAX_INPUT_LEN, allowedChars: CharArray = ALLOWED_CHARS): List<String> {


        // Capacity preset to n since exactly n strings are added.
        val ret = ArrayList<String>(n)
        for (i in 0..n - 1) {
            ret.add(generateRandomString(minLen, maxLen, allowedChars))
        }
        return ret
    }

    /**
     * A null result from toBeTested fails assertNotNull before the arrays are compared; the arrays
     * are then compared element by element, so order and duplicate matches both count.
     */
    internal fun genericRegexpTest(testName: String, tests: List<String>, knownGood: (String) -> List<String>, toBeTested: (String) -> List<String>?) {
        for (str in tests) {
            val expected = knownGood(str).toTypedArray()
            val actual = toBeTested(str)?.toTypedArray()
            Assert.assertNotNull("$testName returned null for input ``$str``", actual)
            Assert.assertArrayEquals("Outputs for $testName didn't match for input ``$str``", expected, actual)
        }
    }

    /**
     * Convenience wrapper: generate n random inputs with the given bounds, then compare both
     * functions on them.
     */
    internal fun genericRandomizedRegexpTest(n: Int = NUM_TESTS, minLen: Int = MIN_INPUT_LEN, maxLen: Int = MAX_INPUT_LEN, allowedChars: CharArray = ALLOWED_CHARS,
                                    testName: String, knownGood: (String) -> List<String>, toBeTested: (String) -> List<String>?) {
        val tests = generateRandomStrings(n, minLen, maxLen, allowedChars)
        genericRegexpTest(testName, tests, knownGood, toBeTested)
    }

    @Test
    fun testFindSingleQuotedTextRand() {
        // The single-result methods are wrapped in one-element lists so they fit the list-based
        // comparer.
        genericRandomizedRegexpTest(
                testName = "findSinqleQuotedTextSimple (randomized test)",
                knownGood = { listOf(sol.findSingleQuotedTextSimple(it)) },
                toBeTested = { listOf(reg.findSingleQuotedTextSimple(it)) }
                )
    }

    @Test
    fun testFindDoubleQuotedTextRand() {
        genericRandomizedRegexpTest(
                testName = "findDoubleQuotedTextSimple (randomized test)",
                knownGood = { listOf(sol.findDoubleQuotedTextSimple(it)) },
                toBeTested = { listOf(reg.findDoubleQuotedTextSimple(it)) }
                )
    }

    @Test
    fun testDoubleOrSingleQuotedRand() {
        // These methods already return lists, so they are passed through directly.
        genericRandomizedRegexpTest(
                testName = "findDoubleOrSingleQuoted (randomized test)",
                knownGood = { sol.findDoubleOrSingleQuoted(it) },
                toBeTested = { reg.findDoubleOrSingleQuoted(it) }
                )
    }

    // puts a backslash in front of some quotes, apostrophes and backslashes, chosen at random
    internal fun String.randomlyEscape(): String =
            replace(Regex("['\"\\\\]"), { (if (rand.nextBoolean()) "\\" else "") + it.value })

    // puts a backslash in front of every double quote and backslash
    internal fun String.escapeDQuote(): String = replace(Regex("[\"\\\\]"), { "\\" + it.value })

    // turns each letter into lower or upper case at random
    internal fun String.toRandomCase(): String =
            replace(Regex("[a-zA-Z]"), {
                // Each letter is recased on its own; non-letters are left as they are.
                if (rand.nextBoolean()) it.value.toLowerCase() else it.value.toUpperCase()
            })

    // between 1 and max - 1 spaces
    internal fun randomSpaces(max: Int = 10): String = String(CharArray(rand.nextInt(max - 1) + 1) { ' ' })

    /**
     * Random strings in which quotes, apostrophes and backslashes
     * are randomly escaped with a backslash.
     */
    @Test
    fun testFindSingleQuotedTextWithEscapesRand() {
        // ALLOWED_CHARS has no backslash, so every backslash here comes from randomlyEscape, e.g.
        // a'b may become a\'b.
        val tests = generateRandomStrings().map { it.randomlyEscape() }
        genericRegexpTest(
            testName = "findSingleQuotedTextWithEscapes (randomized test)",
            tests = tests,
            knownGood = { sol.findSingleQuotedTextWithEscapes(it) },
            toBeTested = { reg.findSingleQuotedTextWithEscapes(it) }
        )
    }

    @Test
    fun testFindDoubleQuotedTextWithEscapesRand() {
       val tests = generateRandomStrings().map { it.randomlyEscape() }
       genericRegexpTest(
           testName = "findDoubleQuotedTextWithEscapes (randomized test)",
           tests = tests,
           knownGood = { sol.findDoubleQuotedTextWithEscapes(it) },
           toBeTested = { reg.findDoubleQuotedTextWithEscapes(it) }
       )
    }


    /**
     * Returns the formatted date text together with the epoch milliseconds it should parse to.
     */
    internal fun generateRandomDateString(): Pair<String, Long> {

        // Uses 365-day years, so range widths ignore leap days.
        val oneYearMs = 1000L * 60 * 60 * 24 * 365

        //the calendar works in GMT
        val cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"))

        // Chosen first because it sets both the range width and the year format.
        val use2DigitYear = rand.nextBoolean()

        //use ranges so as to be able to used 2-digit years
        val maxYearRange = if (use2DigitYear) 80 * oneYearMs else 200 * oneYearMs
        val curTime = System.currentTimeMillis()
        // Masking the sign bit makes rnd non-negative, so rnd % range lies in [0, range);
        // subtracting half centers the offset on now, giving now ±40 years for 2-digit years and
        // ±100 years otherwise.
        val rnd = rand.nextLong() and 0x7FFFFFFFFFFFFFFF //keep things postive

        //center the range on the current time
        cal.timeInMillis = curTime + rnd % maxYearRange - (maxYearRange / 2)
        // The text has only second resolution, so milliseconds are zeroed here and again on the
        // parser's output.
        cal.set(Calendar.MILLISECOND, 0) //trim off milliseconds

        //pre-calculate the date in parts, then
        //chop up and randomize the formatting
        val dateStr = mutableListOf<String>()
        //date string pieces in order
        val wdays = listOf("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat")
        // Calendar.MONTH is 0-based and indexes this list directly; DAY_OF_WEEK is 1-based from
        // Sunday, hence the -1 for wdays.
        val months = listOf("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
                "Aug", "Sep", "Oct", "Nov", "Dec")

        // Mon
        val wdy = wdays[cal.get(Calendar.DAY_OF_WEEK) - 1] + ","
        // An optional leading weekday such as "Mon,".
        if (rand.nextBoolean()) dateStr.add(wdy)
        val dateSpaces = rand.nextBoolean()

        //03
        val dd = "%02d".format(cal.get(Calendar.DAY_OF_MONTH))
        // The month abbreviation gets random letter case, e.g. "mAr".
        val mon = months[cal.get(Calendar.MONTH)].toRandomCase()
        //2012
        val yyyy = if (use2DigitYear)
            "%02d".format(cal.get(Calendar.YEAR) % 100)
        else
            "%04d".format(cal.get(Calendar.YEAR))

        // Yields either "03  Mar    2012" with 1 to 9 spaces at each gap, or "03-Mar-2012".
        if (dateSpaces)
            dateStr.add(dd + randomSpaces() + mon + randomSpaces() + yyyy)
        else {
            dateStr.add("$dd-$mon-$yyyy")
        }
        // Hours use the 24-hour field.
        val hh = "%02d".format(cal.get(Calendar.HOUR_OF_DAY))
        val mm = "%02d".format(cal.get(Calendar.MINUTE))
        val ss = "%02d".format(cal.get(Calendar.SECOND))
        dateStr.add("$hh:$mm:$ss")

        // The GMT suffix is optional, yet the expected value is always computed in GMT.
        if (rand.nextBoolean())
            dateStr.add("GMT")

        // randomSpaces is evaluated once, so the same separator sits between every piece.
        return Pair(dateStr.joinToString(separator = randomSpaces()), cal.timeInMillis)
    }

    @Test
    fun testParseDateRand() {
        // Used only to render readable times in the failure message.
        val df = DateFormat.getDateTimeInstance()
        df.timeZone = TimeZone.getTimeZone("GMT")
        // All inputs are generated before any parsing starts.
        val inputs = Array(NUM_TESTS, { generateRandomDateString() })
        for ((input, expectTime) in inputs) {
            // parseDate may return null; then output?.timeInMillis is null, which never equals the
            // expected Long.
            val output = reg.parseDate(input)
            output?.set(Calendar.MILLISECOND, 0)

            // For a null result the message shows epoch 0 as the actual time.
            Assert.assertEquals(String.format("parseDate failed: Parsing <<%s>> (expected %s, was %s)",
                    input, df.format(Date(expectTime)), df.format(output?.time ?: 0)),
                    expectTime, output?.timeInMillis)
        }
    }

    @Test
    fun testTokenizeRand() {
        genericRandomizedRegexpTest(
                testName = "wordTokenize (randomized test)",
                knownGood = { sol.wordTokenize(it) },
                toBeTested = { reg.wordTokenize(it) }
                )
    }

    // characters that match the reference solution's token regex on their own
    val TOKEN_CHARS: CharArray = Array(127) { it.toChar() }.
            filter { Regex(sol.REGEX_TOKEN).matches(it.toString()) }.toCharArray()

    /**
     * Half the time no spaces, otherwise 1 to 9.
     */
    internal fun noneOrRandomSpaces(): String = if (rand.nextBoolean()) "" else randomSpaces()

    /**
     * Upper bound on pairs per generated string; the count is drawn from 1..MAX_AVPAIRS.
     */
    val MAX_AVPAIRS = 15

    @Test
    fun testParseAVPairsRand() {
         for (i in 1..NUM_TESTS) {
             // 1 to MAX_AVPAIRS pairs per case.
             val n = rand.nextInt(MAX_AVPAIRS) + 1
             // Keys use only token characters; half the pairs have a null value and are printed as
             // a bare key.
             val avPairs = Array(n, {
                 val key = generateRandomString(
                         allowedChars = TOKEN_CHARS)
                 //generate a random key value pair
                 if (rand.nextBoolean()) {
                     AVPair(key, null)
                 } else {
                     // The value is either a token or arbitrary allowed characters, which the
                     // formatter below must quote.
                     val value = if (rand.nextBoolean()) {
                         //use a token
                         generateRandomString(allowedChars= TOKEN_CHARS)
                     } else {
                         //it'll get quoted below
                         generateRandomString()
                     }
                     AVPair(key, value)
                 }
             })

             // Each separator argument is evaluated once per joinToString call, so every pair in
             // one string shares one separator. Values that are not tokens are always quoted, and
             // tokens are quoted at random; quoted values have quotes and backslashes escaped.
             val avString1 = avPairs.joinToString(
                     separator=noneOrRandomSpaces() + ";" + noneOrRandomSpaces(),
                     transform= {
                             //value being null means that we're
                             //just supposed to print out the key
                             if (it.value == null)
                                 it.attr
                             else
                             it.attr + noneOrRandomSpaces() + "=" +
                                     noneOrRandomSpaces() +
                                     (if (rand.nextBoolean() || !Regex(sol.REGEX_TOKEN).matches(it.value))
                                         "\"" + it.value.escapeDQuote() + "\""
                                     else it.value)
                             }

             )
             // The parser gets the formatted string; the expected result is the pairs as
             // generated, before quoting or escaping.
             val actual = reg.parseAvPairs(avString1)
             Assert.assertNotNull(
                     "parseAvPairs returned null on input $avString1",
                     actual
             )

             //show output on failure
             val msg = "parseAvPairs parsing failed for (i=$i):\n" + avString1 +
                     "\n[simple]:\n\t " +
                     avPairs.joinToString(
                             separator="\n\t",
                             transform={
                                it.attr + " = "  + (it.value ?: "[null]")
                             }

                     ) +
                     '\n'
             // Pairs are compared in their generated order, so the parser must keep input order
             // and undo quoting and escaping.
             Assert.assertArrayEquals(msg,
                     avPairs, actual.toTypedArray()
             )
         }
    }
}
