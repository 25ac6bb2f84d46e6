package com.velvibex.smvideo.calculator.core

/**
 * 表达式无法计算
 */
class AutoCalcException(message: String) : Exception(message)
