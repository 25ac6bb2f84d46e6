package app.annotation

/**
 * 防重复点击标记：value 毫秒内的重复点击视为一次
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class SingleClick(val value: Long = 1000)
