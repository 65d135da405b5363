/*
 * Builds the list of bridge API handlers that the host registers, in the order they are added
 * below. Each call to getHandlers creates a fresh object for every handler except AuthApi. AuthApi
 * comes from its lazily built singleton, so the permission grants stored by its authConfig call
 * and its config listener are the same ones that its hasPermission check reads, whichever list
 * they reach it through. The order of the calls below is the order of the entries in the returned
 * list.
 */
package taurus;

import com.alibaba.taurus.web.core.open.jsapi.auth.AuthServiceImpl;
import com.alibaba.taurus.web.core.open.jsapi.navigator.NavigatorServiceImpl;
import com.alibaba.taurus.web.core.open.jsapi.network.NetworkServiceImpl;
import com.alibaba.taurus.web.core.open.jsapi.user.UserServiceImpl;

import java.util.ArrayList;
import java.util.List;

public class ApiHandlerProvider implements JsApiHandlerProvider {
    @Override
    public List<JsApiHandler2> getHandlers() {
        // A new list is built on every call. A caller that changes its copy does not change the
        // list any other caller gets.
        List<JsApiHandler2> handlerList = new ArrayList<>();
        handlerList.add(new AuthServiceImpl());
        handlerList.add(new ScreenRotationService());
        handlerList.add(new WebSecurityService());
        handlerList.add(new DocPreviewHandler());
        handlerList.add(new ConfigJsApi());
        handlerList.add(new NetworkServiceImpl());
        handlerList.add(new NavigatorServiceImpl());
        handlerList.add(new ContactSelectApi());
        handlerList.add(new UtDataService());
        handlerList.add(new LocalStorageApi());
        handlerList.add(new ChatApiPlugin());
        handlerList.add(new ImagePreviewPlugin());
        handlerList.add(new DingtalkShareService());
        handlerList.add(new PlainInputDataService());
        handlerList.add(new ScanService());
        //authConfig
        handlerList.add(AuthApi.getInstance());
        handlerList.add(new UploadService());
        handlerList.add(new ChooseFileApi());
        handlerList.add(new ChooseImageApi());
        handlerList.add(new PickerDialogApi());
        handlerList.add(new CalendarApi());
        //录音与播放
        handlerList.add(new AudioApi());
        handlerList.add(new HomeBottomTabApi());
        handlerList.add(new OpenProgramService());
        handlerList.add(new VideoMeetingApi());
        handlerList.add(new ClipboardDataService());

        handlerList.add(new DeviceInfoApi());
        handlerList.add(new UnlockVerificationPlugin());
        handlerList.add(new PortalTitleColorPlugin());
        handlerList.add(new VibrateService());

        handlerList.add(new ToastPlugin());
        handlerList.add(new DialogDataService());
        handlerList.add(new ScreenBrightnessApi());
        handlerList.add(new WatermarkCameraApi());
        handlerList.add(new LanguagePlugin());

        handlerList.add(new TinyAppShareService());

        handlerList.add(new MultiSelectApi());

        handlerList.add(new DatePickerJsApi());
        handlerList.add(new TinyAppShareService());
        handlerList.add(new ProfileApi());

        //getUserAgent
        handlerList.add(new UserAgentApi());

        handlerList.add(new MultiSelectApi());

        handlerList.add(new DatePickerJsApi());

        handlerList.add(new TinyAppShareService());

        handlerList.add(new QrCodeApi());

        handlerList.add(new ExternalJsApiService());

        handlerList.add(new UserServiceImpl());

        handlerList.add(new ImageSaveApi());

        handlerList.add(new JoinGroupApplyPlugin());

        handlerList.add(new ImageCompressApi());

        handlerList.add(new MediaPickerApi());
        handlerList.add(new GroupContactSelectApi());

        handlerList.add(new FavoriteApi());

        handlerList.add(new WorkbenchContextService());
        handlerList.add(new PrintFileHandler());

        handlerList.add(new LocationApi());
        handlerList.add(new H5MonitorApi());

        handlerList.add(new CallPhoneService());
        
        // The list always holds every handler added above. It is never null or empty.
        return handlerList;
    }
}
