package taurus;

import com.alibaba.taurus.im.unread.ReadUnReadListModel;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageReceiver;
import com.alibaba.wukong.im.MessageService;
import com.alibaba.wukong.im.User;

import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Loads who has read a chat message and who has not: the message from the IM engine's local
 * store, then its receivers with their read status.
 */
public class ReadStatusRepository {

    public mwg<ReadUnReadResult> fetchReadStatus(final String cid, final String messageId) {
        return mwg.a(Observable.create(new ObservableOnSubscribe<ReadUnReadResult>() {
            @Override
            public void subscribe(final ObservableEmitter<ReadUnReadResult> emitter) {
                MessageService messageService = IMEngine.getIMService(MessageService.class);
                long mid;
                try {
                    mid = Long.parseLong(messageId);
                } catch (NumberFormatException e) {
                    emitter.onError(new IllegalArgumentException("invalid message id: " + messageId));
                    return;
                }
                if (messageService == null) {
                    emitter.onError(new IllegalStateException("no message service"));
                    return;
                }
                messageService.getLocalMessages(cid, Collections.singletonList(mid), new Callback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        if (messages == null || messages.isEmpty() || messages.get(0) == null) {
                            emitter.onError(new IllegalStateException("message not found: " + messageId));
                            return;
                        }
                        messages.get(0).messageReceivers(new Callback<List<MessageReceiver>>() {
                            @Override
                            public void onSuccess(List<MessageReceiver> receivers) {
                                emitter.onNext(split(receivers));
                                emitter.onComplete();
                            }

                            @Override
                            public void onException(String code, String reason) {
                                emitter.onError(new IllegalStateException(code + ": " + reason));
                            }

                            @Override
                            public void onProgress(List<MessageReceiver> receivers, int progress) {
                            }
                        });
                    }

                    @Override
                    public void onException(String code, String reason) {
                        emitter.onError(new IllegalStateException(code + ": " + reason));
                    }

                    @Override
                    public void onProgress(List<Message> messages, int progress) {
                    }
                });
            }
        }));
    }

    private static ReadUnReadResult split(List<MessageReceiver> receivers) {
        ReadUnReadResult result = new ReadUnReadResult();
        if (receivers == null) {
            return result;
        }
        for (MessageReceiver receiver : receivers) {
            User user = receiver == null ? null : receiver.user();
            if (user == null) {
                continue;
            }
            ReadUnReadListModel model = new ReadUnReadListModel(String.valueOf(user.openId()), user.nickname(),
                    user.nickname(), user.avatar(), null);
            if (receiver.readStatus() == Message.ReadStatus.READ) {
                result.readList.add(model);
            } else {
                result.unreadList.add(model);
            }
        }
        return result;
    }
}
