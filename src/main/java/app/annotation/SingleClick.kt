package app.annotation

/**
 * 防重复点击标记：value 毫秒内的重复点击视为一次。
 * 只是标记：本构建没有切面织入，被标记的点击不受限制。
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class SingleClick(val value: Long = 1000)
