package util

/**
 * One attribute/value pair, as [RegexpPracticeInterface.parseAvPairs] returns them.
 * [value] is null when the attribute has no `=value` part.
 */
data class AVPair(val attr: String, val value: String?)
