package net.velvilia.util

/**
 * 标记按名字反射读写的类 (JSON, ORM), 混淆时保留其名字和字段.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class NoProguard
