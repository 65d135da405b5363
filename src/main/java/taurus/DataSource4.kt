package taurus

/**
 * DataSource - Input data representation
 */
interface DataSource4
