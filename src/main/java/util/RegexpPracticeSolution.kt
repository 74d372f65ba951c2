package util

import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone

/**
 * The reference solution that [RegexpReferenceTest] holds implementations to.
 */
class RegexpPracticeSolution : RegexpPracticeInterface {

    /**
     * One token: characters other than controls, space and the separators of RFC 2616.
     */
    val REGEX_TOKEN = "[^\\x00-\\x20\\x7F()<>@,;:\\\\\"/\\[\\]?={}]+"

    private val SINGLE_QUOTED = Regex("'([^']*)'")
    private val DOUBLE_QUOTED = Regex("\"([^\"]*)\"")
    private val DOUBLE_OR_SINGLE_QUOTED = Regex("\"[^\"]*\"|'[^']*'")

    // a text in the quote q, in which a backslash escapes the next character; its first group is the text
    private fun quotedWithEscapes(q: Char) = "$q((?:[^$q\\\\]|\\\\.)*)$q"

    // an escaped character outside quotes, or a quoted text in which backslashes escape
    private val SINGLE_QUOTED_WITH_ESCAPES = Regex("\\\\.|" + quotedWithEscapes('\''), RegexOption.DOT_MATCHES_ALL)
    private val DOUBLE_QUOTED_WITH_ESCAPES = Regex("\\\\.|" + quotedWithEscapes('"'), RegexOption.DOT_MATCHES_ALL)
    private val ESCAPE = Regex("\\\\(.)", RegexOption.DOT_MATCHES_ALL)

    // [Wdy, ]dd mon yy[yy] HH:MM:SS [GMT], the date's parts separated by spaces or '-'
    private val DATE = Regex("(?:(?:Sun|Mon|Tue|Wed|Thu|Fri|Sat), +)?(\\d{2})(?: +|-)([a-zA-Z]{3})(?: +|-)(\\d{4}|\\d{2})" +
            " +(\\d{2}):(\\d{2}):(\\d{2})(?: +GMT)?")
    private val MONTHS = listOf("jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec")

    private val WORD = Regex("\\w+")

    // the first pair, or each following one after ';': attr, then a token or quoted value
    private val AV_PAIR = Regex("(?:^|\\G *; *)($REGEX_TOKEN)(?: *= *(?:($REGEX_TOKEN)|${quotedWithEscapes('"')}))?",
            RegexOption.DOT_MATCHES_ALL)

    override fun findSingleQuotedTextSimple(str: String): String =
            SINGLE_QUOTED.find(str)?.groupValues?.get(1) ?: ""

    override fun findDoubleQuotedTextSimple(str: String): String =
            DOUBLE_QUOTED.find(str)?.groupValues?.get(1) ?: ""

    override fun findDoubleOrSingleQuoted(str: String): List<String> =
            DOUBLE_OR_SINGLE_QUOTED.findAll(str).map { it.value.substring(1, it.value.length - 1) }.toList()

    override fun findSingleQuotedTextWithEscapes(str: String): List<String> =
            findQuotedWithEscapes(SINGLE_QUOTED_WITH_ESCAPES, str)

    override fun findDoubleQuotedTextWithEscapes(str: String): List<String> =
            findQuotedWithEscapes(DOUBLE_QUOTED_WITH_ESCAPES, str)

    // the quoted texts that regex's first group finds, unescaped; its escapes outside quotes are skipped
    private fun findQuotedWithEscapes(regex: Regex, str: String): List<String> =
            regex.findAll(str).mapNotNull { it.groups[1]?.value?.let(::unescape) }.toList()

    private fun unescape(str: String): String = str.replace(ESCAPE, "$1")

    override fun parseDate(str: String): Calendar? {
        val (dd, mon, yy, hh, mm, ss) = DATE.matchEntire(str)?.destructured ?: return null
        val month = MONTHS.indexOf(mon.lowercase())
        if (month < 0) return null
        val cal = GregorianCalendar(TimeZone.getTimeZone("GMT"))
        var year = yy.toInt()
        if (yy.length == 2) {
            // the year within 50 years of the current one
            val curYear = cal.get(Calendar.YEAR)
            year += curYear - curYear % 100
            if (year > curYear + 50) year -= 100 else if (year <= curYear - 50) year += 100
        }
        cal.clear()
        cal.isLenient = false
        cal.set(year, month, dd.toInt(), hh.toInt(), mm.toInt(), ss.toInt())
        return try {
            cal.timeInMillis // throws for fields out of range, such as 31 Feb
            cal
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    override fun wordTokenize(str: String): List<String> = WORD.findAll(str).map { it.value }.toList()

    override fun parseAvPairs(str: String): List<AVPair> =
            AV_PAIR.findAll(str).map {
                val (attr, token, quoted) = it.groups.drop(1).map { group -> group?.value }
                AVPair(attr!!, token ?: quoted?.let(::unescape))
            }.toList()
}
