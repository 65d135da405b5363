/*
 * Supplies a second fixed set of eight bridge handlers. Every call to getHandlers creates each one
 * anew, in the order listed.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;

public class ExtraApiHandlerProvider implements JsApiHandlerProvider {
    @Override
    public List<JsApiHandler2> getHandlers() {
        List<JsApiHandler2> handlerList = new ArrayList<>();
        handlerList.add(new WebLifeCycleServiceImpl());
        handlerList.add(new SetNavIconPlugin());
        handlerList.add(new PageScrollApi());
        handlerList.add(new ReplacePageApi());
        handlerList.add(new ShakeService());
        handlerList.add(new VideoChooseHandler());
        handlerList.add(new TitlebarPlugin());
        handlerList.add(new ChannelJsApi());

        return handlerList;
    }
}
