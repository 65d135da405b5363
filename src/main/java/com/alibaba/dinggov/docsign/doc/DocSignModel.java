package com.alibaba.dinggov.docsign.doc;

import taurus.Action;

/**
 * The model of the document-signing screen. Downloading, opening, signing and uploading are done
 * by DocSignPresent and the sign presenters, so the model has no work of its own to run.
 */
public class DocSignModel implements Action {
    @Override
    public void execute() {
    }
}
