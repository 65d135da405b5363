package taurus;

import com.alibaba.wukong.im.Message;

import org.commonmark.parser.Parser;

/**
 * What the chat detail list shares with its markdown rows: the message whose detail is shown, and
 * the markdown executor, cache, renderer builder and parser that the rows render with.
 */
public interface ChatDetailParams {

    Message getMessage();

    MdTaskExecutor getExecutor();

    MarkdownCache getCache();

    MarkdownRendererBuilder getRichRenderer();

    Parser getParser();
}
