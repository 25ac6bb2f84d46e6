/*
 * Evaluates an arithmetic string by recursive descent. parseSum handles + and -, parseProduct
 * handles ×, ÷, *, / and mod, parseUnary handles signs and postfix %, and parsePrimary reads
 * parentheses and numbers, so products bind tighter than sums. calculate resets the shared text
 * and pos cursor, requires all input to be consumed and formats the BigDecimal with the configure
 * options. Failures are raised as AutoCalcException, which calculate turns into the success flag,
 * the stored error and a returned message.
 */
package app.config.calc

import com.velvibex.smvideo.calculator.core.AutoCalcException
import java.math.BigDecimal
import java.math.MathContext

/**
 * 表达式计算器：+ - × ÷（或 * /）、mod、后缀 %、括号、小数点（或小数逗号），
 * 按运算优先级计算。失败时 isSuccess() 为 false，lastError() 给出原因。
 */
class ExpressionCalculator {
    /**
     * When true, format writes "," before the fraction; input accepts both separators either way.
     */
    private var decimalComma = false
    /**
     * When true, format keeps the result's scale, so "1.5×2" gives "3.0" instead of "3".
     */
    private var keepTrailingZeros = false
    private var numGroupStyle = 0
    private var errorText = ""

    private var success = true
    private var error: Exception? = null

    // 解析状态
    private var text = ""
    /**
     * Index of the next unread character in text; every take and parse step advances it, and
     * calculate overwrites it, so one instance parses one expression at a time.
     */
    private var pos = 0

    /**
     * 名称与角度单位不影响结果：没有三角函数。
     * @param errorText 计算失败时 calculate 的返回值，为空时返回错误原因
     */
    fun configure(
        name: String, angleUnit: Int, decimalComma: Boolean, keepTrailingZeros: Boolean,
        numGroupStyle: Int, errorText: String
    ) {
        this.decimalComma = decimalComma
        this.keepTrailingZeros = keepTrailingZeros
        this.numGroupStyle = numGroupStyle
        this.errorText = errorText
    }

    fun setAngleUnit(unit: Int) {
        // 没有三角函数，角度单位不影响结果
    }

    fun calculate(expression: String): String {
        return try {
            text = expression
            pos = 0
            val value = parseSum()
            skipSpaces()
            // Rejects leftover input: for "1 2", parsing stops after 1 with pos at "2", so the
            // result is not silently 1.
            if (pos < text.length) throw AutoCalcException(MALFORMED)
            success = true
            error = null
            format(value)
        } catch (e: AutoCalcException) {
            success = false
            error = e
            // With errorText empty, "5÷0" returns the divide-by-zero message.
            errorText.ifEmpty { e.message ?: MALFORMED }
        }
    }

    fun isSuccess(): Boolean = success

    fun lastError(): Exception? = error

    fun resetState() {
        success = true
        error = null
    }

    /**
     * 是否是一个数（可带正负号）
     */
    fun isNumber(text: String): Boolean {
        // Strips one leading sign, then needs at least one digit, only digits, separators or
        // spaces, and at most one separator, so "-1,5" passes and "1.2.3" fails.
        val body = text.trim().removePrefix("-").removePrefix("+")
        return body.isNotEmpty() && body.any { it.isDigit() } && body.all { isNumberChar(it) || it == ' ' } &&
            body.count { it == '.' || it == ',' } <= 1
    }

    fun isNumberChar(c: Char): Boolean = c.isDigit() || c == '.' || c == ','

    /**
     * 0：二元运算符；1：后缀运算符 %；2：文字运算符 mod 及其空格
     */
    fun isOperatorType(c: Char, type: Int): Boolean = when (type) {
        0 -> c in "+-×÷*/"
        1 -> c == '%'
        // Matches each single character of mod, or a space, not the whole word.
        2 -> c == ' ' || c in "mod"
        else -> false
    }

    private fun parseSum(): BigDecimal {
        var value = parseProduct()
        while (true) {
            value = when {
                take('+') -> value.add(parseProduct())
                take('-') -> value.subtract(parseProduct())
                else -> return value
            }
        }
    }

    private fun parseProduct(): BigDecimal {
        var value = parseUnary()
        while (true) {
            value = when {
                take('×') || take('*') -> value.multiply(parseUnary())
                // DECIMAL64 limits quotients to 16 significant digits, so 1÷3 gives
                // 0.3333333333333333 instead of failing on a non-terminating decimal.
                take('÷') || take('/') -> value.divide(nonZero(parseUnary()), MathContext.DECIMAL64)
                // remainder takes the sign of the left operand, e.g. -7 mod 3 gives -1.
                takeWord("mod") -> value.remainder(nonZero(parseUnary()))
                else -> return value
            }
        }
    }

    private fun parseUnary(): BigDecimal = when {
        // Recursion lets signs stack, so "--5" is 5, and the sign applies after %, so "-50%" is
        // -0.5.
        take('-') -> parseUnary().negate()
        take('+') -> parseUnary()
        else -> {
            var value = parsePrimary()
            // Each % divides by 100 once: "50%" is 0.5 and "50%%" is 0.005.
            while (take('%')) {
                value = value.divide(HUNDRED)
            }
            value
        }
    }

    private fun parsePrimary(): BigDecimal {
        // A parenthesis restarts at parseSum, so precedence starts over inside it.
        if (take('(')) {
            val value = parseSum()
            if (!take(')')) throw AutoCalcException(MALFORMED)
            return value
        }
        skipSpaces()
        val start = pos
        while (pos < text.length && isNumberChar(text[pos])) pos++
        val number = text.substring(start, pos).replace(',', '.')
        // An empty run means an operand was expected but an operator or the end came instead, e.g.
        // "3+".
        if (number.isEmpty() || number == "." || number.count { it == '.' } > 1) throw AutoCalcException(MALFORMED)
        return BigDecimal(number)
    }

    private fun nonZero(value: BigDecimal): BigDecimal {
        if (value.signum() == 0) throw AutoCalcException(DIVIDE_BY_ZERO)
        return value
    }

    private fun skipSpaces() {
        while (pos < text.length && text[pos] == ' ') pos++
    }

    private fun take(c: Char): Boolean {
        skipSpaces()
        if (pos < text.length && text[pos] == c) {
            pos++
            return true
        }
        return false
    }

    private fun takeWord(word: String): Boolean {
        skipSpaces()
        if (text.startsWith(word, pos)) {
            pos += word.length
            return true
        }
        return false
    }

    private fun format(value: BigDecimal): String {
        val rounded = value.round(MathContext.DECIMAL64)
        // Rounds to 16 significant digits first; toPlainString avoids exponent forms such as 1E+3.
        var plain = (if (keepTrailingZeros) rounded else rounded.stripTrailingZeros()).toPlainString()
        if (plain == "-0") plain = "0"
        val sign = if (plain.startsWith("-")) "-" else ""
        val digits = plain.removePrefix("-")
        var integer = digits.substringBefore('.')
        val fraction = digits.substringAfter('.', "")
        if (numGroupStyle == 1) {
            // Groups from the right by reversing: "1234567" becomes "765 432 1", then "1 234 567";
            // the sign and fraction stay ungrouped.
            integer = integer.reversed().chunked(3).joinToString(" ").reversed()
        }
        val separator = if (decimalComma) "," else "."
        return sign + integer + if (fraction.isEmpty()) "" else separator + fraction
    }

    companion object {
        private val HUNDRED = BigDecimal(100)
        private const val MALFORMED = "表达式错误"
        private const val DIVIDE_BY_ZERO = "除数不能为0"
    }
}
