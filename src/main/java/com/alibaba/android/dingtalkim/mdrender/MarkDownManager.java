package com.alibaba.android.dingtalkim.mdrender;

import org.commonmark.parser.Parser;

import taurus.MarkdownCache;
import taurus.MarkdownRendererBuilder;
import taurus.MdTaskExecutor;

/**
 * The markdown parts one chat screen shares among its messages: the parser, the cache of rendered
 * content, the rendering executor and the renderer builder.
 */
public class MarkDownManager {

    private final Parser parser;
    private final MarkdownCache markdownCache;
    private final MdTaskExecutor taskExecutor;
    private final MarkdownRendererBuilder rendererBuilder;

    public MarkDownManager(Parser parser, MarkdownCache markdownCache, MdTaskExecutor taskExecutor,
                           MarkdownRendererBuilder rendererBuilder) {
        this.parser = parser;
        this.markdownCache = markdownCache;
        this.taskExecutor = taskExecutor;
        this.rendererBuilder = rendererBuilder;
    }

    public Parser getParser() {
        return parser;
    }

    public MarkdownCache getMarkdownCache() {
        return markdownCache;
    }

    public MdTaskExecutor getTaskExecutor() {
        return taskExecutor;
    }

    public MarkdownRendererBuilder getRendererBuilder() {
        return rendererBuilder;
    }
}
