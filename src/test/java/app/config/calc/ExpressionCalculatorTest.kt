/*
 * Checks ExpressionCalculator results as strings: operator precedence, failure reporting for bad
 * input, and formatting under a second configuration.
 */
package app.config.calc

import com.velvibex.smvideo.calculator.core.AutoCalcException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ExpressionCalculatorTest {
    private val calculator = ExpressionCalculator().apply { configure("test", 0, false, false, 0, "") }

    /**
     * Fails with the expression as the message when calculate does not report success.
     */
    private fun ok(expression: String): String {
        val result = calculator.calculate(expression)
        assertTrue(expression, calculator.isSuccess())
        return result
    }

    @Test
    fun operatorsFollowPrecedenceAndResultsDropTrailingZeros() {
        assertEquals("24", ok("12+3×4"))
        assertEquals("60", ok("(12+3)×4"))
        assertEquals("2.5", ok("5÷2"))
        assertEquals("0.5", ok("50%"))
        assertEquals("1", ok("7 mod 3"))
        assertEquals("-4", ok("2-3×2"))
        assertEquals("0.3333333333333333", ok("1÷3"))
        assertEquals("1.5", ok("1,5"))
    }

    @Test
    fun divisionByZeroAndMalformedInputFail() {
        // Each input must leave isSuccess false with an AutoCalcException as lastError, and
        // resetState must restore success afterwards.
        for (bad in listOf("7÷0", "5 mod 0", "3+", "(1+2", "1..2", "×3")) {
            calculator.calculate(bad)
            assertFalse(bad, calculator.isSuccess())
            assertTrue(bad, calculator.lastError() is AutoCalcException)
        }
        calculator.resetState()
        assertTrue(calculator.isSuccess())
    }

    @Test
    fun decimalCommaAndGroupingShapeTheResult() {
        // JUnit creates a new test instance for each method, so this reconfiguration does not
        // reach the other tests; here the result uses a decimal comma and space grouping.
        calculator.configure("test", 0, true, false, 1, "")
        assertEquals("1 234 567,5", ok("1234567,5"))
    }
}
