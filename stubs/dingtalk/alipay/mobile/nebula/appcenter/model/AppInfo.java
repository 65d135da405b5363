// Stand-in for the H5 container's (Nebula) app description as its app center hands it out.
package dingtalk.alipay.mobile.nebula.appcenter.model;

import java.io.Serializable;

public class AppInfo implements Serializable {
    public String app_id;
    public String version;
    /** The app's extended infos as a JSON object text. */
    public String extend_info_jo;
}
