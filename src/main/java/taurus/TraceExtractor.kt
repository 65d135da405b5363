/*
 * Pulls text sections out of crash dump files, reading them line by line with a Scanner.
 * readCrashSection keeps lines from the first one that starts with start until one that starts
 * with end, within a budget of about 10000 characters read, and can pass each kept line to a
 * LineListener. Files ending in trace.xcrash or anr.xcrash go to readMainThreadSection instead,
 * which keeps memory summary lines and up to 51 lines of the main thread stack. cutBetween returns
 * the text captured by the last regex match between two markers. Read errors are logged, and the
 * text collected so far is returned.
 */
package taurus

import java.io.FileInputStream
import java.util.Scanner
import java.util.regex.Pattern

object TraceExtractor {
    fun readCrashSection(path: String, start: String, end: String, lineListener: LineListener?): String {
        XCrashLogger.logDebug("getCrashInfo", "getCrashInfo start:" + path)
        // Java trace and ANR dumps only keep the memory summary and the main thread stack
        if (path.endsWith("trace.xcrash") || path.endsWith("anr.xcrash")) {
            return readMainThreadSection(path)
        }

        val beginTime = System.currentTimeMillis()
        var inputStream: FileInputStream? = null
        val stringBuilder = StringBuilder()
        var dataLine: Scanner? = null

        try {
            inputStream = FileInputStream(path)
            dataLine = Scanner(inputStream, "UTF-8")
            // A character budget counted over every line read, including lines before start. If
            // the first 10001 characters all come before start, the result is empty.
            val time = 10000
            var isNeedRead = false
            var lineLen = 0
            var readDone = false

            while (dataLine.hasNextLine()) {
                val line = dataLine.nextLine()
                lineLen += line.length

                if (line.startsWith(start)) {
                    isNeedRead = true
                }

                // The end line is never appended, because the break below comes first. readDone
                // stays set once seen, so an end line that appears before start stops reading as
                // soon as start is found.
                if (line.startsWith(end)) {
                    readDone = true
                }

                // && binds tighter than ||, so this stops after end once reading has begun, or as
                // soon as the budget is exceeded.
                if (isNeedRead && readDone || lineLen > time) {
                    break
                }

                // A line that brings lineLen to exactly 10000 neither breaks the loop nor is kept.
                if (isNeedRead && lineLen < time) {
                    lineListener?.onLine(line)
                    stringBuilder.append(line)
                    stringBuilder.append('\n')
                }
            }

            // Scanner swallows read errors, so the stored IOException is rethrown here to reach
            // the log in the catch.
            val exceptioned = dataLine.ioException()
            if (exceptioned != null) {
                throw exceptioned
            }
        } catch (e: Exception) {
            XCrashLogger.logError("getCrashInfo", "get crash info fail:" + e.message)
        } finally {
            if (inputStream != null) {
                inputStream.close()
            }

            if (dataLine != null) {
                dataLine.close()
            }
        }
        XCrashLogger.logDebug("getCrashInfo", "time: " + (System.currentTimeMillis() - beginTime) + "毫秒")
        return stringBuilder.toString()
    }

    private fun readMainThreadSection(filePath: String): String {
        var inputStream: FileInputStream? = null
        val stringBuffer = StringBuffer()
        var dataLine: Scanner? = null
        try {
            inputStream = FileInputStream(filePath)
            // Uses the platform default charset, unlike the UTF-8 Scanner in readCrashSection.
            dataLine = Scanner(inputStream)
            var index = 0
            var readMainThread = false

            while (dataLine.hasNextLine()) {
                val line = dataLine.nextLine()
                if (line.startsWith("Heap:") || line.startsWith(
                        "Free memory"
                    ) || line.startsWith("Max memory") || line.startsWith("Total memory")
                ) {
                    // Memory summary lines are joined with "|", while stack lines below are joined
                    // with ",", so a reader can tell the two apart in one string.
                    stringBuffer.append(line).append("|")
                } else if (line.startsWith("\"main\" ")) {
                    // The "main" thread header line itself is not kept; it only marks where the
                    // stack starts.
                    readMainThread = true
                } else {
                    // A blank line ends the main stack; blank lines before the header are skipped.
                    val shouldBreak = line.isEmpty()
                    if (shouldBreak) {
                        if (readMainThread) {
                            break
                        }
                    } else {
                        if (readMainThread) {
                            stringBuffer.append(line).append(",")
                            index++
                        }

                        // index counts only kept stack lines, so reading stops after the 51st one
                        // (index 51 > 50).
                        if (index > 50) {
                            break
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (inputStream != null) {
                inputStream.close()
            }

            if (dataLine != null) {
                dataLine.close()
            }
        }
        return stringBuffer.toString()
    }

    fun cutBetween(text: String, start: String, end: String): String {
        // start and end are used as regex fragments, not literal text. The greedy "(.*)" does not
        // cross line breaks, and the loop keeps the group from the last match, or "" if nothing
        // matches.
        val patternString = start + "(.*)" + end
        val pattern = Pattern.compile(patternString)
        val matcher = pattern.matcher(text)
        var cutData = ""

        while (matcher.find()) {
            cutData = matcher.group(1)
        }

        // A captured "trace" is reported as "anr".
        if (cutData == "trace") {
            cutData = "anr"
        }
        TaurusLogger.debug("CrashInfo", "getCrashInfo", "cutString data:  $cutData")
        return cutData
    }

    /**
     * onLine is called with each kept line before it is appended to the result.
     */
    interface LineListener {
        fun onLine(line: String)
    }
}
