/*
 * Plugs a provider into ForwardHandlerFactory that picks a forwarder for a message by its content
 * type code. register() must run before the factory can hand out any of these forwarders. The
 * provider first filters with ForwardChecker, then switches on the type code and confirms the
 * content class. It builds an image, video, geo or encrypted-file forwarder, and returns null in
 * every other case.
 */
package taurus;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public class ForwarderRegistrar {

    public static void register() {
        ForwardHandlerFactory.setProvider(new ForwarderProvider());
    }

    /**
     * Its constructor is private, so only the enclosing registrar creates it.
     */
    static class ForwarderProvider implements ForwardHandlerFactory.ForwardHandlerProvider {
        private ForwarderProvider() {
        }

        @Override
        public ForwardHandler createHandler(Message message, Conversation conversation) {
            // A null message, content or conversation yields null, meaning no forwarder.
            if (message != null && message.messageContent() != null && conversation != null) {
                // only messages accepted by the checker get a forwarder
                if(!ForwardChecker.getInstance().shouldIntercept(message)){
                    return null;
                }
                MessageContent content = message.messageContent();

                ForwardHandler handler = null ;
                // The type code and the instanceof test must both match. For example, code 103
                // with content that is not CommonVideoContent falls through with handler still
                // null, which keeps the forwarders' own casts from failing.
                switch(content.type()){
                    case 2:
                        if (content instanceof MessageContent.ImageContent) {
                            handler =  new ImageMessageForwarder(message, conversation);
                        }
                        break;
                    case 103:
                    case 202:
                        if (content instanceof MessageContent.CommonVideoContent){
                            handler = new VideoMessageForwarder(message, conversation);
                        }
                        break;
                    case 104:
                        if(content instanceof  MessageContent.GeoContent){
                            handler = new GeoMessageForwarder(message, conversation);
                        }
                        break;
                    case 6000:
                        if (content instanceof MessageContent.CustomMessageContent){
                            handler =  new EncryptedFileForwarder(message, conversation);
                        }
                        break;
                    default:
                        break;
                }

                 return handler;
            } else {
                return null;
            }
        }
    }

}
