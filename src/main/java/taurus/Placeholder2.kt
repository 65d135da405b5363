package taurus

/**
 * 占位符定义
 *
 */
open class Placeholder2 {

}
