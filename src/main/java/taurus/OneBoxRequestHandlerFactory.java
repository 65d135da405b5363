/*
 * Builds the fixed chain that configures a one-box presenter: org-work conversations first, then
 * conversations with a float window, then any conversation whose id yields a user id. Each handler
 * sets the presenter's mode and target before claiming the request, and the first handler that
 * returns true ends the walk.
 */
package taurus;

import com.alibaba.wukong.im.Conversation;

import java.util.Map;

public class OneBoxRequestHandlerFactory {

    /**
     * create the chain
     * @return the head handler of the chain
     */
    public static OneBoxRequestHandler createChain() {
        OneBoxRequestHandler oaWorkHandler = new OAWorkRequestHandler();
        OneBoxRequestHandler floatWindowHandler = new FloatWindowRequestHandler();
        OneBoxRequestHandler cidHandler = new ConversationIdRequestHandler();

        oaWorkHandler.setNext(floatWindowHandler);
        floatWindowHandler.setNext(cidHandler);
        return oaWorkHandler;
    }

    /**
     * handle org work conversation
     */
    static class OAWorkRequestHandler extends OneBoxRequestHandler {
        @Override
        protected boolean tryHandle(OneBoxPresenter presenter, Conversation conversation) {
            // Only conversations tagged 7 that have an extension map are claimed here; all others
            // pass to the next handler.
            if (conversation.tag() != 7L) {
                return false;
            }

            Map<String, String> extension = conversation.extension();
            if (extension == null) {
                return false;
            }

            presenter.setMode(0);
            String oidStr = extension.get("org_id");
            // A missing or non-numeric org_id makes parseLong throw, which is traced and hides the
            // presenter. For example, "123" sets target 123, "0" sets no target, and "abc" hides
            // the presenter. The request counts as handled in every case.
            try {
                long oid = Long.parseLong(oidStr);
                if(oid > 0) {
                    presenter.setTargetId(oid);
                }
            } catch (NumberFormatException e) {
                TraceUtil.recordSimpleTrace("im", StringUtils3.concat(new String[]{"OAWorkRequestHandler get oid exception ", e.getMessage()}));
                presenter.setVisible(false);
            }
            return true;
        }
    }


    /**
     * handle hasFloatWindow conversations
     */
    static class FloatWindowRequestHandler extends OneBoxRequestHandler {
        @Override
        protected boolean tryHandle(OneBoxPresenter presenter, Conversation conversation) {

            if (!FloatWindowHelper.hasFloatWindow(conversation)) {
                return false;
            }
            // The user id is the peer that the conversation id names (0 for a group).
            presenter.setConversation(conversation);
            presenter.setUserId(ConversationUtils2.getUidFromConversationId(conversation.conversationId()));
            // This is the only handler that sets mode 1; the other two set 0.
            presenter.setMode(1);
            Logger3.log("OneBoxRequestManager", new Object[]{"FloatWindowRequestHandler handle hasFloatWindow cid = ", conversation.conversationId(), " hasLive ="
                    , Boolean.valueOf(FloatWindowHelper.hasLive(conversation))});
            return true;
        }
    }

    /**
     * handle conversations whose id yields a user id
     */
    static class ConversationIdRequestHandler extends OneBoxRequestHandler {
        @Override
        protected boolean tryHandle(OneBoxPresenter presenter, Conversation conversation) {
            // Mode is set to 0 before the check, so it stays 0 even when this last handler
            // declines and the request goes unhandled.
            presenter.setMode(0);
            long uid;
            if ((uid = ConversationUtils2.getUidFromConversationId(conversation.conversationId())) != 0) {
                presenter.setConversationRaw(conversation);
                presenter.setUserId(uid);
                return true;
            }

            return false;
        }
    }
}
