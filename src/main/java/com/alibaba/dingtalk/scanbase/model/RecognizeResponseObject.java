package com.alibaba.dingtalk.scanbase.model;

/**
 * Result of a name card recognition.
 */
public class RecognizeResponseObject {
}
