/*
 * Base of a chain of handlers that set up a one-box presenter for a conversation. handle passes
 * the same arguments to the next handler only when tryHandle returns false. A null argument stops
 * the chain before any handler runs.
 */
package taurus;

import com.alibaba.wukong.im.Conversation;

public abstract class OneBoxRequestHandler {
    private OneBoxRequestHandler next;

    /**
     * set next handler
     */
    public void setNext(OneBoxRequestHandler nextHandler) {
        this.next = nextHandler;
    }

    /**
     * handle request
     */
    public void handle(OneBoxPresenter presenter, Conversation conversation) {
        if (presenter == null || conversation == null) {
            return;
        }

        boolean handled = tryHandle(presenter, conversation);
        if (!handled) {
            if (this.next != null) {
                this.next.handle(presenter, conversation);
            }
        }
    }

    /**
     * try handle request
     * @return true if the request was handled
     */
    protected abstract boolean tryHandle(OneBoxPresenter presenter, Conversation conversation);
}
