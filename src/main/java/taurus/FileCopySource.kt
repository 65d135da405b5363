package taurus

/**
 * FileCopySource - Data source given by a source path and a target path
 */
class FileCopySource(srcPath: String, tarPath: String) : DataSource4 {
    /**
     * Both paths are stored as given and never checked here.
     */
    private val srcPath: String = srcPath

    private val tarPath: String = tarPath

    public fun getSrcPath(): String {
        return this.srcPath
    }

    public fun getTarPath(): String {
        return this.tarPath
    }
}
