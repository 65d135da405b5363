package com.alibaba.taurus.guide;

/**
 * Kind of a guide entry, carried from GuideEntity to GuideData; no code reads its values yet.
 */
public enum GuideType {
}
