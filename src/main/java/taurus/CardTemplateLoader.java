/*
 * Loads card templates from assets or parses them from JSON text, and instantiates them into
 * Bounds against a Document2. It also converts Bounds back into a DrawingDocumentElement through
 * TemplateConverter, or into JSON through fastjson.
 */
package taurus;

import android.content.res.AssetManager;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.project.AssetProvider;
import com.taobao.tixel.content.drawing.DrawingDocumentElement;

import java.util.Map;

public class CardTemplateLoader {

    public static DrawingDocumentElement toDrawingElement(Bounds bounds) {
        return new TemplateConverter().convert(bounds);
    }

    public static String toJson(Bounds bounds) {
        // Serializes the converted drawing element, not the Bounds itself.
        return JSON.toJSONString(toDrawingElement(bounds));
    }

    public static Bounds loadTemplate(
        Document2 context,
        AssetManager assets,
        String name) throws Exception
    {
        // Passes null parameters, so the template is instantiated without substitutions.
        return loadTemplateWithParams(
            context,
            assets,
            name,
            null);
    }

    public static Bounds loadTemplateWithParams(
        Document2 context,
        AssetManager assets,
        String name,
        Map<String, Object> parameters) throws Exception
    {
        // Reads the "card.json" entry of the named animation template asset with the flag set to
        // false, then instantiates it with instantiateFast.
        return AssetProvider.loadAnimationTemplate(
            assets,
            name,
            "card.json",
            false
        ).instantiateFast(context, parameters);
    }

    public static Bounds parseTemplate(
        Document2 context,
        String source) throws Exception
    {
        return parseTemplateText(context, source, false);
    }

    private static Bounds parseTemplateText(
        Document2 context,
        String source,
        boolean zip) throws Exception
    {
        // Parses with an empty name and uses the plain instantiate path with no parameters. The
        // zip flag is always false when this is reached through parseTemplate.
        return AssetProvider.parseAnimationTemplate(
            "",
            source,
            zip
        ).instantiate(context, null);
    }
}
