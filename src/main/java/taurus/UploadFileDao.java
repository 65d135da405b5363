/*
 * Declares the insert, delete, update and file-type lookup operations on UploadFileInfo rows that
 * UploadFileDaoImpl implements through Room.
 */
package taurus;

import com.alibaba.taurus.android.database.metax.model.UploadFileInfo;

import java.util.List;

public interface UploadFileDao {

    long insert(UploadFileInfo info);

    void delete(UploadFileInfo info);

    void deleteAll(List<UploadFileInfo> infoList);

    void update(UploadFileInfo info);

    List<UploadFileInfo> getByFileTypes(List<String> fileTypes);

    List<UploadFileInfo> getByStageAndFileTypes(int stage, List<String> fileTypes);

}
