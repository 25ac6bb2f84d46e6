package app.config

/**
 * 计算器显示配置
 */
object ConstantManager {
    /**
     * 结果的数字分组：0 不分组，1 每三位用空格分组
     */
    var numGroupStyle: Int = 0
}
