package taurus

/**
 * 按首字母比较字符串, '#' 排在 'z' 后面
 */
class HashStringComparator : Comparator<String> {
    override fun compare(o1: String?, o2: String?): Int {
        return compareStrings(o1, o2)
    }

    fun compareStrings(first: String?, second: String?): Int {
        var ch1 = StringUtils3.getFirstLetter(first, '#')
        var ch2 = StringUtils3.getFirstLetter(second, '#')
        if (ch1 == '#') {
            // '{' comes right after 'z' in ASCII, so '#' sorts after lowercase letters.
            ch1 = '{' // 特殊处理 '#' 排在 'z' 后面
        }
        if (ch2 == '#') {
            ch2 = '{' // 特殊处理 '#' 排在 'z' 后面
        }
        // Only first letters count, e.g. 'a'(97) - '{'(123) = -26, so 'a' comes first.
        return ch1.toInt() - ch2.toInt()
    }
}
