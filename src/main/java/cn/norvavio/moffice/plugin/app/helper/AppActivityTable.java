/*
 * Holds the fixed lookup data for opening documents in separate activity slots. Each of four
 * document kinds has a list of activity class names and a list of process-name suffixes, paired by
 * index and 20 long each. A slot is read from both arrays at the same index, so the two arrays of
 * one kind must keep the same length and order. The prefixes WRITER, ET, PPT and PDF match
 * constant names of LabelRecord.DocumentType, while DM has no slots here.
 */
package cn.norvavio.moffice.plugin.app.helper;

/**
 * The activity slots documents open in, 20 per document type. Slot i of a type is the activity
 * class ACTIVITIES[i], running in the process named package name + SUFFIXES[i].
 */
public final class AppActivityTable {

    /**
     * Only static data lives here, so no instance is ever made.
     */
    private AppActivityTable() {
    }

    /**
     * Word-processor slots 0 to 19, where the number ending each class name equals its index, e.g.
     * index 7 is WriterActivity7. These are plain strings, so a moved or renamed activity class
     * must be edited here by hand; the compiler does not check them.
     */
    public static final String[] WRITER_ACTIVITIES = {
            "cn.norvavio.moffice.plugin.app.multiactivity.writer.WriterActivity0",
            "cn.norvavio.moffice.plugin.app.multiactivity.writer.WriterActivity1",
            "cn.norvavio.moffice.plugin.app.multiactivity.writer.WriterActivity2",
            "cn.norvavio.moffice.plugin.app.multiactivity.writer.WriterActivity3",
            "cn.norvavio.moffice.plugin.app.multiactivity.writer.WriterActivity4",
            "cn.norvavio.moffice.plugin.app.multiactivity.writer.WriterActivity5",
            "cn.norvavio.moffice.plugin.app.multiactivity.writer.WriterActivity6",
            "cn.norvavio.moffice.plugin.app.multiactivity.writer.WriterActivity7",
            "cn.norvavio.moffice.plugin.app.multiactivity.writer.WriterActivity8",
            "cn.norvavio.moffice.plugin.app.multiactivity.writer.WriterActivity9",
            "cn.norvavio.moffice.plugin.app.multiactivity.writer.WriterActivity10",
            "cn.norvavio.moffice.plugin.app.multiactivity.writer.WriterActivity11",
            "cn.norvavio.moffice.plugin.app.multiactivity.writer.WriterActivity12",
            "cn.norvavio.moffice.plugin.app.multiactivity.writer.WriterActivity13",
            "cn.norvavio.moffice.plugin.app.multiactivity.writer.WriterActivity14",
            "cn.norvavio.moffice.plugin.app.multiactivity.writer.WriterActivity15",
            "cn.norvavio.moffice.plugin.app.multiactivity.writer.WriterActivity16",
            "cn.norvavio.moffice.plugin.app.multiactivity.writer.WriterActivity17",
            "cn.norvavio.moffice.plugin.app.multiactivity.writer.WriterActivity18",
            "cn.norvavio.moffice.plugin.app.multiactivity.writer.WriterActivity19"
    };

    /**
     * Process suffixes for the writer slots. Appended to the package name, index 7 gives package
     * name + ":writer7", the process that WriterActivity7 runs in. A leading colon is the Android
     * form for a process private to the app.
     */
    public static final String[] WRITER_SUFFIXES = {
            ":writer0",
            ":writer1",
            ":writer2",
            ":writer3",
            ":writer4",
            ":writer5",
            ":writer6",
            ":writer7",
            ":writer8",
            ":writer9",
            ":writer10",
            ":writer11",
            ":writer12",
            ":writer13",
            ":writer14",
            ":writer15",
            ":writer16",
            ":writer17",
            ":writer18",
            ":writer19"
    };

    /**
     * Spreadsheet slots. The ET prefix and the Excel class names refer to the same kind, and index
     * i again ends in the number i, e.g. index 0 is ExcelActivity0.
     */
    public static final String[] ET_ACTIVITIES = {
            "cn.norvavio.moffice.plugin.app.multiactivity.excel.ExcelActivity0",
            "cn.norvavio.moffice.plugin.app.multiactivity.excel.ExcelActivity1",
            "cn.norvavio.moffice.plugin.app.multiactivity.excel.ExcelActivity2",
            "cn.norvavio.moffice.plugin.app.multiactivity.excel.ExcelActivity3",
            "cn.norvavio.moffice.plugin.app.multiactivity.excel.ExcelActivity4",
            "cn.norvavio.moffice.plugin.app.multiactivity.excel.ExcelActivity5",
            "cn.norvavio.moffice.plugin.app.multiactivity.excel.ExcelActivity6",
            "cn.norvavio.moffice.plugin.app.multiactivity.excel.ExcelActivity7",
            "cn.norvavio.moffice.plugin.app.multiactivity.excel.ExcelActivity8",
            "cn.norvavio.moffice.plugin.app.multiactivity.excel.ExcelActivity9",
            "cn.norvavio.moffice.plugin.app.multiactivity.excel.ExcelActivity10",
            "cn.norvavio.moffice.plugin.app.multiactivity.excel.ExcelActivity11",
            "cn.norvavio.moffice.plugin.app.multiactivity.excel.ExcelActivity12",
            "cn.norvavio.moffice.plugin.app.multiactivity.excel.ExcelActivity13",
            "cn.norvavio.moffice.plugin.app.multiactivity.excel.ExcelActivity14",
            "cn.norvavio.moffice.plugin.app.multiactivity.excel.ExcelActivity15",
            "cn.norvavio.moffice.plugin.app.multiactivity.excel.ExcelActivity16",
            "cn.norvavio.moffice.plugin.app.multiactivity.excel.ExcelActivity17",
            "cn.norvavio.moffice.plugin.app.multiactivity.excel.ExcelActivity18",
            "cn.norvavio.moffice.plugin.app.multiactivity.excel.ExcelActivity19"
    };

    /**
     * Suffixes for the spreadsheet slots, which use the word spreadsheet rather than ET or Excel.
     * Index 12 pairs ExcelActivity12 with package name + ":spreadsheet12".
     */
    public static final String[] ET_SUFFIXES = {
            ":spreadsheet0",
            ":spreadsheet1",
            ":spreadsheet2",
            ":spreadsheet3",
            ":spreadsheet4",
            ":spreadsheet5",
            ":spreadsheet6",
            ":spreadsheet7",
            ":spreadsheet8",
            ":spreadsheet9",
            ":spreadsheet10",
            ":spreadsheet11",
            ":spreadsheet12",
            ":spreadsheet13",
            ":spreadsheet14",
            ":spreadsheet15",
            ":spreadsheet16",
            ":spreadsheet17",
            ":spreadsheet18",
            ":spreadsheet19"
    };

    /**
     * Presentation slots, index i naming PPTActivity i. Adding a slot means appending here and to
     * PPT_SUFFIXES at the same position, or the pairs shift.
     */
    public static final String[] PPT_ACTIVITIES = {
            "cn.norvavio.moffice.plugin.app.multiactivity.ppt.PPTActivity0",
            "cn.norvavio.moffice.plugin.app.multiactivity.ppt.PPTActivity1",
            "cn.norvavio.moffice.plugin.app.multiactivity.ppt.PPTActivity2",
            "cn.norvavio.moffice.plugin.app.multiactivity.ppt.PPTActivity3",
            "cn.norvavio.moffice.plugin.app.multiactivity.ppt.PPTActivity4",
            "cn.norvavio.moffice.plugin.app.multiactivity.ppt.PPTActivity5",
            "cn.norvavio.moffice.plugin.app.multiactivity.ppt.PPTActivity6",
            "cn.norvavio.moffice.plugin.app.multiactivity.ppt.PPTActivity7",
            "cn.norvavio.moffice.plugin.app.multiactivity.ppt.PPTActivity8",
            "cn.norvavio.moffice.plugin.app.multiactivity.ppt.PPTActivity9",
            "cn.norvavio.moffice.plugin.app.multiactivity.ppt.PPTActivity10",
            "cn.norvavio.moffice.plugin.app.multiactivity.ppt.PPTActivity11",
            "cn.norvavio.moffice.plugin.app.multiactivity.ppt.PPTActivity12",
            "cn.norvavio.moffice.plugin.app.multiactivity.ppt.PPTActivity13",
            "cn.norvavio.moffice.plugin.app.multiactivity.ppt.PPTActivity14",
            "cn.norvavio.moffice.plugin.app.multiactivity.ppt.PPTActivity15",
            "cn.norvavio.moffice.plugin.app.multiactivity.ppt.PPTActivity16",
            "cn.norvavio.moffice.plugin.app.multiactivity.ppt.PPTActivity17",
            "cn.norvavio.moffice.plugin.app.multiactivity.ppt.PPTActivity18",
            "cn.norvavio.moffice.plugin.app.multiactivity.ppt.PPTActivity19"
    };

    /**
     * Suffixes for the presentation slots, e.g. index 3 gives package name + ":presentation3" for
     * PPTActivity3.
     */
    public static final String[] PPT_SUFFIXES = {
            ":presentation0",
            ":presentation1",
            ":presentation2",
            ":presentation3",
            ":presentation4",
            ":presentation5",
            ":presentation6",
            ":presentation7",
            ":presentation8",
            ":presentation9",
            ":presentation10",
            ":presentation11",
            ":presentation12",
            ":presentation13",
            ":presentation14",
            ":presentation15",
            ":presentation16",
            ":presentation17",
            ":presentation18",
            ":presentation19"
    };

    /**
     * PDF slots, index i naming PDFActivity i, kept in the same order as PDF_SUFFIXES.
     */
    public static final String[] PDF_ACTIVITIES = {
            "cn.norvavio.moffice.plugin.app.multiactivity.pdf.PDFActivity0",
            "cn.norvavio.moffice.plugin.app.multiactivity.pdf.PDFActivity1",
            "cn.norvavio.moffice.plugin.app.multiactivity.pdf.PDFActivity2",
            "cn.norvavio.moffice.plugin.app.multiactivity.pdf.PDFActivity3",
            "cn.norvavio.moffice.plugin.app.multiactivity.pdf.PDFActivity4",
            "cn.norvavio.moffice.plugin.app.multiactivity.pdf.PDFActivity5",
            "cn.norvavio.moffice.plugin.app.multiactivity.pdf.PDFActivity6",
            "cn.norvavio.moffice.plugin.app.multiactivity.pdf.PDFActivity7",
            "cn.norvavio.moffice.plugin.app.multiactivity.pdf.PDFActivity8",
            "cn.norvavio.moffice.plugin.app.multiactivity.pdf.PDFActivity9",
            "cn.norvavio.moffice.plugin.app.multiactivity.pdf.PDFActivity10",
            "cn.norvavio.moffice.plugin.app.multiactivity.pdf.PDFActivity11",
            "cn.norvavio.moffice.plugin.app.multiactivity.pdf.PDFActivity12",
            "cn.norvavio.moffice.plugin.app.multiactivity.pdf.PDFActivity13",
            "cn.norvavio.moffice.plugin.app.multiactivity.pdf.PDFActivity14",
            "cn.norvavio.moffice.plugin.app.multiactivity.pdf.PDFActivity15",
            "cn.norvavio.moffice.plugin.app.multiactivity.pdf.PDFActivity16",
            "cn.norvavio.moffice.plugin.app.multiactivity.pdf.PDFActivity17",
            "cn.norvavio.moffice.plugin.app.multiactivity.pdf.PDFActivity18",
            "cn.norvavio.moffice.plugin.app.multiactivity.pdf.PDFActivity19"
    };

    /**
     * Suffixes for the PDF slots, e.g. index 19 gives package name + ":pdfreader19". With 20
     * entries in each array, indexes 0 to 19 are valid, and 20 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[] PDF_SUFFIXES = {
            ":pdfreader0",
            ":pdfreader1",
            ":pdfreader2",
            ":pdfreader3",
            ":pdfreader4",
            ":pdfreader5",
            ":pdfreader6",
            ":pdfreader7",
            ":pdfreader8",
            ":pdfreader9",
            ":pdfreader10",
            ":pdfreader11",
            ":pdfreader12",
            ":pdfreader13",
            ":pdfreader14",
            ":pdfreader15",
            ":pdfreader16",
            ":pdfreader17",
            ":pdfreader18",
            ":pdfreader19"
    };

}
