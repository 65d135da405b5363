package taurus;

import android.content.Context;

import com.alibaba.taurus.docinterface.Document;

/**
 * 供外部打开各种文档格式的接口
 */
public interface DocumentService {
    /**
     * 打开文档
     *
     * @param document Document对象，记录了文件路径和详细的文档类型
     */
    void openDocument(Context activity, Document document);
    /**
     * 是否支持打开此文档
     *
     * @param document Document对象，记录了文件路径和详细的文档类型
     */
    boolean isDocumentSupported(Document document);

}
