package util

/**
 * Checks the reference solution with the randomized tests, and shows how to check your own
 * implementation: subclass [RegexpReferenceTest] and set [reg] to it.
 */
class RegexpPracticeSolutionTest : RegexpReferenceTest() {
    override val reg = RegexpPracticeSolution()
}
