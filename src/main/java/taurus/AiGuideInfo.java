package taurus;

/**
 * What the personal AI guide shows.
 */
public class AiGuideInfo {
}
