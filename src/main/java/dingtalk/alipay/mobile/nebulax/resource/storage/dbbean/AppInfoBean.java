/*
 * Maps one row of the app_info table through ORMLite. BeanConverter fills it from an AppModel and
 * turns it back into one.
 */
package dingtalk.alipay.mobile.nebulax.resource.storage.dbbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One stored app version of one user and scene. AppInfoStorage matches rows on "user_id",
 * "app_id", "scene" and "version"; the whole model is kept as JSON in "app_info".
 */
@DatabaseTable(tableName = "app_info")
public class AppInfoBean {
    /**
     * The row key is generated by the database, and the schema puts no unique constraint on the
     * user, app, scene and version columns.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "user_id")
    private String user_id;
    @DatabaseField(columnName = "app_id")
    private String app_id;
    @DatabaseField(columnName = "version")
    private String version;
    @DatabaseField(columnName = "scene")
    private String scene;
    /**
     * JSON of the whole AppModel. The other columns copy out only the fields that rows are matched
     * on.
     */
    @DatabaseField(columnName = "app_info")
    private String app_info;

    public int getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getApp_info() {
        return app_info;
    }

    public void setApp_info(String app_info) {
        this.app_info = app_info;
    }

    @Override
    public String toString() {
        // Leaves out user_id and the app_info JSON.
        return "AppInfoBean{id=" + id + ", appId=" + app_id + ", version=" + version + ", scene=" + scene + "}";
    }
}
