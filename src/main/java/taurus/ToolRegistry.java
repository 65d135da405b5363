/*
 * Maps toolbar identifier strings to tool descriptor classes and creates a fresh descriptor for an
 * identifier by reflection. The table is filled once in the static initializer and only read
 * afterwards. Several identifiers share a class; for example, "text1" and "docformat" both yield
 * DocFontTool. DocInsertHandler calls createTool for each identifier in a toolbar update string.
 */
package taurus;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;

import java.util.HashMap;

public class ToolRegistry {

    /**
     * Keys are exact and case-sensitive: "clearStyle" is present, but "clearstyle" is not.
     */
    private static HashMap<String, Class<? extends AbstractToolDescriptor>> registry =
            new HashMap<String, Class<? extends AbstractToolDescriptor>>();

    static {
        // 文档
        registry.put("text1", DocFontTool.class);
        registry.put("docformat", DocFontTool.class);
        // 表格
        registry.put("text2", SheetFontTool.class);
        registry.put("tableformat", SheetFontTool.class);

        // 公告
        registry.put("a-text", AnnounceFontTool.class);
        registry.put("anounceformat", AnnounceFontTool.class);


        // 文档
        registry.put("insert1", DocInsertTool.class);
        registry.put("insert1v2", DocInsertV2Tool.class);
        registry.put("docinsert", DocInsertTool.class);
        //表格
        registry.put("insert2", SheetInsertTool.class);
        registry.put("tableinsert", SheetInsertTool.class);
        registry.put("cell", SheetFrameTool.class);
        registry.put("line", SheetOperateTool.class);

        registry.put("follow", FollowTool.class);

        registry.put("alignment", AlignmentTool.class);
        registry.put("at", AtMentionTool.class);
        registry.put("todo", TodoListTool.class);
        registry.put("tlist", TodoListTool.class);

        registry.put("undo", UndoTool.class);
        registry.put("redo", RedoTool.class);
        registry.put("bold", BoldTool.class);
        registry.put("emoji", EmojiTool.class);
        registry.put("image", InsertImageTool.class);
        registry.put("link", InsertLinkTool.class);
        registry.put("ulist", UnorderedListTool.class);
        registry.put("olist", OrderedListTool.class);
        registry.put("send", UndoTool.class);
        registry.put("italic", ItalicTool.class);
        registry.put("strikethrough", StrikethroughTool.class);
        registry.put("underline", UnderlineTool.class);
        registry.put("table", InsertTableTool.class);
        registry.put("clearStyle", ClearFormatTool.class);
        registry.put("inIndent", IndentRightTool.class);
        registry.put("deIndent", IndentLeftTool.class);
        registry.put("hline", HorizontalRuleTool.class);
        registry.put("date", DateTool.class);
    }

    /**
     * Each successful call returns a new instance from Class.newInstance, which needs a public
     * no-argument constructor. An unknown or null identifier returns null, since HashMap.get
     * accepts a null key. Instantiation or access failures are printed and also give null, so
     * callers cannot tell them from an unknown identifier.
     */
    public static AbstractToolDescriptor createTool(String identifier) {
        AbstractToolDescriptor ret = null;
        Class<? extends AbstractToolDescriptor> clazz = registry.get(identifier);
        if (clazz != null) {
            try {
                ret = clazz.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
}
