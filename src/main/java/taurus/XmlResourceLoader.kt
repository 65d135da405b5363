/*
 * Builds an IconFontStateList from an XML resource referenced by a styled attribute. It returns
 * null when the attribute is missing or the XML cannot be parsed.
 */
package taurus

import android.content.res.TypedArray
import java.io.IOException
import org.xmlpull.v1.XmlPullParserException

object XmlResourceLoader {

    @JvmStatic
    fun loadXmlResource(typedArray: TypedArray, index: Int): IconFontStateList? {
        return parseXmlResource(typedArray, index)
    }

    private fun parseXmlResource(typedArray: TypedArray, index: Int): IconFontStateList? {
        try {
            val xmlResId = typedArray.getResourceId(index, 0)
            // A resource id of 0 means the attribute is absent or is not a reference, so nothing
            // is parsed.
            if (xmlResId != 0) {
                return IconFontStateList.createFromXml(typedArray.resources, typedArray.resources.getXml(xmlResId), null)
            }
        } catch (e: XmlPullParserException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }
}
